/*
 * Overrides each account, API, push, prefix and websocket getter here to return the single mutable
 * url, so all of them point at one address; the versioned overloads ignore their version.
 */
package io.moj.mobile.android.motion.ui.settings.account

import android.content.Context

import io.moj.java.sdk.MojioEnvironment
import io.moj.motion.base.environment.BrandedMojioEnvironment

import okhttp3.HttpUrl

class TestBrandedMojioEnvironment(context: Context, mojioEnvironment: MojioEnvironment) : BrandedMojioEnvironment(
    context, mojioEnvironment
) {
    /**
     * Until assigned, every getter returns the string "null", because Kotlin's toString on a null
     * reference gives that.
     */
    var url: HttpUrl? = null

    override fun getAccountsUrl() = url.toString()

    override fun getPasswordRecoveryUrl() = url.toString()

    override fun getApiUrl() = url.toString()

    override fun getApiUrl(version: Int) = url.toString()

    override fun getPushUrl() = url.toString()

    override fun getPushUrl(version: Int) = url.toString()

    override fun getPrefix() = url.toString()

    override fun getWsUrl() = url.toString()


    override fun getWsUrl(version: Int) = url.toString()
}
