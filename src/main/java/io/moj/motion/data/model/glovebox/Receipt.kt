package io.moj.motion.data.model.glovebox

import io.moj.motion.base.core.model.enums.DocumentCategory
import java.util.Date

/**
 * The receipt part of a glovebox document. Its kind is told by which one of the three subtypes is
 * set: fuel, maintenance or parking.
 */
data class Receipt(
    var issueDate: Date? = null,
    var cost: Double? = null,
    var fuelReceipt: Fuel? = null,
    var maintenanceReceipt: Maintenance? = null,
    var parkingReceipt: Parking? = null
) {
    class Fuel

    class Maintenance

    class Parking

    /**
     * Sets the subtype that matches the category, keeping one already there; other categories
     * leave the receipt as it is.
     */
    fun fillSubtype(category: DocumentCategory) {
        when (category) {
            DocumentCategory.GAS -> fuelReceipt = fuelReceipt ?: Fuel()
            DocumentCategory.MAINTENANCE -> maintenanceReceipt = maintenanceReceipt ?: Maintenance()
            DocumentCategory.PARKING -> parkingReceipt = parkingReceipt ?: Parking()
            else -> Unit
        }
    }
}
