package io.moj.motion.data.api

data class DebugInfo(val screen : String, val apiName : String)

/**
 * Builds a [DebugInfo] from the call stack: frame 3 is the api method, frame 4 the calling screen.
 */
val DEFAULT_DEBUG_INFO: DebugInfo
    get() {
        val stack = Thread.currentThread().stackTrace
        /**
         * With 4 or fewer frames both names are empty. The indices assume the getter is reached from
         * an API method's default-argument wrapper.
         */
        return if (stack.size > 4) {
            val api = stack[3]
            val screen = stack[4]
            // Class "a.b.HomeFragment" gives screen "Home", and method "getDeviceInfo$default"
            // gives apiName "getDeviceInfo".
            DebugInfo(screen.className.substringAfterLast(".").removeSuffix("Fragment"), api.methodName.removeSuffix("\$default"))
        } else DebugInfo("", "")
    }
