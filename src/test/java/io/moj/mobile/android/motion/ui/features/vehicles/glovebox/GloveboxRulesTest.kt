/*
 * Checks the document-category rules under Robolectric with the test application. It covers which
 * root categories and subcategories are enabled for the app context, how a Document's filled
 * sections choose its category (optionally within a list's category), and which server document
 * type each category maps to. It also checks that amounts make the round trip through their edit
 * rows when the locale writes a comma as the decimal mark. The only state the tests share is the
 * JVM default Locale, which the locale test sets and then restores in a finally block.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox

import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.category
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toDocument
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toPresentation
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toServerType
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.DocumentCategory.GAS
import io.moj.motion.base.core.model.enums.DocumentCategory.INSURANCE
import io.moj.motion.base.core.model.enums.DocumentCategory.MAINTENANCE
import io.moj.motion.base.core.model.enums.DocumentCategory.OTHER
import io.moj.motion.base.core.model.enums.DocumentCategory.OTHER_DOCUMENT
import io.moj.motion.base.core.model.enums.DocumentCategory.OTHER_RECEIPT
import io.moj.motion.base.core.model.enums.DocumentCategory.PARKING
import io.moj.motion.base.core.model.enums.DocumentCategory.RECEIPT
import io.moj.motion.base.core.model.enums.DocumentCategory.VEHICLE_REGISTRATION
import io.moj.motion.base.core.model.enums.enabledCategories
import io.moj.motion.base.core.model.enums.enabledSubcategories
import io.moj.motion.base.core.model.enums.hasSubcategories
import io.moj.motion.base.core.model.enums.root
import io.moj.motion.data.model.glovebox.Document
import io.moj.motion.data.model.glovebox.Receipt
import io.moj.motion.data.model.glovebox.VehicleInsurance
import io.moj.motion.data.model.glovebox.VehicleRegistration
import io.moj.motion.data.model.DocumentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

/** The document categories the glovebox rests on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class GloveboxRulesTest {

    /**
     * A getter, so every use reads the application Robolectric has set up for the running test
     * rather than one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theGloveboxOffersTheRootCategoriesAndTheReceiptKindsLessRoadside() {
        // Compared as lists, so the order of the categories matters as well as which ones appear.
        assertEquals(listOf(INSURANCE, RECEIPT, OTHER), DocumentCategory.enabledCategories(app))
        assertEquals(listOf(GAS, PARKING, MAINTENANCE, OTHER_RECEIPT), RECEIPT.enabledSubcategories(app))
        assertEquals(listOf(VEHICLE_REGISTRATION, OTHER_DOCUMENT), OTHER.enabledSubcategories(app))
        assertTrue(RECEIPT.hasSubcategories)
        assertFalse(INSURANCE.hasSubcategories)
        // root() leads from a subcategory up to its top-level category.
        assertEquals(RECEIPT, PARKING.root())
    }

    @Test
    fun aDocumentsCategoryComesFromItsSectionsReceiptsFirstWithinTheListsCategory() {
        // Both a fuel receipt and an insurance section are filled, so which one wins shows the
        // precedence between sections.
        val fuelAndInsurance = Document(receipt = Receipt(fuelReceipt = Receipt.Fuel()), vehicleInsurance = VehicleInsurance())
        // With no list category given, the receipt section wins, and its fuel part makes it GAS.
        assertEquals(GAS, fuelAndInsurance.category())
        assertEquals(GAS, fuelAndInsurance.category(RECEIPT))
        // Within the INSURANCE list, the same document takes its insurance section instead.
        assertEquals(INSURANCE, fuelAndInsurance.category(INSURANCE))
        // A receipt without a fuel part falls to the catch-all receipt subcategory.
        assertEquals(OTHER_RECEIPT, Document(receipt = Receipt()).category())
        assertEquals(VEHICLE_REGISTRATION, Document(vehicleRegistration = VehicleRegistration()).category(OTHER))
        // A document with no sections at all falls back to OTHER_DOCUMENT.
        assertEquals(OTHER_DOCUMENT, Document().category())
        // A receipt subcategory maps to the RECEIPT server type, not to a type of its own.
        assertEquals(DocumentType.RECEIPT, PARKING.toServerType())
        assertEquals(DocumentType.VEHICLE_INSURANCE, INSURANCE.toServerType())
        // OTHER_DOCUMENT has no matching server type, so it maps to UNKNOWN.
        assertEquals(DocumentType.UNKNOWN, OTHER_DOCUMENT.toServerType())
    }

    /** A receipt's cost and a registration's fee pass through their edit rows unchanged where a comma is the decimal mark. */
    @Test
    fun amountsSurviveTheirEditRowsInACommaLocale() {
        // Saved so the finally block can restore it; otherwise later tests in the same JVM would
        // run in the German locale.
        val locale = Locale.getDefault()
        // The German locale writes 12.5 as "12,5", so parsing the row back must read the comma as
        // the decimal mark.
        Locale.setDefault(Locale.GERMANY)
        try {
            val receipt = DocumentMenuItemType.TOTAL_COST.toPresentation(PARKING, Document(receipt = Receipt(cost = 12.5)), null)
            assertEquals(12.5, listOf(receipt).toDocument(PARKING, app).receipt?.cost)
            // The same round trip for a registration fee, here a whole amount.
            val fee = DocumentMenuItemType.FEE.toPresentation(VEHICLE_REGISTRATION, Document(vehicleRegistration = VehicleRegistration(registrationFee = 80.0)), null)
            assertEquals(80.0, listOf(fee).toDocument(VEHICLE_REGISTRATION, app).vehicleRegistration?.registrationFee)
        } finally {
            Locale.setDefault(locale)
        }
    }
}
