package io.moj.motion.base.core.shared

/**
 * Z values for ordering items on the map; higher values are drawn on top.
 */
enum class ZPosition(val z: Float) {
    /**
     * ACTIVE is drawn above all others.
     */
    ACTIVE(7f),
    MARKER(6f),
    BACKGROUND(5f),
    PERSON(4f),
    ROUTE_ORIGIN(3f),
    EVENTS(2f),
    ROUTE(1f)
}
