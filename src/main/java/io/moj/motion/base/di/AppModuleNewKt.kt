/*
 * Koin module that registers one shared instance each of a JSON parser, a Google API client helper
 * and a unit conversion manager, the last two built from the Android context.
 */
package io.moj.motion.base.di

import com.google.gson.JsonParser
import io.moj.motion.base.helper.GoogleApiClientHelper
import io.moj.motion.base.util.UnitConversionManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val appBaseModule: Module = module {
    single { JsonParser() }

    // Google API Client Helper
    single { GoogleApiClientHelper(androidContext()) }

    // Unit conversion
    single { UnitConversionManager(androidContext()) }
}
