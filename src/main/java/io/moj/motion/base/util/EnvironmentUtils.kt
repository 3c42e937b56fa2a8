/*
 * Converts between stored environment keys and BrandedMojioEnvironment, and builds base URLs for
 * each backend service. Every URL extension picks a MojioUrlDomain and an override preference,
 * then delegates to getMojioUrl. getMojioUrl returns the stored override for a CUSTOM environment
 * when one is set. Otherwise it joins protocol, a prefix, and the domain suffix.
 */
package io.moj.motion.base.util

import android.content.Context
import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioEnvironment
import io.moj.motion.base.R
import io.moj.motion.base.environment.BrandedMojioEnvironment
import io.moj.motion.base.environment.MojioUrlDomain
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.preferences.Preference.*

object EnvironmentUtils {

	private const val PROJECT_CODE = "phoenix"

	// Returns null for a null key or for a key that valueOf rejects with IllegalArgumentException.
	// Any other exception still propagates to the caller.
	fun fromKey(context: Context, key: String?): BrandedMojioEnvironment? {
		if (key == null) return null
		return try {
			BrandedMojioEnvironment.valueOf(context, key)
		} catch (e: IllegalArgumentException) {
			null
		}
	}

	// Yields the enum name of the wrapped MojioEnvironment. Any environment that is null or not a
	// BrandedMojioEnvironment has no key.
	fun getKey(environment: Environment?): String? {
		if (environment == null || environment !is BrandedMojioEnvironment) return null
		return environment.mojioEnvironment.name
	}

	// Wraps the environment label in the project code and hyphens; for example, PREPROD gives
	// "phoenix-fut-". Because the when is an exhaustive expression over the enum, adding a
	// MojioEnvironment constant stops compilation until it gets a label here.
	fun buildUrlPrefix(mojioEnvironment: MojioEnvironment): String {
		return "$PROJECT_CODE-${
			when (mojioEnvironment) {
				MojioEnvironment.PROD -> "production"
				MojioEnvironment.PREPROD -> "fut"
				MojioEnvironment.STAGING -> "staging"
				MojioEnvironment.DEVELOP -> "develop"
				MojioEnvironment.CUSTOM -> "custom"
				MojioEnvironment.BETA -> "beta"
				MojioEnvironment.TRIAL -> "trial"
			}
		}-"
	}

	// Falls back to the environment named by the app_default_mojio_environment_prefix resource,
	// and then to PROD if fromPrefix finds no match for that resource.
	fun resolve(context: Context, environment: BrandedMojioEnvironment?) = environment ?:
	BrandedMojioEnvironment(context, MojioEnvironment.fromPrefix(context.getString(R.string.app_default_mojio_environment_prefix))
		?: MojioEnvironment.PROD)
}

fun Environment.identityUrl(context: Context) = getMojioUrl(context, MojioUrlDomain.IDENTITY, ENVIRONMENT_URL_IDENTITY)

fun Environment.v1ApiUrl(context: Context) = getMojioUrl(context, MojioUrlDomain.V1API, ENVIRONMENT_URL_V1_API)

fun Environment.v2ApiUrl(context: Context) = getMojioUrl(context, MojioUrlDomain.V2API, ENVIRONMENT_URL_LEGACY_API)

fun Environment.xMojioApiUrl(context: Context) = getMojioUrl(context, MojioUrlDomain.SF_API, ENVIRONMENT_URL_SF_API)

/**
 * Shares ENVIRONMENT_URL_SF_API with xMojioApiUrl, so one stored override applies to both URLs.
 */
fun Environment.deviceApiUrl(context: Context) = getMojioUrl(context, MojioUrlDomain.DEVICE_API, ENVIRONMENT_URL_SF_API)

fun Environment.pushUrl(context: Context) = getMojioUrl(context, MojioUrlDomain.PUSH, ENVIRONMENT_URL_PUSH)

fun Environment.websocketUrl(context: Context) = getMojioUrl(context, MojioUrlDomain.WEBSOCKET, ENVIRONMENT_URL_WEBSOCKET)

fun Environment.servicesApiUrl(context: Context) = getMojioUrl(context, MojioUrlDomain.SERVICES, ENVIRONMENT_URL_SERVICE)

fun Environment.servicelinkApiUrl(context: Context) = getMojioUrl(context, MojioUrlDomain.SERVICE_LINK, ENVIRONMENT_URL_SERVICELINK)

fun Environment.imagesApiUrl(context: Context) = getMojioUrl(context, MojioUrlDomain.IMAGES, ENVIRONMENT_URL_IMAGE)

/**
 * Appends the image path to imagesApiUrl, so it inherits that URL's override and prefix rules.
 */
fun Environment.imagesRetrievalApiUrl(imageId: String?, context: Context) = "${this.imagesApiUrl(context)}/images/${imageId}"

fun Environment.getMojioUrl(context: Context, domain: MojioUrlDomain, customOverridePref: Preference): String {
    val isBranded = this is BrandedMojioEnvironment
    val environment = if (isBranded) this as BrandedMojioEnvironment else null
    // Adds a trailing hyphen only when the prefix is non-empty: a prefix "api" becomes "api-",
    // while a null or empty prefix becomes "".
    val prefix = "${this.prefix.orEmpty()}${if (this.prefix != null && this.prefix != "") "-" else ""}"

    // A custom environment uses the stored override URL when one is set
    val customEnvironmentUrl = if (environment?.mojioEnvironment == MojioEnvironment.CUSTOM && !customOverridePref.getValue(context).isNullOrEmpty()) {
        customOverridePref.getValue(context).orEmpty()
    } else {
        null
    }

    // DEVELOP uses the Environment's own prefix, not the brand prefix plus the phoenix label built
    // below.
    val fullUrl = if (environment?.mojioEnvironment == MojioEnvironment.DEVELOP) {
        "${domain.protocol}$prefix${domain.suffix}"
    } else {
        val brandEnvironment = environment
        // Any other branded environment gets protocol, brandApiPrefix, the buildUrlPrefix label,
        // and suffix; STAGING, for example, puts "phoenix-staging-" between the brand prefix and
        // the suffix. A non-branded Environment falls back to its own prefix, as DEVELOP does.
        if (brandEnvironment != null) {
            "${domain.protocol}${brandEnvironment.brandApiPrefix}${EnvironmentUtils.buildUrlPrefix(brandEnvironment.mojioEnvironment)}${domain.suffix}"
        } else {
            "${domain.protocol}$prefix${domain.suffix}"
        }
    }

    // The override wins only when it was set above, meaning a CUSTOM environment with a non-empty
    // stored value. Otherwise the composed URL is returned.
    return customEnvironmentUrl ?: fullUrl.orEmpty()
}
