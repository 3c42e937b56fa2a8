package io.moj.motion.base.core.shared

/**
 * Anchor of a map marker icon, as fractions of its width (x) and height (y): CENTER for icons that
 * turn about their middle, BOTTOM for pins that point at their location, BOTTOM_EVENT for event
 * pins drawn under a bubble.
 */
enum class AnchorPos(val x: Float, val y: Float) {
    CENTER(0.5f, 0.5f),
    BOTTOM(0.5f, 1.0f),
    BOTTOM_EVENT(0.5f, 1.0f)
}
