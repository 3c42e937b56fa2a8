/*
 * Callbacks a host implements to open a tire's scan history or one scan's details, each with a
 * navigation code.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import io.moj.motion.ui.features.vehicles.tires.TireLocation

interface TireScanNavigationListener {

    fun navigateToScanHistoryScreen(navigationCode: Int, tireLocation: TireLocation)
    fun navigateToScanDetailsScreen(navigationCode: Int, tireScanId: String)
}
