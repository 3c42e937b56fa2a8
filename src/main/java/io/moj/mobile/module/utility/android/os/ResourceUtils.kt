package io.moj.mobile.module.utility.android.os

import android.content.Context
import java.util.Locale

object ResourceUtils {

    /**
     * The locale the app's resources are shown in.
     */
    fun getLocale(context: Context?): Locale {
        val locales = context?.resources?.configuration?.locales
        return if (locales == null || locales.isEmpty) Locale.getDefault() else locales[0]
    }
}
