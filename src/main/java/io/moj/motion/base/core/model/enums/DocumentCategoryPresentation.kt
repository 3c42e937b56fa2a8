/*
 * Maps each DocumentCategory to Android string and drawable resource ids, and turns those ids into
 * text through a Context. title and titleScreen both format their resource with titleResArgs,
 * resolving each argument id to a string first. titleScreenRes falls back to titleRes for
 * categories it does not list, and subcategoryName in turn builds on titleScreen. The
 * accessibility label is chosen from the category itself or its parent, while descriptionRes
 * covers only three categories and throws for the rest.
 */
package io.moj.motion.base.core.model.enums

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.moj.motion.base.R

// Resource used for Title based on DocumentCategory
@get:StringRes
val DocumentCategory.titleRes
    get() = when (this) {
        // There is no else branch here, so every category constant must be listed for this
        // expression to compile.
        DocumentCategory.INSURANCE -> R.string.glovebox_category_title_insurance
        DocumentCategory.RECEIPT -> R.string.glovebox_category_title_receipt
        DocumentCategory.GAS -> R.string.glovebox_receipt_gas
        DocumentCategory.PARKING -> R.string.glovebox_receipt_parking
        DocumentCategory.MAINTENANCE -> R.string.glovebox_receipt_maintenance
        DocumentCategory.ROADSIDE_ASSISTANCE -> R.string.glovebox_receipt_roadside_assistance
        DocumentCategory.OTHER_RECEIPT -> R.string.glovebox_receipt_other
        DocumentCategory.OTHER -> R.string.glovebox_category_title_other_document
        DocumentCategory.VEHICLE_REGISTRATION -> R.string.glovebox_other_vehicle_registration
        DocumentCategory.OTHER_DOCUMENT -> R.string.glovebox_other_other
    }

/**
 * Each id in titleResArgs is resolved to a string and spread as a format argument; with the empty
 * array returned today, the result is just the plain text of titleRes.
 */
fun DocumentCategory.title(context: Context) =
    context.getString(titleRes, *titleResArgs.map(context::getString).toTypedArray())

// Resource used for Title based on DocumentCategory in TitleScreen
@get:StringRes
val DocumentCategory.titleScreenRes
    get() = when (this) {
        // INSURANCE and VEHICLE_REGISTRATION are not listed, so they reach else and reuse their
        // titleRes.
        DocumentCategory.RECEIPT -> R.string.glovebox_category_title_receipt_alt
        DocumentCategory.GAS -> R.string.glovebox_receipt_title_gas
        DocumentCategory.PARKING -> R.string.glovebox_receipt_title_parking
        DocumentCategory.MAINTENANCE -> R.string.glovebox_receipt_title_maintenance
        DocumentCategory.ROADSIDE_ASSISTANCE -> R.string.glovebox_receipt_title_roadside_assistance
        DocumentCategory.OTHER_RECEIPT -> R.string.glovebox_receipt_title_general
        DocumentCategory.OTHER, DocumentCategory.OTHER_DOCUMENT -> R.string.glovebox_category_title_other_document_alt
        // For all other use titleRes, otherwise add specific cases
        else -> titleRes
    }

/**
 * This uses the same argument list as title, so any placeholders in a titleScreenRes string must
 * accept the arguments built for titleRes.
 */
fun DocumentCategory.titleScreen(context: Context) =
    context.getString(titleScreenRes, *titleResArgs.map(context::getString).toTypedArray())

/**
 * The single else branch returns an empty array for every category, so title and titleScreen pass
 * no format arguments.
 */
val DocumentCategory.titleResArgs: IntArray
    get() = when (this) {
        else -> intArrayOf()
    }

val DocumentCategory.subcategoryScreenTitle: Int
    @StringRes
    get() = when (this) {
        // The RECEIPT branch and else return the same id, so every category currently gets the
        // same screen title.
        DocumentCategory.RECEIPT -> R.string.glovebox_select_subcategory_type_title
        else -> R.string.glovebox_select_subcategory_type_title
    }

fun DocumentCategory.subcategoryName(context: Context): String {
    return when (this) {
        // OTHER and OTHER_DOCUMENT get a dedicated subcategory label; any other category, for
        // example GAS, resolves glovebox_receipt_title_gas through titleScreen.
        DocumentCategory.OTHER,
        DocumentCategory.OTHER_DOCUMENT -> context.getString(R.string.glovebox_subcategory_title_other_document)

        else -> titleScreen(context)
    }
}

/**
 * Like titleRes this lists every constant; RECEIPT and OTHER_RECEIPT share one icon, and OTHER and
 * OTHER_DOCUMENT share another.
 */
@get:DrawableRes
val DocumentCategory.iconRes: Int
    get() = when (this) {
        DocumentCategory.INSURANCE -> R.drawable.ic_glovebox_document_insurance
        DocumentCategory.RECEIPT, DocumentCategory.OTHER_RECEIPT -> R.drawable.ic_receipt_black_24dp
        DocumentCategory.GAS -> R.drawable.ic_glovebox_receipt_gas
        DocumentCategory.PARKING -> R.drawable.ic_glovebox_receipt_parking
        DocumentCategory.MAINTENANCE -> R.drawable.ic_glovebox_receipt_maintenance
        DocumentCategory.ROADSIDE_ASSISTANCE -> R.drawable.ic_glovebox_receipt_roadside_assistance
        DocumentCategory.OTHER, DocumentCategory.OTHER_DOCUMENT -> R.drawable.ic_description_black_24dp
        DocumentCategory.VEHICLE_REGISTRATION -> R.drawable.ic_car
    }

@get:StringRes
val DocumentCategory.descriptionRes: Int
    get() = when (this) {
        // Only INSURANCE, RECEIPT and OTHER have a description; any other category, for example
        // GAS, makes error throw an IllegalStateException naming it, so callers must keep to these
        // three.
        DocumentCategory.INSURANCE -> R.string.glovebox_description_insurance
        DocumentCategory.RECEIPT -> R.string.glovebox_description_receipts
        DocumentCategory.OTHER -> R.string.glovebox_description_other_docs
        else -> error("Missing description for [$name] document category")
    }

/**
 * INSURANCE is checked first, then the category or its parent being RECEIPT; every remaining case,
 * including OTHER and categories whose parent is OTHER, ends on the same document label.
 */
val DocumentCategory.accessibilityAddDocumentTitleRes
    @StringRes
    get() = if (this == DocumentCategory.INSURANCE) R.string.accessibility_glovebox_add_button_insurance_title
    else if (this == DocumentCategory.RECEIPT || parent == DocumentCategory.RECEIPT) R.string.accessibility_glovebox_add_button_receipt_title
    else if (this == DocumentCategory.OTHER || parent == DocumentCategory.OTHER) R.string.accessibility_glovebox_add_button_document_title
    else R.string.accessibility_glovebox_add_button_document_title
