package io.moj.mobile.android.motion.ui.shared

/**
 * Sometimes addresses will come with names.  Add those names
 * if they're available
 */
data class AddressNameTag(val address: String?, val name: String?)
