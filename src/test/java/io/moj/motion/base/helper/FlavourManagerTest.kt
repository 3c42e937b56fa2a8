/*
 * Checks feature support and brand detection in FlavourManager under Robolectric. Devices are
 * built from JSON with Gson and their firmware versions registered with mojioMR1Manager, whose
 * stored list decides the firmware-gated features. Brand answers come from mojioBrandManager,
 * which works from device IMEIs.
 */
package io.moj.motion.base.helper

import android.content.Context
import com.google.gson.Gson
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.motion.base.R
import io.moj.motion.base.helper.FlavourManager.TMobileType
import io.moj.motion.base.model.Feature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FlavourManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val flavourManager = FlavourManager(context)

    /**
     * A null firmware writes a JSON null, so that Mojio has no firmware version.
     */
    private fun mojio(id: String, imei: String, firmware: String? = null): Mojio =
        Gson().fromJson("""{"id":"$id","imei":"$imei","mainFirmwareVersion":${firmware?.let { "\"$it\"" }}}""", Mojio::class.java)

    @Test
    fun featuresFollowTheFlagsAndTheDeviceFirmware() {
        val mr1 = mojio("m1", "861251000000001", "abc-3.06")
        val old = mojio("m2", "861251000000002", "3.04")
        flavourManager.mojioMR1Manager.addOrUpdateMojiosVersions(listOf(mr1, old))
        val vehicleWithService = Gson().fromJson("""{"nextService":{}}""", Vehicle::class.java)

        assertTrue(flavourManager.isFeatureSupported(Feature.SEATBELTS, null, mr1))
        assertFalse(flavourManager.isFeatureSupported(Feature.BRAKE_FLUID, null, old))
        // A device never registered with mojioMR1Manager gets no firmware-gated feature.
        assertFalse(flavourManager.isFeatureSupported(Feature.SEATBELTS, null, mojio("m3", "1")))
        // Smart maintenance needs a vehicle that carries nextService. An empty object is enough,
        // but a bare Vehicle() is not.
        assertTrue(flavourManager.isFeatureSupported(Feature.SMART_MAINTENANCE, vehicleWithService, mr1))
        assertFalse(flavourManager.isFeatureSupported(Feature.SMART_MAINTENANCE, Vehicle(), mr1))
        // smart fuel is on in this build, so low fuel is off
        assertTrue(flavourManager.isFeatureSupported(Feature.SMART_FUEL, null, null))
        assertFalse(flavourManager.isFeatureSupported(Feature.LOW_FUEL, null, null))
        assertTrue(flavourManager.isFeatureSupported(Feature.COMMON, null, null))

        // After the stored versions are cleared, mr1 loses seatbelts even though its own firmware
        // field is unchanged, so support is read from the manager's list.
        flavourManager.mojioMR1Manager.clearMojiosVersions()
        assertFalse(flavourManager.isFeatureSupported(Feature.SEATBELTS, null, mr1))
    }

    @Test
    fun brandsAreTakenFromTheImeiPrefixes() {
        val brands = flavourManager.mojioBrandManager
        // One IMEI with each recognised prefix gives TmusMetro, and extra IMEIs with the same
        // prefix do not change that. The unrecognised 123 is ignored in the MetroOnly case, and an
        // empty list gives Undefined.
        assertEquals(TMobileType.TmusOnly, brands.detectTMobileBrandByImeis(listOf("861251000000001")))
        assertEquals(TMobileType.TmusMetro, brands.detectTMobileBrandByImeis(listOf("861251000000001", "352301000000001")))
        assertEquals(TMobileType.TmusMetro, brands.detectTMobileBrandByImeis(listOf("861251000000001", "352301000000001", "352301000000002")))
        assertEquals(TMobileType.MetroOnly, brands.detectTMobileBrandByImeis(listOf("352301000000001", "123")))
        assertEquals(TMobileType.Undefined, brands.detectTMobileBrandByImeis(emptyList()))
        assertEquals(TMobileType.Undefined, brands.lastKnownTMobileType)

        assertEquals(R.string.onboarding_customer_support_contact_metro, brands.onboardingContactSupport("352301000000001"))
        assertEquals(R.string.onboarding_customer_support_contact, brands.onboardingContactSupport(null))
        // IMEIs starting 357881 count as MDI devices, and such a device hides the extra Wi-Fi
        // features that a device starting 861251 shows.
        assertTrue(brands.isMdiDevice("357881100000001"))
        assertFalse(context.showWiFiAdditionalFeatures(mojio("m4", "357881100000001"), brands))
        assertTrue(context.showWiFiAdditionalFeatures(mojio("m5", "861251000000001"), brands))
    }
}
