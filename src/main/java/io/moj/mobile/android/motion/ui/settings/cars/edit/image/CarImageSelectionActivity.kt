package io.moj.mobile.android.motion.ui.settings.cars.edit.image

/**
 * Declared private at file level, so it is visible only inside this file.
 */
private const val DIALOG_VEHICLE_NOT_SUPPORTED = "dialog_vehicle_not_supported"
