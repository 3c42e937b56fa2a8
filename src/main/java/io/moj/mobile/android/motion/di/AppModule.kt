/*
 * Builds the Koin module for the app's data layer: one shared Gson, an authenticated Picasso image
 * loader, Cupboard persistence, the authenticator and device id provider, and the MojioClient
 * whose API objects are handed out through factories. Picasso and MojioClient both ask for
 * Authenticator, which resolves to the single MojioAuthenticator through its extra binding, and
 * MojioClient also reuses the shared Gson. Koin builds each `single` once, on first request, and
 * shares it. Each `factory` builds a fresh value on every injection. The environment comes from
 * the Koin property "environment_property", which has to be present when these singletons are
 * first built.
 */
package io.moj.mobile.android.motion.di

import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import io.moj.java.sdk.auth.Authenticator
import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.DataPersistenceManager
import io.moj.mobile.android.motion.data.DefaultDeviceIdProvider
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.feature.bootstrap.BootstrapDataSource
import io.moj.mobile.android.motion.data.gson.SosContactArrayJsonDeserializer
import io.moj.mobile.android.motion.data.util.DefaultTimelineIntentCreator
import io.moj.mobile.android.motion.data.util.PicassoAuthInterceptor
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.features.vehicles.photoPicker.CarPhotoPickerShownController
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingImeiValidator
import io.moj.mobile.android.motion.util.CoroutineContextProvider
import io.moj.mobile.android.motion.util.CoroutineContextProviderInterface
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.gson.DateDeserializer
import io.moj.mobile.android.motion.util.gson.GsonRequired
import io.moj.mobile.android.motion.util.gson.GsonRequiredDeserializer
import io.moj.motion.base.extention.getBoolean
import io.moj.motion.base.helper.ApptentiveManager
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.EnvironmentUtils
import io.moj.motion.data.TrackerRequestInterceptor
import io.moj.motion.data.api.IdentityApi
import io.moj.motion.data.api.ImageApi
import io.moj.motion.data.api.PushNotificationApi
import io.moj.motion.data.api.SFApi
import io.moj.motion.data.api.ServiceLinkApi
import io.moj.motion.data.api.ServicesApi
import io.moj.motion.data.api.V1Api
import io.moj.motion.data.api.V2Api
import io.moj.motion.data.model.sos.SosContact
import io.moj.motion.timeline.util.TimelineIntentCreator
import io.moj.mobile.module.utility.android.encoding.AndroidBase64Decoder
import io.moj.mobile.module.utility.android.os.DeviceUtils
import java.io.File
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.CupboardFactory
import nl.qbusict.cupboard.ProviderCompartment
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * Module value that is passed to Koin at startup. Nothing in it exists until it is first
 * requested.
 */
val appModule = module {

    // region Data

    single<Gson> {
        // Gson is built in two stages. This first instance has the SosContact array adapter, the
        // date pattern and pretty printing, and it is the instance passed into
        // GsonRequiredDeserializer.
        val gson = GsonBuilder()
            .registerTypeAdapter(
                Array<SosContact>::class.java,
                SosContactArrayJsonDeserializer()
            )
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .setPrettyPrinting()
            .create()

        // newBuilder copies the earlier settings, so the returned Gson keeps them and adds the
        // GsonRequired hierarchy adapter and DateDeserializer. Adapters registered with the
        // builder are consulted ahead of the one made from the date pattern.
        gson.newBuilder()
            .registerTypeHierarchyAdapter(
                GsonRequired::class.java,
                GsonRequiredDeserializer(gson)
            )
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .create()
    }

    single<Picasso> {
        // Image requests go through their own OkHttp client, which runs PicassoAuthInterceptor
        // with the shared Authenticator. The disk cache lives in cacheDir/picasso-cache with a cap
        // of Integer.MAX_VALUE bytes, about 2 GiB.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(PicassoAuthInterceptor(get<Authenticator>()))
            .cache(Cache(File(androidContext().cacheDir, "picasso-cache"), Integer.MAX_VALUE.toLong())).build()
        // Picasso sizes LruCache(context) from the available heap. Turning indicators off hides
        // the debug colour markers that show where an image was loaded from.
        Picasso.Builder(androidContext())
            .downloader(OkHttp3Downloader(okHttpClient))
            .memoryCache(LruCache(androidContext()))
            .indicatorsEnabled(false)
            .build()
    }

    single<Cupboard> {
        CupboardFactory.cupboard()
    }
    // Each injection gets a new compartment bound to the context, built over the one shared
    // Cupboard.
    factory<ProviderCompartment> {
        get<Cupboard>().withContext(androidContext())
    }
    single<DataPersistenceManager> {
        DataPersistenceManager(androidContext())
    }

    // The binds clause means get<Authenticator>() returns this same MojioAuthenticator instance
    // instead of creating a second one.
    single<MojioAuthenticator> {
        MojioAuthenticator(
            androidContext(),
            EnvironmentUtils.fromKey(androidContext(), getProperty("environment_property"))
        )
    } binds (arrayOf(Authenticator::class))

    single<DeviceIdProvider> {
        DefaultDeviceIdProvider(androidContext())
    }

    single<MojioClient> {
        // The MojioClient builder uses the same environment key. Because of the !!, a null from
        // fromKey makes the build throw.
        MojioClient.Builder("YOUR_APP_ID", "YOUR_APP_SECRET")
            .environment(EnvironmentUtils.fromKey(androidContext(), getProperty("environment_property"))!!)
            .logging(true)
            .authenticator(get<Authenticator>())
            .interceptor(TrackerRequestInterceptor(androidContext()))
            .gson(get<Gson>())
            .base64Decoder(AndroidBase64Decoder())
            .timeout(androidContext().resources.getInteger(R.integer.network_connection_timeout_30s))
            .acceptedTenants(androidContext().resources.getStringArray(R.array.supported_tenants).toMutableList())
            .userAgent(
                "${androidContext().getString(R.string.app_name)}/${DeviceUtils.getAppVersion(androidContext())} (Android ${Build.VERSION.RELEASE})"
            )
            .deviceIdProvider(get<DeviceIdProvider>())
            .build()
    }

    // This binding sits under DISPATCHER_IO_QUALIFIER, so anything injecting it has to ask for
    // that qualifier.
    single<CoroutineDispatcher>(DISPATCHER_IO_QUALIFIER) { Dispatchers.IO }

    single<GoogleApiClientHelper> {
        GoogleApiClientHelper(androidContext())
    }
    single<FlavourManager>{
        FlavourManager(androidContext())
    }
    single<PermissionManager>{
        PermissionManager()
    }
    single<ApptentiveManager>{
        ApptentiveManager(androidContext().app)
    }
    single<BootstrapDataSource> {
        // get() takes its type from the networkClient parameter that BootstrapDataSource declares.
        BootstrapDataSource(networkClient = get())
    }
    // endregion Data

    // region Dispatchers
    single<CoroutineContextProviderInterface>{
        // The object is referenced without a constructor call, so every injection gets that same
        // object.
        CoroutineContextProvider
    }
    // endregion Dispatchers

    // region APIs

    //region V2
    factory<V2Api> {
        // Each API factory reads the matching property from the single MojioClient every time it
        // is injected. The !! throws if that property is null.
        get<MojioClient>().v2Api!!
    }
    //endregion V2

    //region V1
    factory<V1Api> {
        get<MojioClient>().v1Api!!
    }
    //endregion V1

    //region Push Notification
    factory<PushNotificationApi> {
        get<MojioClient>().pushNotificationApi!!
    }
    //endregion Push Notification

    //region SFApi
    factory<SFApi> {
        get<MojioClient>().sfApi!!
    }
    //endregion SFApi

    //region ImageApi
    factory<ImageApi> {
        get<MojioClient>().imageApi!!
    }
    //endregion ImageApi

    //region IdentityApi
    factory<IdentityApi> {
        get<MojioClient>().identityApi!!
    }
    //endregion IdentityApi

    //region ServiceLinkApi
    factory<ServiceLinkApi> {
        get<MojioClient>().serviceLinkApi!!
    }
    //endregion ServiceLinkApi

    //region ServicesApi
    factory<ServicesApi> {
        get<MojioClient>().servicesApi!!
    }
    //endregion ServicesApi

    // endregion APIs

    factory<TimelineIntentCreator> {
        // A new creator is built per injection, using the application context.
        DefaultTimelineIntentCreator(androidContext())
    }

    factory<OnboardingImeiValidator> {
        // The whitelist flag is read from resources each time a validator is created.
        OnboardingImeiValidator(androidContext().getBoolean(R.bool.check_tmus_whitelist))
    }

    factory<CarPhotoPickerShownController> {
        // The second argument is resolved by get() from the type of the constructor parameter. The
        // third picks the preference key under which the shown-state map is stored.
        CarPhotoPickerShownController(
            androidApplication(),
            get(),
            Preference.CAR_PHOTO_PICKER_SHOWN_MAP
        )
    }
}
