/*
 * Entry point that builds the document categories fragment for a given vehicle id.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox

import android.app.Activity

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategoriesFragment

object GloveBoxEntry {
    fun primaryFlow(vehicleId: String) = DocumentCategoriesFragment.newInstance(vehicleId)
    fun serviceSchedule(): Activity = throw NotImplementedError()
}
