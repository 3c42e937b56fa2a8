package io.moj.mobile.android.motion.ui.sos

/**
 * Navigation of the SOS contact screens, done by the activity that hosts them.
 */
interface SosNavigation {

    fun onSosContactSelected(name: String, phone: String)

    fun onSosContactSelected(contactId: String)

    fun setTitle(title: CharSequence)
}
