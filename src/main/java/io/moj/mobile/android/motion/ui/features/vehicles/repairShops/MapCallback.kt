/*
 * Callback through which a map reports marker selection, a cleared selection, and requests to load
 * shops around a search centre and radius.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import com.google.android.gms.maps.model.LatLng
import io.moj.motion.data.model.repairshops.RepairShop

interface MapCallback {
    fun onMarkerSelected(shop: RepairShop)
    fun onRetrieveData(searchCenter: LatLng, radius: Int, userLocation: LatLng)
    fun onMarkerSelectionCleared()
}
