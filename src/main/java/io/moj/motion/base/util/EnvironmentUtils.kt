package io.moj.motion.base.util

import android.content.Context
import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioEnvironment
import io.moj.motion.base.R
import io.moj.motion.base.environment.BrandedMojioEnvironment

object EnvironmentUtils {

	private const val PROJECT_CODE = "phoenix"

	/**
	 * Returns null for a null key or when valueOf rejects the key with IllegalArgumentException.
	 */
	fun fromKey(context: Context, key: String?): BrandedMojioEnvironment? {
		if (key == null) return null
		return try {
			BrandedMojioEnvironment.valueOf(context, key)
		} catch (e: IllegalArgumentException) {
			null
		}
	}

	fun getKey(environment: Environment?): String? {
		if (environment == null || environment !is BrandedMojioEnvironment) return null
		return environment.mojioEnvironment.name
	}

	/**
	 * Returns a prefix that ends with a hyphen, for example PROD gives "phoenix-production-" and
	 * PREPROD gives "phoenix-fut-". The when covers every enum constant, so adding a constant
	 * without a branch stops compilation.
	 */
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

	/**
	 * A non-null environment is returned unchanged. Otherwise the app's default prefix resource is
	 * used, and PROD is used when that prefix matches no environment.
	 */
	fun resolve(context: Context, environment: BrandedMojioEnvironment?) = environment ?:
	BrandedMojioEnvironment(context, MojioEnvironment.fromPrefix(context.getString(R.string.app_default_mojio_environment_prefix))
		?: MojioEnvironment.PROD)
}
