/*
 * Maps each document menu item to the strings, icons and placeholders used when editing it and
 * when displaying it. Most mappings switch on the item's type, but the placeholder switches on the
 * item's class. The display variants override a few types and fall back to the edit variants for
 * the rest, so changing an edit mapping also changes the display unless that type is overridden.
 * The edit title and edit icon whens have no else branch, so a new item type must be added to both
 * before the code compiles.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentPhotoMenuItem
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.iconRes
import java.util.Currency
import java.util.Locale

@Suppress("unused")
inline val DocumentMenuItem.isEditable: Boolean
    get() = when (type) {
        // Only RECEIPT_TYPE, DATE_ADDED and VEHICLE are read-only. Every other type, including any
        // new one, falls into the editable else branch.
        DocumentMenuItemType.PHOTO        -> true
        DocumentMenuItemType.RECEIPT_TYPE -> false
        DocumentMenuItemType.DATE_ADDED   -> false
        DocumentMenuItemType.VEHICLE      -> false
        else                              -> true
    }

fun DocumentMenuItem.getEditTitle(context: Context): String? = when (type) {
    DocumentMenuItemType.RECEIPT_TYPE -> context.getString(R.string.glovebox_document_type)
    DocumentMenuItemType.DATE_ADDED -> context.getString(R.string.glovebox_date_added)
    DocumentMenuItemType.VEHICLE -> context.getString(R.string.glovebox_vehicle)
    // Photos have no title, so callers get null here and also through getDisplayTitle.
    DocumentMenuItemType.PHOTO -> null
    DocumentMenuItemType.CARRIER -> context.getString(R.string.glovebox_carrier)
    DocumentMenuItemType.POLICY_NUMBER -> context.getString(R.string.glovebox_policy_number)
    DocumentMenuItemType.PHONE_NUMBER -> context.getString(R.string.glovebox_phone_number)
    DocumentMenuItemType.EFFECTIVE_DATE -> context.getString(R.string.glovebox_effective)
    DocumentMenuItemType.EXPIRATION_DATE -> context.getString(R.string.glovebox_expiration)
    DocumentMenuItemType.DOCUMENT_NAME -> context.getString(R.string.glovebox_document_name)
    DocumentMenuItemType.MERCHANT -> context.getString(R.string.glovebox_merchant)
    // The cost label takes the default locale's currency symbol as its format argument; for
    // example, a US locale gives "$".
    DocumentMenuItemType.TOTAL_COST -> context.getString(
        R.string.glovebox_total_cost,
        try {
            // Currency.getInstance throws IllegalArgumentException when the default locale has no
            // supported country, such as a language-only locale, and the label then falls back to
            // "$".
            Currency.getInstance(Locale.getDefault()).symbol
        } catch (e: IllegalArgumentException) {
            "$"
        }
    )
    DocumentMenuItemType.ISSUE_DATE -> context.getString(R.string.glovebox_date)
    DocumentMenuItemType.ID_NUMBER -> context.getString(R.string.glovebox_id_number)
    // Uses the same currency-symbol lookup and "$" fallback as TOTAL_COST.
    DocumentMenuItemType.FEE -> context.getString(
        R.string.glovebox_fee,
        try {
            Currency.getInstance(Locale.getDefault()).symbol
        } catch (e: IllegalArgumentException) {
            "$"
        }
    )
    DocumentMenuItemType.NOTES -> context.getString(R.string.glovebox_notes)
}

/**
 * Overrides the title for four types with display-specific strings and delegates every other type
 * to getEditTitle, so PHOTO still yields null here.
 */
fun DocumentMenuItem.getDisplayTitle(context: Context): String? = when (type) {
    DocumentMenuItemType.POLICY_NUMBER -> context.getString(R.string.glovebox_policy_number_sharp)
    DocumentMenuItemType.PHONE_NUMBER -> context.getString(R.string.glovebox_contact)
    DocumentMenuItemType.TOTAL_COST -> context.getString(R.string.glovebox_cost)
    DocumentMenuItemType.ID_NUMBER -> context.getString(R.string.glovebox_id_number)
    else -> getEditTitle(context)
}

@DrawableRes
fun DocumentMenuItem.editIconRes(category: DocumentCategory): Int = when (type) {
    DocumentMenuItemType.RECEIPT_TYPE -> R.drawable.ic_glovebox_receipt_type
    // All four date types share one calendar icon.
    DocumentMenuItemType.DATE_ADDED,
    DocumentMenuItemType.EFFECTIVE_DATE,
    DocumentMenuItemType.EXPIRATION_DATE,
    DocumentMenuItemType.ISSUE_DATE -> R.drawable.ic_date_range_black_24dp
    DocumentMenuItemType.VEHICLE -> R.drawable.ic_glovebox_document_vehicle_registration
    // ID_NULL signals that a photo row has no icon.
    DocumentMenuItemType.PHOTO -> ResourcesCompat.ID_NULL
    DocumentMenuItemType.CARRIER -> R.drawable.ic_glovebox_document_insurance
    DocumentMenuItemType.POLICY_NUMBER,
    DocumentMenuItemType.ID_NUMBER -> R.drawable.ic_glovebox_license_plate_number
    DocumentMenuItemType.PHONE_NUMBER -> R.drawable.ic_phone_black_24dp
    // The document-name row borrows the icon of the category passed in, so the same item shows a
    // different icon for each document category.
    DocumentMenuItemType.DOCUMENT_NAME -> category.iconRes
    DocumentMenuItemType.MERCHANT -> R.drawable.ic_glovebox_receipt_merchant
    DocumentMenuItemType.TOTAL_COST,
    DocumentMenuItemType.FEE -> R.drawable.ic_glovebox_receipt_total
    DocumentMenuItemType.NOTES -> R.drawable.ic_glovebox_receipt_notes
}

@Suppress("LiftReturnOrAssignment")
@DrawableRes
fun DocumentMenuItem.displayIconRes(category: DocumentCategory): Int {
    // Special case for the display of the car insurance document
    if (type == DocumentMenuItemType.CARRIER) return R.drawable.ic_glovebox_document_insurance
    // Every type except CARRIER uses the edit icon.
    return editIconRes(category)
}

/**
 * Photo items get ID_NULL and every other item gets the no-data string, which the display adapter
 * shows when a value is missing.
 */
val DocumentMenuItem.editPlaceholder: Int
    get() = when (this) {
        is DocumentPhotoMenuItem -> ResourcesCompat.ID_NULL
        else                     -> R.string.glovebox_no_data
    }

/**
 * Mirrors editPlaceholder, so the two cannot differ while this getter delegates.
 */
val DocumentMenuItem.displayPlaceholder: Int
    get() = editPlaceholder
