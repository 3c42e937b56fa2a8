/*
 * Holds an optional address paired with an optional name; either may be null.
 */
package io.moj.motion.base.core.shared

data class AddressNameTag(val address: String?, val name: String?)
