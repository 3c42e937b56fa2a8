/*
 * Wraps one glovebox Document together with the name of the asset it belongs to and a selection
 * flag, and derives the text, visibility flags and icon a list row shows. The subtitle depends on
 * the document type. Receipts route through formattedCost, which fills a string resource with the
 * two-decimal cost and a dollar sign. Other types read a single field of their type-specific data,
 * and unknown types fall back to the asset name.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list

import android.content.Context
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.category
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.iconRes
import io.moj.motion.data.model.DocumentType
import io.moj.motion.data.model.glovebox.Document
import java.text.SimpleDateFormat
import java.util.Date

data class DocumentListItem(
    val document: Document,
    val assetName: String,
    val isSelected: Boolean = false
) {

    val addedDate: Date?
        get() = document.createdOn

    val documentNameVisibility: Boolean
        get() = !documentName.isNullOrEmpty()

    val dateVisibility: Boolean
        get() = addedDate != null

    /**
     * When insurance data is present, its carrier replaces the document's own name, even if the
     * carrier is null.
     */
    val documentName: String?
        get() = document.vehicleInsurance?.carrier ?: document.name

    /**
     * A missing receipt or cost becomes 0, giving "0.00"; a cost of 12.5 gives "12.50". The
     * decimal separator follows the default locale.
     */
    val cost: String
        get() = String.format(
            "%.2f",
            document.receipt?.cost ?: 0
        )

    fun icon(parentCategory: DocumentCategory): Int {
        val category = document.category(parentCategory)
        return category.iconRes
    }

    fun getSubtitle(context: Context): String? {
        return when (document.getDocumentType()) {
            DocumentType.VEHICLE_INSURANCE -> document.vehicleInsurance?.policyNumber

            // The cost value is only tested for null here. The text comes from formattedCost, and
            // a missing receipt or missing cost both show "-".
            DocumentType.RECEIPT -> document.receipt?.let { result ->
                result.cost?.let {
                    formattedCost(context)
                } ?: "-"
            } ?: "-"

            DocumentType.DRIVERS_LICENSE -> document.driversLicense?.licenseClass

            DocumentType.VEHICLE_REGISTRATION -> document.vehicleRegistration?.licensePlate

            else -> assetName
        }
    }

    private val costFormatResId: Int
        get() = R.string.glovebox_price_format

    fun formattedCost(context: Context): String {
        return context.getString(costFormatResId, cost, "\$")
    }

    private val addedDateFormatResId: Int
        get() = R.string.glovebox_date_added_format

    /**
     * Expects addedDate to be non-null, so callers should check dateVisibility before calling.
     */
    fun formattedAddedDate(context: Context, dateFormat: SimpleDateFormat): String {
        return context.getString(
            addedDateFormatResId,
            dateFormat.format(addedDate)
        )
    }

    companion object {
        /**
         * The pattern gives the full month name, a two-digit day and a four-digit year.
         */
        const val ADDED_DATE_FORMAT = "MMMM dd, yyyy"
    }
}
