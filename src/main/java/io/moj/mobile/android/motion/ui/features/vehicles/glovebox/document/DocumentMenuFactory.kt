/*
 * Picks the ordered list of document menu items for a glovebox document from its category and
 * whether it is being edited. The public extension dispatches on the category, and private
 * builders return the lists; each call creates a new list with listOf. Many categories reuse one
 * list: every receipt-like category delegates to the other-receipt lists, and OTHER and
 * OTHER_DOCUMENT share the other-document lists, so editing a shared builder changes every
 * category that uses it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType.*
import io.moj.motion.base.core.model.enums.DocumentCategory

/**
 * The when has no else branch, so it must cover every DocumentCategory constant, and a new
 * constant will not compile until it gets a branch. Example: documentMenu(GAS, false) calls
 * getGasReceiptDisplayMenu, then getOtherReceiptDisplayMenu, and returns PHOTO, DOCUMENT_NAME,
 * MERCHANT, TOTAL_COST, ISSUE_DATE, NOTES.
 */
fun DocumentMenuItemType.Companion.documentMenu(
    category: DocumentCategory,
    isEditMode: Boolean
): List<DocumentMenuItemType> = when (category) {
    DocumentCategory.INSURANCE ->
        if (isEditMode) getInsuranceEditMenu() else getInsuranceDisplayMenu()

    // RECEIPT and OTHER_RECEIPT return exactly the same lists.
    DocumentCategory.RECEIPT -> if (isEditMode) getOtherReceiptEditMenu() else getOtherReceiptDisplayMenu()
    DocumentCategory.OTHER_RECEIPT ->
        if (isEditMode) getOtherReceiptEditMenu() else getOtherReceiptDisplayMenu()

    DocumentCategory.GAS ->
        if (isEditMode) getGasReceiptEditMenu() else getGasReceiptDisplayMenu()

    DocumentCategory.PARKING ->
        if (isEditMode) getParkingReceiptEditMenu() else getParkingReceiptDisplayMenu()

    DocumentCategory.MAINTENANCE ->
        if (isEditMode) getMaintenanceReceiptEditMenu() else getMaintenanceReceiptDisplayMenu()

    DocumentCategory.ROADSIDE_ASSISTANCE ->
        if (isEditMode) getRoadsideAssistanceReceiptEditMenu() else getRoadsideAssistanceReceiptDisplayMenu()

    DocumentCategory.OTHER ->
        if (isEditMode) getOtherDocumentEditMenu() else getOtherDocumentDisplayMenu()

    DocumentCategory.OTHER_DOCUMENT ->
        if (isEditMode) getOtherDocumentEditMenu() else getOtherDocumentDisplayMenu()

    DocumentCategory.VEHICLE_REGISTRATION ->
        if (isEditMode) getVehicleRegistrationReceiptEditMenu() else getVehicleRegistrationReceiptDisplayMenu()
}

/**
 * The edit and display lists hold the same items in the same order but are built separately, so
 * changing one does not change the other.
 */
private fun getInsuranceEditMenu(): List<DocumentMenuItemType> = listOf(
    PHOTO,
    CARRIER,
    POLICY_NUMBER,
    PHONE_NUMBER,
    EFFECTIVE_DATE,
    EXPIRATION_DATE,
    NOTES
)

private fun getInsuranceDisplayMenu(): List<DocumentMenuItemType> = listOf(
    PHOTO,
    CARRIER,
    POLICY_NUMBER,
    PHONE_NUMBER,
    EFFECTIVE_DATE,
    EXPIRATION_DATE,
    NOTES
)

/**
 * Items appear in list order; the edit list has RECEIPT_TYPE, which the display list leaves out.
 */
private fun getOtherReceiptEditMenu(): List<DocumentMenuItemType> = listOf(
    PHOTO,
    DOCUMENT_NAME,
    RECEIPT_TYPE,
    MERCHANT,
    TOTAL_COST,
    ISSUE_DATE,
    NOTES
)

private fun getOtherReceiptDisplayMenu(): List<DocumentMenuItemType> = listOf(
    PHOTO,
    DOCUMENT_NAME,
    MERCHANT,
    TOTAL_COST,
    ISSUE_DATE,
    NOTES
)

// Gas Receipt
private fun getGasReceiptEditMenu(): List<DocumentMenuItemType> = getOtherReceiptEditMenu()

/**
 * The gas, parking, maintenance and roadside builders only delegate, so any change to the
 * other-receipt lists reaches them too.
 */
private fun getGasReceiptDisplayMenu(): List<DocumentMenuItemType> = getOtherReceiptDisplayMenu()

// Parking Receipt
private fun getParkingReceiptEditMenu(): List<DocumentMenuItemType> = getOtherReceiptEditMenu()

private fun getParkingReceiptDisplayMenu(): List<DocumentMenuItemType> = getOtherReceiptDisplayMenu()

// Maintenance Receipt
private fun getMaintenanceReceiptEditMenu(): List<DocumentMenuItemType> = getOtherReceiptEditMenu()

private fun getMaintenanceReceiptDisplayMenu(): List<DocumentMenuItemType> =
    getOtherReceiptDisplayMenu()

// Roadside Assistance
private fun getRoadsideAssistanceReceiptEditMenu(): List<DocumentMenuItemType> =
    getOtherReceiptEditMenu()

private fun getRoadsideAssistanceReceiptDisplayMenu(): List<DocumentMenuItemType> =
    getOtherReceiptDisplayMenu()

/**
 * OTHER and OTHER_DOCUMENT both land here, and their edit and display lists match.
 */
private fun getOtherDocumentEditMenu(): List<DocumentMenuItemType> = listOf(
    PHOTO,
    DOCUMENT_NAME,
    VEHICLE,
    DATE_ADDED,
    NOTES
)

private fun getOtherDocumentDisplayMenu(): List<DocumentMenuItemType> = listOf(
    PHOTO,
    DOCUMENT_NAME,
    VEHICLE,
    DATE_ADDED,
    NOTES
)

// Vehicle Registration
private fun getVehicleRegistrationReceiptEditMenu(): List<DocumentMenuItemType> = listOf(
    PHOTO,
    RECEIPT_TYPE,
    EXPIRATION_DATE,
    ID_NUMBER,
    FEE,
    NOTES
)

/**
 * This list shows DOCUMENT_NAME where the edit list has RECEIPT_TYPE, and it puts ID_NUMBER before
 * EXPIRATION_DATE, the reverse of the edit order.
 */
private fun getVehicleRegistrationReceiptDisplayMenu(): List<DocumentMenuItemType> = listOf(
    PHOTO,
    DOCUMENT_NAME,
    ID_NUMBER,
    EXPIRATION_DATE,
    FEE,
    NOTES
)
