/*
 * Pairs each gas type with the string the server uses for it.
 */
package io.moj.motion.base.core.model.enums

enum class AllstateGasType(val serverString: String) {
    UNKNOWN("Unknown"),
    UNLEADED("Unleaded"),
    DIESEL("Diesel");
}
