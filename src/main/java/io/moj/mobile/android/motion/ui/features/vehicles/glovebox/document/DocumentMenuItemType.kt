package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document

/**
 * The fields a glovebox document shows or edits, one menu row each; the ordinal is the request code of the date picker.
 */
enum class DocumentMenuItemType {
    PHOTO,
    DOCUMENT_NAME,
    CARRIER,
    POLICY_NUMBER,
    PHONE_NUMBER,
    EFFECTIVE_DATE,
    EXPIRATION_DATE,
    NOTES,
    RECEIPT_TYPE,
    MERCHANT,
    TOTAL_COST,
    ISSUE_DATE,
    VEHICLE,
    DATE_ADDED,
    ID_NUMBER,
    FEE;

    companion object
}
