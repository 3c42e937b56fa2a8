/*
 * Bootstraps the process, in this order: onCreate deletes three cached files under filesDir once,
 * starts Firebase, the external identity provider, optional crash logging and analytics, SQLCipher
 * and Joda-Time, and then builds the Koin graph for the saved environment before anything resolves
 * objects from it. Activity lifecycle callbacks keep a count of started activities; the first
 * start and the last stop drive UpdateServiceManager, and the count decides whether an expired
 * token broadcasts a session-expired event or logs out silently. While the process is paused, an
 * AccountManager listener records whether the app's account type disappeared, and the next resumed
 * activity turns that into the token-expiry path. Logout runs through at most one LogoutTask at a
 * time, which collects any further callbacks.
 */
package io.moj.mobile.android.motion

import android.accounts.AccountManager
import android.accounts.OnAccountsUpdateListener
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.Gson
import com.polidea.rxandroidble2.RxBleClient
import com.segment.analytics.Analytics
import com.squareup.picasso.Picasso

import io.intercom.android.sdk.Intercom
import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.java.sdk.auth.OnAccessTokenExpiredListener
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.data.DataPersistenceManager
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.UpdateServiceManager
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.di.modules
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.logging.CrashlyticsLogger
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.service.fcm.GetFirebaseTokensTask
import io.moj.mobile.android.motion.task.LogoutTask
import io.moj.mobile.android.motion.ui.featureNavigation.ExternalIdentityProvider
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.login.extAuth.ExtIdentityProvider
import io.moj.mobile.android.motion.util.AccountUtils
import io.moj.mobile.android.motion.util.NotificationUtils
import io.moj.mobile.android.motion.util.analytics.EventsFilterMiddleware
import io.moj.mobile.android.motion.util.extension.isFirebaseCrashlyticsEnabled
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.core.ILogoutCallback
import io.moj.motion.base.environment.BrandedMojioEnvironment
import io.moj.motion.base.event.LocalEvent
import io.moj.motion.base.event.LocalEventManager
import io.moj.motion.base.helper.ApptentiveManager
import io.moj.motion.base.helper.BaseHelper
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.EnvironmentUtils
import io.moj.motion.base.util.LocalTimeUtils
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.base.util.imagesApiUrl
import io.moj.motion.base.util.initDefaultMeasurementUnit
import io.moj.motion.base.util.servicelinkApiUrl
import io.moj.motion.base.util.servicesApiUrl
import io.moj.motion.base.util.xMojioApiUrl

import java.io.File

import net.danlew.android.joda.JodaTimeAndroid
import net.sqlcipher.database.SQLiteDatabase

import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.CupboardFactory

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Top-level [Application] subclass for the Motion application.
 */
open class App : Application(),
    Application.ActivityLifecycleCallbacks,
    OnAccessTokenExpiredListener,
    ILogoutCallback,
    BaseHelper.BaseModuleCallback,
    LifecycleObserver {

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so 0 means no
     * activity is started; for example, starting A then B gives 2, stopping A gives 1, and the
     * update service keeps running until the count returns to 0.
     */
    var activityCount: Int = 0
        private set

    /**
     * Assigned in onCreate before registerActivityLifecycleCallbacks, so the lifecycle callbacks
     * that use it never see it uninitialized.
     */
    lateinit var updateServiceManager: UpdateServiceManager
        private set
    /**
     * Set in onCreate and compared against each account's type by accountsUpdateListener.
     */
    private lateinit var appAccountType: String
    lateinit var externalIdentityProvider: ExtIdentityProvider
    /**
     * Written by accountsUpdateListener while the app is backgrounded, then read and cleared by
     * onActivityResumed.
     */
    private var isAccountRemoved: Boolean = false
    /**
     * Non-null while a logout is running; onLogout clears it because this App is passed to
     * LogoutTask as its ILogoutCallback.
     */
    private var logoutTask: LogoutTask? = null

    private val googleApiClientHelper: GoogleApiClientHelper by inject()

    /**
     * Scans the updated accounts and clears the flag on the first one whose type matches; if none
     * match, including an empty array, it marks the account as removed. For example, if only
     * accounts of other types remain, the flag becomes true.
     */
    private val accountsUpdateListener = OnAccountsUpdateListener { accounts ->
        for (i in accounts.indices) {
            if (accounts[i]?.type == appAccountType) {
                isAccountRemoved = false
                return@OnAccountsUpdateListener
            }
        }
        isAccountRemoved = true
    }

    @Deprecated(
        message = "Replace w/ interacting through DI directly",
        replaceWith = ReplaceWith("ComponentCallbacks.get()")
    )
    /**
     * Like the other delegating getters below, this resolves from the current Koin graph on every
     * access, so after setEnvironment restarts Koin it returns the object from the new graph.
     */
    val mojioClient: MojioClient
        get() = get()

    @Deprecated(
        message = "Replace w/ interacting through DI directly",
        replaceWith = ReplaceWith("ComponentCallbacks.get()")
    )
    val authenticator: MojioAuthenticator
        get() = get()

    @Deprecated(
        message = "Replace w/ interacting through DI directly",
        replaceWith = ReplaceWith("ComponentCallbacks.get()")
    )
    val dataPersistenceManager: DataPersistenceManager
        get() = get()

    @Deprecated(
        message = "Replace w/ interacting through DI directly",
        replaceWith = ReplaceWith("ComponentCallbacks.get()")
    )
    val flavourManager: FlavourManager
        get() = get()

    /**
     * Unlike its siblings, this returns the lazily injected delegate, which is resolved once on
     * first use and kept even if Koin is later restarted.
     */
    @Deprecated(message = "Replace w/ interacting through DI directly")
    val googleApiHelper: GoogleApiClientHelper
        get() = googleApiClientHelper

    @Deprecated(
        message = "Replace w/ interacting through DI directly",
        replaceWith = ReplaceWith("ComponentCallbacks.get()")
    )
    val permissionManager: PermissionManager
        get() = get()

    @Deprecated(
        message = "Replace w/ interacting through DI directly",
        replaceWith = ReplaceWith("ComponentCallbacks.get()")
    )
    val unitConversionManager: UnitConversionManager
        get() = get()

    @Deprecated(
        message = "Replace w/ interacting through DI directly",
        replaceWith = ReplaceWith("ComponentCallbacks.get()")
    )
    val apptentiveManager: ApptentiveManager
        get() = get()

    @Deprecated(
        message = "Replace w/ interacting through DI directly",
        replaceWith = ReplaceWith("ComponentCallbacks.get()")
    )
    val picasso: Picasso
        get() = get()

    @Deprecated(
        message = "Replace w/ interacting through DI directly",
        replaceWith = ReplaceWith("ComponentCallbacks.get()")
    )
    val gson: Gson
        get() = get()

    @Deprecated(
        message = "Replace w/ interacting through DI directly",
        replaceWith = ReplaceWith("ComponentCallbacks.get()")
    )
    val deviceIdProvider: DeviceIdProvider
        get() = get()

    /**
     * Returns CupboardFactory's cupboard on each access instead of going through Koin.
     */
    val dataManager: Cupboard get() = CupboardFactory.cupboard()

    override fun onCreate() {
        setTheme(R.style.BrandTheme_Branded)
        super.onCreate()
        // One-time cleanup of cached data files, tracked by the "fixed" flag
        try {
            // check if workaround was already executed
            val preferences = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE)
            // The "fixed" key makes the deletion run only once for the lifetime of the app's
            // preferences; delete() results are ignored, so missing files do not matter, and any
            // exception is swallowed so startup continues.
            if (!preferences.contains("fixed")) {
                val zoomTable = File(filesDir, "ZoomTables.data")
                val savedClientParameters = File(filesDir, "SavedClientParameters.data.cs")
                val serverControlledParameters =
                    File(filesDir, "DATA_ServerControlledParametersManager.data.v1.$packageName")
                zoomTable.delete()
                savedClientParameters.delete()
                serverControlledParameters.delete()
                preferences.edit().putBoolean("fixed", true).apply()
            }
        } catch (e: Exception) {
        }
        initFirebase()
        externalIdentityProvider = ExternalIdentityProvider(this).newProvider()
        externalIdentityProvider.init()
        // The installed handler saves the trace to preferences and then forwards to the previously
        // installed default handler, so that handler still runs; when there was none, the crash
        // simply ends there.
        if (isFirebaseCrashlyticsEnabled()) {
            Log.append(CrashlyticsLogger())
            val ueh = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread: Thread?, ex: Throwable ->
                captureCrashStacktrace(ex)
                ueh?.uncaughtException(thread, ex) ?: Unit
            }
        }

        // Segment analytics and Intercom start only when the resource flag is true, and the
        // Analytics singleton is set here once per process.
        if (resources.getBoolean(R.bool.app_analytics_enabled)) {
            val analytics = Analytics.Builder(this, resources.getString(R.string.analytics_write_key))
                .trackApplicationLifecycleEvents()
                .useSourceMiddleware(EventsFilterMiddleware())
                .build()
            Analytics.setSingletonInstance(analytics)
            Intercom.initialize(
                this,
                getString(R.string.intercom_client_id),
                getString(R.string.intercom_client_secret)
            )
        }
        // Load the SQLCipher native libraries
        initSqlCypher()
        // Initialize the Joda-Time library
        JodaTimeAndroid.init(this)

        // Resolves the environment from the key stored in preferences; initEnvironment writes the
        // key back and starts Koin, which must happen before googleApiClientHelper.connect()
        // below, because that lazily injected field needs the graph to exist on first use.
        initEnvironment(
            EnvironmentUtils.resolve(
                this,
                EnvironmentUtils.fromKey(this, Preference.ENVIRONMENT.getValue(this))
            )
        )

        // initialize account type
        appAccountType = AccountUtils.getMojioAccountType(this)

        // Initialize the default measurement unit
        initDefaultMeasurementUnit()

        // connect GoogleApiHelper
        googleApiClientHelper.connect()

        // Created before the lifecycle callbacks are registered two steps later.
        updateServiceManager = UpdateServiceManager(this)

        // create notification channels
        NotificationUtils.setupChannels(this)

        registerActivityLifecycleCallbacks(this)
        // Feeds the process-wide ON_PAUSE and ON_RESUME events into onAppBackground and
        // onAppForeground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Firebase tokens are requested only after the installation ID task succeeds; a failed task
     * skips the request without logging.
     */
    private fun initFirebase() {
        FirebaseApp.initializeApp(this)
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                GetFirebaseTokensTask(this@App).execute()
            }
        }
    }

    /**
     * The accounts listener is attached only while the whole process is in the background, and the
     * false argument stops AccountManager from calling it immediately with the current accounts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onAppBackground(): Unit = registerAccountListener()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppForeground(): Unit = unregisterAccountListener()

    /**
     * With a started activity, the UI is told through a local broadcast; with none, a logout
     * starts without any callback.
     */
    override fun onAccessTokenExpired() {
        if (activityCount > 0) {
            LocalEventManager.broadcast(this, LocalEvent.SESSION_EXPIRED)
        } else {
            logout(null)
        }
    }

    /**
     * Clearing the task lets the next doLogout start a fresh LogoutTask.
     */
    override fun onLogout() {
        logoutTask = null
    }

    /**
     * Restarts Koin with the new environment, so objects resolved later come from the new graph.
     */
    fun setEnvironment(environment: BrandedMojioEnvironment) = initEnvironment(environment)

    fun logout(callback: ILogoutCallback?) = doLogout(callback)

    /**
     * An UnsatisfiedLinkError is rethrown only when the VM reports itself as "Dalvik"; on other
     * VMs it is ignored and onCreate carries on.
     */
    private fun initSqlCypher() {
        try {
            SQLiteDatabase.loadLibs(this)
        } catch (error: UnsatisfiedLinkError) {
            if ("Dalvik" == System.getProperty("java.vm.name")) {
                throw error
            }
        }
    }

    /**
     * Persists the key first, then replaces any existing Koin graph with stopKoin and startKoin;
     * the !! throws if getKey returns null for this environment. MojioClient is fetched only after
     * startKoin, so the expiry listener is attached to the client of the new graph.
     */
    private fun initEnvironment(environment: BrandedMojioEnvironment) {
        Preference.ENVIRONMENT.setValue(this, EnvironmentUtils.getKey(environment))
        Log.d(TAG, "Accounts URL: ${environment.accountsUrl}")
        Log.d(TAG, "API URL: ${environment.apiUrl}")
        Log.d(TAG, "Push URL: ${environment.pushUrl}")
        Log.d(TAG, "Services API URL: ${environment.servicesApiUrl(this)}")
        Log.d(TAG, "Service link API URL: ${environment.servicelinkApiUrl(this)}")
        Log.d(TAG, "SOS API URL: ${environment.xMojioApiUrl(this)}")
        Log.d(TAG, "Image server URL: ${environment.imagesApiUrl(this)}")
        Log.d(TAG, "V3 API URL: ${environment.xMojioApiUrl(this)}")
        Log.d(TAG, "Gas Stations API URL: ${environment.servicelinkApiUrl(this)}")

        stopKoin()
        startKoin {
            androidContext(applicationContext)
            properties(
                mapOf("environment_property" to EnvironmentUtils.getKey(environment)!!)
            )
            modules(modules)
        }
        BaseHelper.setCallback(this)
        get<MojioClient>().setOnAccessTokenExpiredListener(this)
    }

    /**
     * Synchronized so concurrent calls share a single task: the first call starts it, a later call
     * with a callback appends that callback, and a later call with null does nothing while a task
     * is running.
     */
    @Synchronized
    private fun doLogout(callback: ILogoutCallback?) {
        if (logoutTask == null) {
            Log.d(TAG, "Starting new LogoutTask...")
            logoutTask = if (callback != null) {
                LogoutTask(this, this, callback)
            } else {
                LogoutTask(this, this)
            }
            logoutTask!!.execute()
        } else if (callback != null) {
            Log.d(TAG, "Appending callback to already started LogoutTask...")
            logoutTask!!.appendCallback(callback)
        }
    }

    /**
     * Builds the message followed by at most MAX_STACKTRACE_LINES_TO_LOG frames, one per line; a
     * 50-frame trace keeps its top 20 frames. The result is written to a preference so it is still
     * there after the process dies.
     */
    private fun captureCrashStacktrace(ex: Throwable) {
        val builder = StringBuilder()
        val exMessage = ex.message
        if (exMessage != null) {
            builder.append(exMessage)
        }
        val elems = minOf(MAX_STACKTRACE_LINES_TO_LOG, ex.stackTrace.size)
        for (i in 0 until elems) {
            builder.append("\n" + ex.stackTrace[i])
        }
        Preference.APPLICATION_CRASHLOG.setValue(this, builder.toString(), true)
    }

    /*
     * Account changes detection
     */
    private fun registerAccountListener(): Unit =
        AccountManager.get(this).run { addOnAccountsUpdatedListener(accountsUpdateListener, null, false) }

    /**
     * Called on process ON_RESUME, so removals that happen while the app is in the foreground are
     * not tracked.
     */
    private fun unregisterAccountListener(): Unit =
        AccountManager.get(this).run { removeOnAccountsUpdatedListener(accountsUpdateListener) }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * Only the 0→1 transition records the session start time and starts the update service;
     * attachAll runs for every started activity, and the resource locale is reset to the system
     * locale each time.
     */
    override fun onActivityStarted(activity: Activity) {
        activityCount += 1
        if (activityCount == 1) {
            Log.i(TAG, "App brought to foreground")
            val currentTime = LocalTimeUtils.getCurrentLocalTime(this)
            Preference.SESSION_START_TIME.setValue(this, currentTime)
            try {
                updateServiceManager.start()
            } catch (e: IllegalStateException) {
                // Starting the service can fail while the app is still in the background
                Log.d(TAG, "Failed to start service manager because intents cannot be started in background")
            }
        }
        updateServiceManager.attachAll(activity)
        resources.configuration.locale = Resources.getSystem().configuration.locale
    }

    /**
     * An account removal seen while the app was backgrounded is handled as token expiry; because
     * an activity is started at this point, that normally takes the broadcast branch.
     */
    override fun onActivityResumed(activity: Activity) {
        if (isAccountRemoved) {
            onAccessTokenExpired()
            isAccountRemoved = false
        }
    }

    /**
     * Pairs with attachAll in onActivityStarted, so each activity detaches when it pauses.
     */
    override fun onActivityPaused(activity: Activity) {
        updateServiceManager.detachAll(activity)
    }

    /**
     * The update service stops only when the last started activity stops.
     */
    override fun onActivityStopped(activity: Activity) {
        activityCount -= 1
        if (activityCount == 0) {
            Log.i(TAG, "App is backgrounded")
            updateServiceManager.stop()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Lets BaseHelper request a logout through the same synchronized path.
     */
    override fun logoutFromBase(callback: ILogoutCallback) = doLogout(callback)

    /**
     * true opens the home screen in its normal state; false goes through the splash navigator.
     */
    override fun startActivityWith(context: Context, shouldTriggerHomeView: Boolean) {
        if (shouldTriggerHomeView) {
            context.startActivity(HomeActivity.newNormalStateIntent(context, null))
        } else {
            context.startActivity(SplashActivityFeatureNavigator(context).newIntent())
        }
    }

    /**
     * No-op hook that subclasses can override.
     */
    open fun onAssetsReady(assetDeviceMap: AssetDeviceMap?) = Unit

    open fun onResumeHomeFragment(activity: Activity) = Unit

    companion object {

        lateinit var rxBleClient: RxBleClient
            private set

        /**
         * Milliseconds with a quoted literal 'Z', so the pattern writes the letter Z and does not
         * format or parse a real offset.
         */
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /**
         * Upper bound on the stack frames saved by captureCrashStacktrace.
         */
        private const val MAX_STACKTRACE_LINES_TO_LOG = 20
    }
}
