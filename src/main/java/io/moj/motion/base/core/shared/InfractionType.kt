/*
 * Lists the four infraction kinds as bare constants carrying no data.
 */
package io.moj.motion.base.core.shared

enum class InfractionType {
    RapidAccels, MinOverSpeedLimit, HarshBrakes, Cornering
}
