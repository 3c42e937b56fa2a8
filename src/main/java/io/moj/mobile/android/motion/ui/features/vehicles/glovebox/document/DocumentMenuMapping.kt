package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document

import android.content.Context
import android.net.Uri
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentCurrencyMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentDateMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentPhoneMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentPhotoMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentTextMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentTextResMenuItem
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.titleRes
import io.moj.motion.data.model.DocumentType
import io.moj.motion.data.model.glovebox.Document
import io.moj.motion.data.model.glovebox.Receipt
import io.moj.motion.data.model.glovebox.VehicleInsurance
import io.moj.motion.data.model.glovebox.VehicleRegistration
import java.util.Currency
import java.util.Date
import java.util.Locale

/**
 * With a null document, each text field falls back to null or an empty string, each date to now,
 * and the photo to no URI, so the same mapping serves both empty and filled forms.
 */
fun DocumentMenuItemType.toPresentation(
    category: DocumentCategory,
    document: Document? = null,
    vehicleName: String?,
): DocumentMenuItem = when (this) {
    DocumentMenuItemType.DOCUMENT_NAME -> DocumentTextMenuItem(this, document?.name)
    DocumentMenuItemType.NOTES -> DocumentTextMenuItem(this, document?.notes)
    DocumentMenuItemType.RECEIPT_TYPE -> DocumentTextResMenuItem(this, category.titleRes)
    // A null stored image string skips Uri.parse and yields a null imageUri.
    DocumentMenuItemType.PHOTO -> DocumentPhotoMenuItem(
        imageUri = document?.imageUri?.let { Uri.parse(it) }
    )

    /* ROAD INSURANCE */
    DocumentMenuItemType.CARRIER -> DocumentTextMenuItem(this, document?.vehicleInsurance?.carrier)
    DocumentMenuItemType.POLICY_NUMBER -> DocumentTextMenuItem(
        this,
        document?.vehicleInsurance?.policyNumber
    )

    DocumentMenuItemType.PHONE_NUMBER -> DocumentPhoneMenuItem(
        this,
        document?.vehicleInsurance?.contact
    )

    DocumentMenuItemType.EFFECTIVE_DATE -> DocumentDateMenuItem(
        this,
        document?.vehicleInsurance?.effectiveDate.orNow()
    )

    // The expiry date is read from the sub-object that matches the category; any other category
    // gets the current time.
    DocumentMenuItemType.EXPIRATION_DATE -> when (category) {
        DocumentCategory.INSURANCE -> DocumentDateMenuItem(
            this,
            document?.vehicleInsurance?.expirationDate.orNow()
        )
        DocumentCategory.VEHICLE_REGISTRATION -> DocumentDateMenuItem(
            this,
            document?.vehicleRegistration?.expirationDate.orNow()
        )
        else -> DocumentDateMenuItem(this, Date())
    }

    /* REGISTRATION */
    DocumentMenuItemType.VEHICLE -> DocumentTextMenuItem(this, vehicleName.orEmpty())
    DocumentMenuItemType.ID_NUMBER -> DocumentTextMenuItem(
        this,
        document?.vehicleRegistration?.licensePlate.orEmpty()
    )

    DocumentMenuItemType.FEE -> {
        // Currency.getInstance(Locale) throws IllegalArgumentException when the default locale's
        // country has no ISO currency, for example a language-only locale, so "$" is the fallback
        // symbol.
        val symbol = try {
            Currency.getInstance(Locale.getDefault()).symbol
        } catch (e: IllegalArgumentException) {
            "$"
        }

        DocumentCurrencyMenuItem(
            type = this,
            value = document?.vehicleRegistration?.registrationFee?.let { "%.2f".format(Locale.ROOT, it) }
                .orEmpty(),
            R.string.glovebox_price_format,
            arrayOf(symbol)
        )
    }

    /* RECEIPT */
    DocumentMenuItemType.ISSUE_DATE -> DocumentDateMenuItem(
        this,
        document?.receipt?.issueDate.orNow()
    )

    DocumentMenuItemType.MERCHANT -> DocumentTextMenuItem(this, document?.merchant)
    // Uses the same symbol lookup and formatting as FEE, but reads the receipt cost.
    DocumentMenuItemType.TOTAL_COST -> {
        val symbol = try {
            Currency.getInstance(Locale.getDefault()).symbol
        } catch (e: IllegalArgumentException) {
            "$"
        }

        DocumentCurrencyMenuItem(
            type = this,
            value = document?.receipt?.cost?.let { "%.2f".format(Locale.ROOT, it) }.orEmpty(),
            R.string.glovebox_price_format,
            arrayOf(symbol)
        )
    }

    // A null createdOn is shown as the current time.
    DocumentMenuItemType.DATE_ADDED -> DocumentDateMenuItem(
        this,
        document?.createdOn.orNow()
    )
}

/**
 * Each item's type selects the Document field it writes, so if two items share a type, the later
 * one wins. The private text, date and imageUri accessors cast, so an item whose class does not
 * match its type throws ClassCastException.
 */
fun List<DocumentMenuItem>.toDocument(
    category: DocumentCategory,
    context: Context
): Document {
    val document = Document()
    document.type = category.toServerType().serverKey

    // This runs once per item, before that item's field is copied. The safe call assigns only when
    // receipt is already non-null at that moment.
    forEach { item ->
        when (category) {
            DocumentCategory.GAS ->
                document.receipt?.fuelReceipt = Receipt.Fuel()

            DocumentCategory.MAINTENANCE ->
                document.receipt?.maintenanceReceipt = Receipt.Maintenance()

            DocumentCategory.PARKING ->
                document.receipt?.parkingReceipt = Receipt.Parking()

            else -> Unit
        }

        when (item.type) {
            /* all */
            DocumentMenuItemType.DOCUMENT_NAME -> document.name = item.text
            DocumentMenuItemType.NOTES -> document.notes = item.text
            // Only registration documents get a name here, a localized fixed string. It overwrites
            // any DOCUMENT_NAME value copied by an earlier item.
            DocumentMenuItemType.RECEIPT_TYPE -> when (category) {
                DocumentCategory.VEHICLE_REGISTRATION -> document.name =
                    context.getString(R.string.glovebox_vehicle_registration_document_name)

                else -> Unit
            }

            DocumentMenuItemType.PHOTO -> document.imageUri = item.imageUri?.toString()

            /* insurance */
            DocumentMenuItemType.CARRIER -> document.safeVehicleInsurance.carrier = item.text
            DocumentMenuItemType.POLICY_NUMBER ->
                document.safeVehicleInsurance.policyNumber = item.text

            DocumentMenuItemType.PHONE_NUMBER -> document.safeVehicleInsurance.contact = item.text
            DocumentMenuItemType.EFFECTIVE_DATE ->
                document.safeVehicleInsurance.effectiveDate = item.date

            // The expiry date goes to insurance or registration according to the category; any
            // other category drops it.
            DocumentMenuItemType.EXPIRATION_DATE -> when (category) {
                DocumentCategory.INSURANCE ->
                    document.safeVehicleInsurance.expirationDate = item.date

                DocumentCategory.VEHICLE_REGISTRATION -> document.safeVehicleRegistration
                    .expirationDate = item.date

                else -> Unit
            }

            /* registration */
            DocumentMenuItemType.ID_NUMBER -> document.safeVehicleRegistration
                .licensePlate = item.text

            // Empty or non-numeric text, such as "12,50", parses to a null fee.
            DocumentMenuItemType.FEE -> document.safeVehicleRegistration
                .registrationFee = item.text?.toDoubleOrNull()

            /* receipt */
            DocumentMenuItemType.ISSUE_DATE -> document.safeReceipt.issueDate = item.date
            DocumentMenuItemType.MERCHANT -> document.merchant = item.text
            // Parsed the same way as FEE: unparseable text stores a null cost.
            DocumentMenuItemType.TOTAL_COST -> document.safeReceipt
                .cost = item.text?.toDoubleOrNull()

            // VEHICLE and DATE_ADDED are display-only and leave the document unchanged.
            DocumentMenuItemType.VEHICLE -> Unit
            DocumentMenuItemType.DATE_ADDED -> Unit
        }
    }
    return document
}

/**
 * This getter creates the registration on first access, so setters can write through it without
 * null checks. The !! relies on the property keeping the value just assigned.
 */
private val Document.safeVehicleRegistration: VehicleRegistration
    get() {
        if (vehicleRegistration == null) {
            vehicleRegistration = VehicleRegistration()
        }
        return vehicleRegistration!!
    }

private val Document.safeVehicleInsurance: VehicleInsurance
    get() {
        if (vehicleInsurance == null) {
            vehicleInsurance = VehicleInsurance()
        }
        return vehicleInsurance!!
    }

private val Document.safeReceipt: Receipt
    get() {
        if (receipt == null) {
            receipt = Receipt()
        }
        return receipt!!
    }

/**
 * Precedence is receipt, then insurance, then registration. Within a receipt, fuel wins over
 * parking, which wins over maintenance. A document with none of these maps to OTHER_DOCUMENT.
 */
fun Document.category(
    parent: DocumentCategory? = null
): DocumentCategory {
    val category = when {
        receipt != null -> when {
            receipt?.fuelReceipt != null -> DocumentCategory.GAS
            receipt?.parkingReceipt != null -> DocumentCategory.PARKING
            receipt?.maintenanceReceipt != null -> DocumentCategory.MAINTENANCE
            else -> DocumentCategory.OTHER_RECEIPT
        }

        vehicleInsurance != null -> DocumentCategory.INSURANCE
        vehicleRegistration != null -> DocumentCategory.VEHICLE_REGISTRATION
        else -> DocumentCategory.OTHER_DOCUMENT
    }
    // If the inferred category's parent equals the given parent, the inferred category is kept;
    // otherwise the parent itself is returned. For example, if GAS.parent were RECEIPT, a fuel
    // receipt with parent RECEIPT would give GAS, while an insurance document with parent RECEIPT
    // would give RECEIPT.
    return if (parent == null) category else (if (category.parent == parent) category else parent)
}

fun DocumentCategory.toServerType(): DocumentType {
    return when (this) {
        DocumentCategory.INSURANCE -> DocumentType.VEHICLE_INSURANCE
        DocumentCategory.VEHICLE_REGISTRATION -> DocumentType.VEHICLE_REGISTRATION
        // All receipt-like categories share the single RECEIPT server type. Any category not
        // listed maps to UNKNOWN.
        DocumentCategory.RECEIPT,
        DocumentCategory.MAINTENANCE,
        DocumentCategory.GAS,
        DocumentCategory.PARKING,
        DocumentCategory.ROADSIDE_ASSISTANCE,
        DocumentCategory.OTHER_RECEIPT -> DocumentType.RECEIPT

        else -> DocumentType.UNKNOWN
    }
}

/**
 * These accessors assume the item's concrete class and throw ClassCastException otherwise.
 */
private val DocumentMenuItem.imageUri get() = (this as DocumentPhotoMenuItem).imageUri
private val DocumentMenuItem.date get() = (this as DocumentDateMenuItem).date
private val DocumentMenuItem.text get() = (this as DocumentTextMenuItem).text

/**
 * A null date is replaced by a new Date holding the current time.
 */
private fun Date?.orNow() = this ?: Date()
