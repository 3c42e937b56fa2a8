/*
 * Shared analytics key names: user trait keys and the elapsed-time property key used by Screen.
 */
package io.moj.motion.base.analytics

interface Metric {
    interface Trait {
        companion object {
            val ENVIRONMENT = "environment"
            val APP_ID = "app_id"
        }
    }

    interface Property {
        companion object {
            val TIME = "time"
        }
    }
}
