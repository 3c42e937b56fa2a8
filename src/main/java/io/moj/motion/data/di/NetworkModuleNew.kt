/*
 * Registers the network layer as Koin singletons, each built lazily on first request and then
 * shared. The client reads the stored environment preference and app resources, and takes its
 * authenticator, Gson and device ID provider from other definitions in the container.
 */
package io.moj.motion.data.di

import android.os.Build
import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.module.utility.android.encoding.AndroidBase64Decoder
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.motion.base.environment.BrandedMojioEnvironment
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.EnvironmentUtils
import io.moj.motion.data.MojioClientNew
import io.moj.motion.data.R
import io.moj.motion.data.TrackerRequestInterceptor
import io.moj.motion.data.cache.logging.NetworkLogPersist
import io.moj.motion.data.cache.timeline.TimelinePersist
import io.moj.motion.data.datasource.TimelineDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

const val ENVIRONMENT_PROPERTY = "environment_property"

val networkModule = module {
    single<MojioClientNew> {
        val defaultEnvironmentTarget = MojioEnvironment.values().toList()[0]
        // Maps the saved environment key to a target. The key must resolve to a target with an
        // environment, or the non-null assertion below throws when the client is first resolved.
        val selectedEnvironmentTarget = EnvironmentUtils.fromKey(
            androidContext(),
            Preference.ENVIRONMENT.getValue(androidContext())
        )

        // The user agent joins the app name, app version and Android release. The timeout comes
        // from an integer resource.
        MojioClientNew.Builder(
            "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"
        )
            .environment(
                BrandedMojioEnvironment(
                    androidContext(),
                    selectedEnvironmentTarget?.mojioEnvironment!!
                )
            )
            .logging(false)
            .authenticator(get())
            .interceptor(TrackerRequestInterceptor(androidContext()))
            .gson(get())
            .base64Decoder(AndroidBase64Decoder())
            .timeout(androidContext().resources.getInteger(R.integer.network_connection_timeout_30s))
            .userAgent("${androidContext().getString(R.string.app_name)}/${DeviceUtils.getAppVersion(androidContext())} (Android ${Build.VERSION.RELEASE})")
            .deviceIdProvider(get())
            .build()
    }
    // Each get() resolves a constructor argument by type from the container.
    single<TimelinePersist> { TimelinePersist(get()) }
    single<TimelineDataSource> { TimelineDataSource(get(), get()) }
    single<NetworkLogPersist> { NetworkLogPersist(get()) }
}
