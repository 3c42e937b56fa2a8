/*
 * Maps server key strings to the three enum constants by exact, case-sensitive comparison,
 * returning null for a null key or one that matches no constant.
 */
package io.moj.mobile.android.motion.data.model.activity_streams

enum class ActivityType(val serverKey: String) {

    ARRIVE("Arrive"),
    LEAVE("Leave"),
    ANNOUNCE("Announce");


    companion object {
        fun fromServerKey(serverKey: String?): ActivityType? {
            if (serverKey == null) return null
            for (type in ActivityType.values()) {
                if (type.serverKey == serverKey) {
                    return type
                }
            }
            return null
        }
    }
}
