/*
 * Base for settings screens: it keeps a title and an optional subtitle and passes them to the
 * shared accessibility title helpers. Each setter pushes its new value out at once. onResume
 * pushes both again when a title exists, so the header is refreshed each time the screen comes
 * back. The subtitle survives recreation through the saved-state bundle and is restored in
 * onActivityCreated through its setter.
 */
package io.moj.mobile.android.motion.ui.settings

import android.os.Bundle
import androidx.annotation.StringRes
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.util.setSubtitleForAccessibility
import io.moj.motion.base.util.setTitleAndSubtitleForAccessibility
import io.moj.motion.base.util.setTitleSupportForAccessibility
import java.lang.ref.WeakReference

abstract class SettingsFragment : BaseFragment() {
    companion object {
        private const val EXTRA_SUBTITLE = "EXTRA_SUBTITLE"
    }

    /**
     * The cast is unchecked, so it throws if the host is a different activity type or if the
     * fragment is detached and activity is null.
     */
    protected val settingsActivity: SettingsActivity
        get() = activity as SettingsActivity

    @get:StringRes
    abstract val titleResId: Int

    protected var subtitle: String? = null
        set(subtitle) {
            field = subtitle
            setSubtitleForAccessibility(subtitle, true)
        }

    override fun onResume() {
        super.onResume()
        if (title != null) {
            setTitleAndSubtitleForAccessibility(title, subtitle, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_SUBTITLE, subtitle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This restores only when saved state exists; going through the setter also pushes the
        // restored subtitle to the accessibility helper.
        savedInstanceState?.let {
            subtitle = it.getString(EXTRA_SUBTITLE)
        }
    }

    // Falls back to the title resource when no title was set; a resource id of 0 means no title.
    protected var title: String? = null
        get() = if (field != null) field else titleResId.takeIf { it != 0 }?.let { getString(it) }
        set(title) {
            field = title
            setTitleSupportForAccessibility(title, true)
        }

    class DismissProgressRunnable(parent: SettingsFragment) :
        Runnable {
        /**
         * The weak reference lets a posted runnable avoid keeping a destroyed fragment alive; once
         * the fragment is collected, run does nothing.
         */
        private val parentRef: WeakReference<SettingsFragment> =
            WeakReference(parent)
        override fun run() {
            val parent = parentRef.get()
            if (parent != null) {
                val dialogHelper = parent.dialogHelper
                dialogHelper?.dismissProgress()
            }
        }
    }
}
