/*
 * Checks how BrandedMojioEnvironment builds its URLs and how EnvironmentUtils maps keys to
 * environments. Hosts combine project, environment and service names, with a version path where
 * the API has one. Stored preference URLs take over only for the custom environment. Plain
 * Environment implementations are handled by their prefix alone.
 */
package io.moj.motion.base.util

import android.content.Context
import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioEnvironment
import io.moj.motion.base.environment.BrandedMojioEnvironment
import io.moj.motion.base.preferences.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EnvironmentUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun branded(environment: MojioEnvironment) = BrandedMojioEnvironment(context, environment)

    @Test
    fun brandedEnvironmentsNameTheirHostsAfterTheProjectAndEnvironment() {
        val prod = branded(MojioEnvironment.PROD)
        // The version passed to getApiUrl replaces the default v2 path segment, and the websocket
        // URL keeps the same host with a wss scheme.
        assertEquals("https://phoenix-production-api.telematics.example/v2", prod.apiUrl)
        assertEquals("https://phoenix-production-api.telematics.example/v1", prod.getApiUrl(1))
        assertEquals("wss://phoenix-production-api.telematics.example/v2", prod.wsUrl)
        // PREPROD's host uses fut in place of the environment name, and the image URL ends with
        // the image id that was passed in.
        assertEquals("https://phoenix-fut-identity.telematics.example/account/forgot-password",
            branded(MojioEnvironment.PREPROD).passwordRecoveryUrl)
        assertEquals("https://phoenix-trial-images.telematics.example/images/42",
            branded(MojioEnvironment.TRIAL).imagesRetrievalApiUrl("42", context))
        // develop keeps its plain prefix
        assertEquals("https://develop-push.telematics.example/v2", branded(MojioEnvironment.DEVELOP).pushUrl)
    }

    @Test
    fun aStoredUrlOverridesOnlyTheCustomEnvironment() {
        val custom = branded(MojioEnvironment.CUSTOM)
        // With no stored override, CUSTOM builds its host from the same pattern as any other
        // environment.
        assertEquals("https://phoenix-custom-servicelink.telematics.example", custom.servicelinkApiUrl(context))

        // The stored URL replaces the custom host whole, scheme and port included, while PROD
        // keeps its built host.
        Preference.ENVIRONMENT_URL_SERVICELINK.setValue(context, "http://127.0.0.1:8080/servicelink", true)
        assertEquals("http://127.0.0.1:8080/servicelink", custom.servicelinkApiUrl(context))
        assertEquals("https://phoenix-production-servicelink.telematics.example",
            branded(MojioEnvironment.PROD).servicelinkApiUrl(context))
        // the device API reads the SF API override
        Preference.ENVIRONMENT_URL_SF_API.setValue(context, "http://127.0.0.1:8080/sf", true)
        assertEquals("http://127.0.0.1:8080/sf", custom.deviceApiUrl(context))
    }

    @Test
    fun environmentKeysPlainEnvironmentsAndTheDefault() {
        // Keys are enum names, and an unknown or null key gives null rather than a default.
        assertEquals(MojioEnvironment.STAGING, EnvironmentUtils.fromKey(context, "STAGING")?.mojioEnvironment)
        assertNull(EnvironmentUtils.fromKey(context, "NOWHERE"))
        assertNull(EnvironmentUtils.fromKey(context, null))
        assertEquals("BETA", EnvironmentUtils.getKey(branded(MojioEnvironment.BETA)))
        val plain = object : Environment {
            override fun getAccountsUrl() = ""
            override fun getPasswordRecoveryUrl() = ""
            override fun getApiUrl() = ""
            override fun getApiUrl(version: Int) = ""
            override fun getPushUrl() = ""
            override fun getPushUrl(version: Int) = ""
            override fun getWsUrl() = ""
            override fun getWsUrl(version: Int) = ""
            override fun getPrefix() = "qa"
        }
        // An Environment that is not branded has no key, yet v2ApiUrl still builds a host from its
        // prefix, qa, with no project part.
        assertNull(EnvironmentUtils.getKey(plain))
        assertEquals("https://qa-api.telematics.example/v2", plain.v2ApiUrl(context))
        // an empty default prefix resolves to production
        assertEquals(MojioEnvironment.PROD, EnvironmentUtils.resolve(context, null).mojioEnvironment)
        val beta = branded(MojioEnvironment.BETA)
        // An environment passed in is returned as is; only null falls back.
        assertEquals(beta, EnvironmentUtils.resolve(context, beta))
    }
}
