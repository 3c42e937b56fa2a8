/*
 * Extends the SDK's MojioClient so that, besides the APIs the base class builds, it also creates a
 * TimelineApi aimed at the branded environment's extra API URL. Only the nested Builder can
 * construct it, and the constructor forwards every argument unchanged to the base class. The
 * Builder reuses the base builder's fields and adds a typed BrandedMojioEnvironment reference,
 * which build() hands to the constructor in place of the base environment.
 * environment(BrandedMojioEnvironment) must be called before build(); otherwise reading the
 * lateinit field throws UninitializedPropertyAccessException.
 */
package io.moj.motion.data

import com.google.gson.Gson
import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioClient
import io.moj.java.sdk.auth.Authenticator
import io.moj.java.sdk.auth.Client
import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.java.sdk.model.interfaces.Base64Decoder
import io.moj.motion.base.environment.BrandedMojioEnvironment
import io.moj.motion.base.util.xMojioApiUrl
import io.moj.motion.data.api.TimelineApi
import okhttp3.Interceptor
import retrofit2.Retrofit
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class MojioClientNew private constructor(
    client: Client,
    environment: io.moj.motion.base.environment.BrandedMojioEnvironment,
    gson: Gson,
    base64Decoder: Base64Decoder,
    authenticator: Authenticator,
    interceptor: Interceptor,
    requestExecutor: ExecutorService,
    callbackExecutor: Executor?,
    logging: Boolean,
    timeout: Int?,
    acceptedTenants: List<String>?,
    userAgent: String?,
    deviceIdProvider: DeviceIdProvider?
) : MojioClient(
    environment,
    client,
    gson,
    base64Decoder,
    authenticator,
    interceptor,
    requestExecutor,
    callbackExecutor,
    logging,
    timeout,
    acceptedTenants,
    userAgent,
    deviceIdProvider
) {
    /**
     * Stays null until initAuthenticatedApis runs, and stays null if that call receives a null
     * builder, because the safe-call chain stops at the first null.
     */
    var timelineApi: TimelineApi? = null

    override fun initAuthenticatedApis(retrofitBuilder: Retrofit.Builder?) {
        // The base class builds its APIs first. The Retrofit builder is then changed in place to
        // the extra base URL, so the base APIs keep the URL they were built with.
        super.initAuthenticatedApis(retrofitBuilder)
        // The constructor is private and build() always passes a BrandedMojioEnvironment, so this
        // cast holds for every instance made through Builder.
        val brandedEnvironment = environment as BrandedMojioEnvironment
        // The context carried by the branded environment is needed to resolve the extension's URL.
        timelineApi = retrofitBuilder
            ?.baseUrl(environment.xMojioApiUrl(brandedEnvironment.context))
            ?.build()
            ?.create(TimelineApi::class.java)
    }

    override fun getAuthenticator(): Authenticator {
        return super.getAuthenticator()
    }


    /**
     * The client key and secret go straight to the base builder. Every other setting is stored by
     * the base builder and read back in build().
     */
    class Builder(clientKey: String, clientSecret: String) : MojioClient.Builder(clientKey, clientSecret) {
        /**
         * Only environment(BrandedMojioEnvironment) sets this field. Setting the environment
         * through the base builder's own method leaves it uninitialized.
         */
        private lateinit var brandedMojioEnvironment: BrandedMojioEnvironment
        /**
         * Reads the values gathered by the base builder's setters and swaps in the branded
         * environment.
         */
        override fun build(): MojioClientNew {
            return MojioClientNew(
                client,
                brandedMojioEnvironment,
                gson,
                base64Decoder,
                authenticator,
                interceptor,
                requestExecutor,
                callbackExecutor,
                logging,
                timeout,
                acceptedTenants,
                userAgent,
                deviceIdProvider
            )
        }

        fun environment(environment: BrandedMojioEnvironment): MojioClientNew.Builder {
            // Registers the same object with the base builder as a plain Environment. The branded
            // type is kept separately so build() can use it.
            super.environment(environment as Environment)
            brandedMojioEnvironment = environment
            return this
        }

        /**
         * This override and the ones below only narrow the return type to Builder. That way a
         * chain such as gson(g).environment(e).build() keeps the branded overload and a
         * MojioClientNew result.
         */
        override fun gson(gson: Gson?): Builder {
            super.gson(gson)
            return this
        }

        override fun base64Decoder(base64Decoder: Base64Decoder?): Builder {
            super.base64Decoder(base64Decoder)
            return this
        }

        override fun authenticator(authenticator: Authenticator?): Builder {
            super.authenticator(authenticator)
            return this
        }

        override fun interceptor(interceptor: Interceptor?): Builder {
            super.interceptor(interceptor)
            return this
        }

        override fun requestExecutor(requestExecutor: ExecutorService?): Builder {
            super.requestExecutor(requestExecutor)
            return this
        }

        override fun callbackExecutor(callbackExecutor: Executor?): Builder {
            super.callbackExecutor(callbackExecutor)
            return this
        }

        override fun logging(logging: Boolean): Builder {
            super.logging(logging)
            return this
        }

        override fun timeout(timeout: Int?): Builder {
            super.timeout(timeout)
            return this
        }

        override fun acceptedTenants(acceptedTenants: MutableList<String>?): Builder {
            super.acceptedTenants(acceptedTenants)
            return this
        }

        override fun userAgent(userAgent: String?): Builder {
            super.userAgent(userAgent)
            return this
        }

        override fun deviceIdProvider(deviceIdProvider: DeviceIdProvider?): Builder {
            super.deviceIdProvider(deviceIdProvider)
            return this
        }

    }
}
