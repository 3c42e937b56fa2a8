/*
 * Defines a category tree whose roots have no parent; every other entry points to one root.
 */
package io.moj.motion.base.core.model.enums

enum class DocumentCategory(val parent: DocumentCategory? = null) {
    INSURANCE,

    RECEIPT,
    GAS(RECEIPT),
    PARKING(RECEIPT),
    MAINTENANCE(RECEIPT),
    ROADSIDE_ASSISTANCE(RECEIPT),
    OTHER_RECEIPT(RECEIPT),

    OTHER,
    VEHICLE_REGISTRATION(OTHER),
    OTHER_DOCUMENT(OTHER);

    /**
     * Left empty so that extension functions can target DocumentCategory.Companion.
     */
    companion object
}
