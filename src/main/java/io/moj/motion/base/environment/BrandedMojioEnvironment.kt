/*
 * Implements the SDK Environment by building accounts, API, push and websocket URLs from helper
 * functions that read the given Android context, while the prefix comes from the wrapped
 * MojioEnvironment. The companion builds an instance from a key passed to
 * MojioEnvironment.valueOf. The password recovery URL is the accounts URL with a fixed path added.
 */
package io.moj.motion.base.environment

import android.content.Context
import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioEnvironment
import io.moj.motion.base.R
import io.moj.motion.base.util.identityUrl
import io.moj.motion.base.util.pushUrl
import io.moj.motion.base.util.v1ApiUrl
import io.moj.motion.base.util.v2ApiUrl
import io.moj.motion.base.util.websocketUrl

open class BrandedMojioEnvironment(val context: Context, val mojioEnvironment: MojioEnvironment) : Environment {

    val brandApiPrefix: String = context.getString(R.string.app_environment_mojio_api_prefix)

    override fun getAccountsUrl(): String? {
        return identityUrl(context)
    }

    override fun getPasswordRecoveryUrl(): String {
        return getAccountsUrl() + PATH_FORGOT_PASSWORD
    }

    override fun getApiUrl(): String {
        return v2ApiUrl(context)
    }

    /**
     * Only version 1 maps to the v1 URL; any other number, such as 0 or 3, gets the v2 URL.
     */
    override fun getApiUrl(version: Int): String {
        return if (version == 1) {
            v1ApiUrl(context)
        } else {
            v2ApiUrl(context)
        }
    }

    override fun getPushUrl(): String {
        return pushUrl(context)
    }

    /**
     * The version argument is ignored, so every version gets the same push URL; the websocket
     * overload below works the same way.
     */
    override fun getPushUrl(version: Int): String {
        return pushUrl(context)
    }

    override fun getWsUrl(): String {
        return websocketUrl(context)
    }

    override fun getWsUrl(version: Int): String {
        return websocketUrl(context)
    }

    override fun getPrefix(): String {
        return mojioEnvironment.prefix
    }

    companion object {

        private const val PATH_FORGOT_PASSWORD = "/account/forgot-password"

        fun valueOf(context: Context, key: String): BrandedMojioEnvironment {
            val environment = MojioEnvironment.valueOf(key)

            return BrandedMojioEnvironment(context, environment)
        }
    }
}
