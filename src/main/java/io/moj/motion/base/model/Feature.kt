package io.moj.motion.base.model

/**
 * Defines enum for features, extend when more features are implemented
 */

enum class Feature {
  /**
   * Renaming a constant changes its name string and what valueOf accepts.
   */
  SMART_MAINTENANCE,
  SEATBELTS,
  BRAKE_FLUID,
  SMART_FUEL,
  LOW_FUEL,
  COMMON;
}
