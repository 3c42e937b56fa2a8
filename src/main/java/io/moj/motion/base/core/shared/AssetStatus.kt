/*
 * Enumerates three asset states, each with a suffix; the OFFLINE and DRIVING suffixes start with a
 * hyphen.
 */
package io.moj.motion.base.core.shared

enum class AssetStatus(val suffix: String) {
    ONLINE(""), OFFLINE("-offline"), DRIVING("-driving");
}
