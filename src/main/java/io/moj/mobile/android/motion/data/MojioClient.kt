/*
 * Extends the SDK's Mojio client with the app's extra Retrofit APIs, each bound to a base URL
 * taken from the branded environment. The Builder collects settings through the SDK builder and
 * hands them to the private constructor. initAuthenticatedApis reuses one Retrofit builder for all
 * authenticated APIs and changes its base URL before each create. The order of those steps matters
 * because the builder is mutable: SFApi gets its own converters for a moment, and the image API is
 * built last with its own OkHttp client. restrictedApi is made apart from that builder, on a fresh
 * Retrofit instance in init.
 */
package io.moj.mobile.android.motion.data

import com.google.gson.Gson
import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioInterceptor
import io.moj.java.sdk.auth.Authenticator
import io.moj.java.sdk.auth.Client
import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.java.sdk.logging.LoggingInterceptor
import io.moj.java.sdk.model.interfaces.Base64Decoder
import io.moj.mobile.android.motion.data.util.ImageApiInterceptor
import io.moj.motion.base.environment.BrandedMojioEnvironment
import io.moj.motion.base.util.deviceApiUrl
import io.moj.motion.base.util.identityUrl
import io.moj.motion.base.util.imagesApiUrl
import io.moj.motion.base.util.servicelinkApiUrl
import io.moj.motion.base.util.servicesApiUrl
import io.moj.motion.base.util.xMojioApiUrl
import io.moj.motion.data.api.BootstrapApi
import io.moj.motion.data.api.IdentityApi
import io.moj.motion.data.api.ImageApi
import io.moj.motion.data.api.PushNotificationApi
import io.moj.motion.data.api.RestrictedMojioApi
import io.moj.motion.data.api.SFApi
import io.moj.motion.data.api.ServiceLinkApi
import io.moj.motion.data.api.ServicesApi
import io.moj.motion.data.api.V1Api
import io.moj.motion.data.api.V2Api
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MojioClient private constructor(client: Client?, environment: BrandedMojioEnvironment, gson: Gson?,
                                            base64Decoder: Base64Decoder?, authenticator: Authenticator?,
                                            interceptor: Interceptor?, requestExecutor: ExecutorService?,
                                            callbackExecutor: Executor?, logging: Boolean, timeout: Int?,
                                            acceptedTenants: List<String?>?, userAgent: String?, deviceIdProvider: DeviceIdProvider?) :
        io.moj.java.sdk.MojioClient(environment, client, gson, base64Decoder, authenticator, interceptor, requestExecutor, callbackExecutor, logging, timeout, acceptedTenants, userAgent, deviceIdProvider) {
    companion object {
        /**
         * Used as the log tag by both the image client's logging interceptor and the restricted
         * client's logging interceptor.
         */
        private const val TAG = "Tracker"
    }

    /**
     * Every API field except restrictedApi is filled by initAuthenticatedApis, and each stays null
     * if that method gets a null builder.
     */
    var bootstrapApi: BootstrapApi? = null
    var identityApi: IdentityApi? = null

    var imageApi: ImageApi? = null
    var pushNotificationApi: PushNotificationApi? = null
    var serviceLinkApi: ServiceLinkApi? = null
    var servicesApi: ServicesApi? = null
    var sfApi: SFApi? = null
    var v1Api: V1Api? = null
    var v2Api: V2Api? = null
    var restrictedApi: RestrictedMojioApi? = null

    /**
     * restrictedApi is built only when both gson and userAgent are given; otherwise it stays null.
     */
    init {
        if (gson != null && userAgent != null) {
            this.restrictedApi = buildRestrictedMojioApi(environment, gson, logging, userAgent)
        }
    }

    override fun initAuthenticatedApis(builder: Retrofit.Builder?) {
        super.initAuthenticatedApis(builder)

        // The cast works only if the SDK's environment is the BrandedMojioEnvironment given to the
        // constructor; any other type throws ClassCastException.
        val sfEnvironment = environment as BrandedMojioEnvironment
        identityApi = builder?.baseUrl(sfEnvironment.identityUrl(sfEnvironment.context))?.build()?.create(IdentityApi::class.java)
        // The trailing slash is added because Retrofit needs a base URL that ends in "/" for
        // relative endpoint paths to resolve.
        v1Api = builder?.baseUrl("${environment.getApiUrl(1)}/")?.build()?.create(V1Api::class.java)
        v2Api = builder?.baseUrl("${environment.apiUrl}/")?.build()?.create(V2Api::class.java)
        pushNotificationApi = builder?.baseUrl("${environment.pushUrl}/")?.build()?.create(PushNotificationApi::class.java)

        // SF API needs empty bodies mapped to null, so its converters are swapped in temporarily
        builder?.converterFactories()?.let {
            // toList takes a snapshot of the original factories before clear(), so they can be put
            // back in the same order afterwards.
            val converterFactories = it.toList()
            it.apply {
                clear()
                // Retrofit asks factories in the order they were added, so the null-on-empty
                // converter gets the first chance at each SFApi response before Gson.
                add(NullOnEmptyConverterFactory())
                add(GsonConverterFactory.create(gson))
            }
            // Retrofit reads the converter list at build(), so SFApi keeps the swapped converters
            // after the list is restored below.
            sfApi = builder.baseUrl(sfEnvironment.xMojioApiUrl(sfEnvironment.context))
                    .build()
                    .create(SFApi::class.java)
            // Restoring the list keeps the null-on-empty handling out of the APIs built later on
            // the same builder.
            it.apply {
                clear()
                addAll(converterFactories)
            }
        }

        servicesApi = builder?.baseUrl(sfEnvironment.servicesApiUrl(sfEnvironment.context))?.build()?.create(ServicesApi::class.java)
        serviceLinkApi = builder?.baseUrl(sfEnvironment.servicelinkApiUrl(sfEnvironment.context))?.build()?.create(ServiceLinkApi::class.java)
        bootstrapApi = builder?.baseUrl(sfEnvironment.deviceApiUrl(sfEnvironment.context))?.build()?.create(BootstrapApi::class.java)

        // OkHttp application interceptors run in the order they are added: logging first, then the
        // SDK client interceptor if there is one, then the image interceptor.
        val imageOkBuilder = OkHttpClient.Builder().apply {
            addInterceptor(LoggingInterceptor(TAG, false))
            getClientInterceptor()?.let {
                addInterceptor(it)
            }
            // Gets the app context and the authenticator so image requests can be handled apart
            // from the shared client.
            addInterceptor(ImageApiInterceptor(sfEnvironment.context, authenticator))
            // Connect times out after 30000 ms (30 s), and reads and writes after 120000 ms (2
            // min) each, to give large image transfers room.
            connectTimeout(30000, TimeUnit.MILLISECONDS)
            readTimeout(120000, TimeUnit.MILLISECONDS)
            writeTimeout(120000, TimeUnit.MILLISECONDS)
        }

        // client() replaces the shared builder's OkHttp client, so this API must stay last; any
        // API created after it on this builder would also use the image client.
        imageApi = builder?.baseUrl(sfEnvironment.imagesApiUrl(sfEnvironment.context))?.client(imageOkBuilder.build())?.build()?.create(ImageApi::class.java)
    }

    override fun getAuthenticator(): Authenticator {
        return super.getAuthenticator()
    }

    /**
     * Each override only passes its value to the SDK builder and returns this class's Builder
     * type, so chained calls can still reach environment() and the branded build().
     */
    class Builder(clientKey: String?, clientSecret: String?) : io.moj.java.sdk.MojioClient.Builder(clientKey, clientSecret) {
        /**
         * Set only by environment(); calling build() before environment() throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var brandedMojioEnvironment: BrandedMojioEnvironment

        /**
         * An overload rather than an override: it also keeps the branded type, which the SDK
         * builder's environment setter does not hold.
         */
        fun environment(environment: BrandedMojioEnvironment): Builder {
            super.environment(environment)
            brandedMojioEnvironment = environment
            return this
        }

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

        override fun acceptedTenants(acceptedTenants: MutableList<String?>?): Builder {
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

        /**
         * Passes on the values gathered in the SDK builder, together with the branded environment
         * kept here.
         */
        override fun build(): MojioClient {
            return MojioClient(client, brandedMojioEnvironment, gson, base64Decoder, authenticator,
                    interceptor, requestExecutor, callbackExecutor, logging, timeout, acceptedTenants, userAgent, deviceIdProvider)
        }
    }

    /**
     * Builds a separate Retrofit and OkHttp stack that ignores the authenticated builder, so its
     * requests go through only the interceptors added here.
     */
    private fun buildRestrictedMojioApi(environment: Environment, gson: Gson, logging: Boolean, userAgent: String?): RestrictedMojioApi {
        val builder = OkHttpClient.Builder()
        val converterFactory = GsonConverterFactory.create(gson)
        // Logging here depends on the logging flag, while the image client always adds its logging
        // interceptor.
        if (logging) {
            builder.addInterceptor(LoggingInterceptor(TAG))
        }
        builder.apply {
            // Connect times out after 10000 ms (10 s), but reads and writes wait up to 600000 ms
            // (10 min) each.
            connectTimeout(10000, TimeUnit.MILLISECONDS)
            readTimeout(600000, TimeUnit.MILLISECONDS)
            writeTimeout(600000, TimeUnit.MILLISECONDS)
        }
        // Added after logging, so the logging interceptor sees each request before
        // MojioInterceptor runs.
        builder.addInterceptor(MojioInterceptor(userAgent))
        return Retrofit.Builder()
                .addConverterFactory(converterFactory)
                .baseUrl("${environment.apiUrl}/")
                .client(builder.build())
                .build()
                .create(RestrictedMojioApi::class.java)
    }
}
