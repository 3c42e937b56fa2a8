/*
 * Runs the app start-up sequence behind the splash screen. On each resume it checks Google Play
 * Services, then chains server calls whose callbacks call syncData with the next step code. The
 * chain fetches the user, deletes stale push transports one per round trip, registers the current
 * FCM token on the activities observer, routes by the user's phone state, and loads vehicles,
 * Mojios and storage before handing everything to SplashActivity.finalizeInit. Login, phone and
 * roadside-terms screens are started for a result, and onActivityResult picks up from there.
 * Fields such as user, vehicleList and mojioList carry data between steps, and exitLock keeps two
 * exit screens from being opened at once.
 */
package io.moj.mobile.android.motion.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.os.bundleOf
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import io.moj.java.sdk.Query
import io.moj.java.sdk.Resource
import io.moj.java.sdk.auth.AuthInterceptor
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.push.Observer
import io.moj.java.sdk.model.push.Timing
import io.moj.java.sdk.model.push.Transport
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.StorageEntry
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.DeleteTransportCallback
import io.moj.mobile.android.motion.data.callback.DeleteTransportCallback.Listener
import io.moj.mobile.android.motion.data.callback.GetMojiosCallback
import io.moj.mobile.android.motion.data.callback.GetStorageCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UpdateObserverCallback
import io.moj.mobile.android.motion.data.callback.UpdateStorageCallback
import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.util.VehiclesStorageUtils
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.login.LoginActivity
import io.moj.mobile.android.motion.ui.phone.AddUpdatePhoneActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.sms.SmsVerificationActivity
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.view.applyAttributeColor
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.ILogoutCallback
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.api.V1Api
import io.moj.motion.data.api.V2Api
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The fragment passes itself as the listener to every callback it enqueues, so the handlers below
 * are where the chain advances or stops. Callbacks can arrive after the fragment has detached,
 * which is why many handlers check context first.
 */
open class SplashFragment : BaseFragment(),
    SplashFragmentGetUserCallback.Listener,
    DeleteTransportCallback.Listener,
    GetMojiosCallback.Listener,
    GetVehiclesCallback.Listener,
    GetStorageCallback.Listener,
    UpdateStorageCallback.Listener,
    UpdateObserverCallback.Listener {

    internal lateinit var root: View

    private var progressBar: ProgressBar? = null
    private var linearPoweredByMojio: LinearLayout? = null

    /**
     * Guards the screens that leave the splash flow. lock() flips it from false to true, so only
     * the first caller opens login or a phone screen. unlock() clears it when such a screen
     * returns, and the same instance is handed to SplashActivity.finalizeInit.
     */
    private val exitLock = AtomicBoolean()
    /**
     * Limits the FCM registration toast to once per fragment instance, because both the
     * missing-token path and the observer-error path call showPushRegistrationError.
     */
    private var didShowPushRegistrationError = false

    private var showOnMapToBeSaved: VehiclesStorage? = null

    /**
     * Set to true only when SMS verification returns RESULT_OK, and passed unchanged to
     * finalizeInit.
     */
    private var firstLogin = false

    /**
     * Filled by the vehicles step, and mojioList by the next step. Each success clears its list
     * before adding, so a rerun of the chain replaces the data instead of appending. Both lists
     * are read when the storage step ends.
     */
    private val vehicleList = ArrayList<Vehicle>()
    private val mojioList = ArrayList<Mojio>()

    /**
     * Set only when the get-user step succeeds with a non-null body. The storage and token steps
     * and the observer callbacks dereference it with !!, so they must not run before that step.
     */
    internal var user: User? = null

    /**
     * Null means no roadside-terms answer is known in this session. Otherwise it holds the answer,
     * taken either from the login result extra or from the terms screen's result code.
     */
    private var roadsideAssistanceTosAcceptance: Boolean? = null

    /**
     * Resolved from the Koin default scope on first use, and used only to prefetch the selected
     * vehicle's image.
     */
    private val picasso by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getDefaultScope().get<Picasso>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

          root = inflater.inflate(R.layout.fragment_splash, container, false)

        progressBar = root.findViewById(R.id.progress)
        linearPoweredByMojio = root.findViewById(R.id.linear_powered_by_mojio)

        progressBar!!.applyAttributeColor(
            requireContext(),
            R.attr.welcomeForegroundColor
        )

        // INVISIBLE rather than GONE keeps the row's space in the layout when the resource flag is
        // false.
        linearPoweredByMojio!!.visibility =
            if (resources.getBoolean(R.bool.splash_powered_by_enabled)) View.VISIBLE else View.INVISIBLE

        // With newInstance(true) the login screen opens at once. That takes the exit lock, so
        // later lock attempts from the sync chain are refused until login returns and unlocks.
        if (arguments?.getBoolean(EXTRA_OPEN_LOGIN_SCREEN) == true) {
            startAppWithoutUser()
        }

        return root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after a launched screen returns, so the sync restarts
        // from the user step each time.
        initialize()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult()")
        // Matched against the screen request codes, which form a separate set from the syncData
        // step codes even where the numbers coincide.
        when (requestCode) {
            REQUEST_CODE_LOGIN -> {
                // A cancelled login closes the host activity. The extras are still read and the
                // lock is still released after finish() is requested.
                if (resultCode != Activity.RESULT_OK) {
                    requireActivity().finish()
                }
                data?.let {
                    // Login can report the roadside-terms answer, which lets the storage step
                    // write it without showing the terms screen.
                    if (it.hasExtra("RESULT_KEY_RA_ACCEPTANCE")) {
                        roadsideAssistanceTosAcceptance =
                            it.getBooleanExtra("RESULT_KEY_RA_ACCEPTANCE", false)
                    }
                }
                // Releasing the lock lets the next resume's sync open an exit screen again if one
                // is needed.
                unlock()
            }
            REQUEST_CODE_SMS_VERIFICATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only a successful verification counts as a first login. Any other result
                    // closes the app.
                    firstLogin = true
                } else {
                    requireActivity().finish()
                }
                unlock()
            }
            // This is the target code of the non-resolvable Play Services dialog, so closing that
            // dialog ends the activity.
            REQUEST_CODE_NO_PLAY_SERVICES -> requireActivity().finish()
            REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS -> {
                // Any result other than RESULT_OK, including backing out, is stored as false. The
                // answer is then written to storage.
                roadsideAssistanceTosAcceptance = resultCode == Activity.RESULT_OK
                syncData(REQUEST_CODE_UPDATE_RA_TOS)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Handles the sync process
     *
     *
     * **Steps**
     * 1. Tries to get user from server
     * 2. Removes any existent old GCM / FCM token
     * 3. Updates FCM token for the auto notifications observer
     * 4. Tries to get vehicles from server
     * 5. Tries to get Mojios from server
     * 6. Tries to get storage from server
     *
     * @param requestCode step of the sync process to run
     */
    override fun syncData(requestCode: Int) {
        // Each branch enqueues at most one request, and its callback calls back into this fragment
        // to pick the next step. A code with no branch does nothing.
        when (requestCode) {

            // 1. - Tries to get user from server
            REQUEST_CODE_API_GET_USER -> {
                Log.d(TAG, "Getting user from server...")
                val context = requireContext()
                getDefaultScope().get<MojioClient>().v2Api!!.getUser()
                    .enqueue(
                        DataPersistingCallback.wrap(
                            context,
                            SplashFragmentGetUserCallback(
                                this,
                                this,
                                requestCode,
                                true,
                                Event.SPLASH_GET_USER_TIMEOUT
                            )
                        )
                    )
            }

            // 2. - Removes any existent old GCM / FCM token
            REQUEST_CODE_API_REMOVE_OLD_TRANSPORT -> {
                // Deletes only one stale transport per pass, checking the GCM id, then the FCM id
                // for the old sender, then the expired FCM id, then the current FCM id. For
                // example, with a GCM id, an expired id and a current id stored, onRemoved brings
                // the chain back here after the first two deletes, then the current id is deleted,
                // and only then is the token registered.
                context?.let { context ->
                    when {
                        !Preference.GCM_INSTANCE_ID.getValue(context).isNullOrEmpty() -> {
                            getDefaultScope().get<MojioClient>().pushNotificationApi!!
                                .deleteTransport(KEY_GCM_PREFIX + Preference.GCM_INSTANCE_ID.getValue(context))
                                .enqueue(
                                    DeleteTransportCallback(
                                        this,
                                        this,
                                        requestCode,
                                        true,
                                        Listener.InstanceType.GCM,
                                        Event.SPLASH_REMOVE_OLD_OBSERVER_TIMEOUT
                                    )
                                )
                        }
                        !Preference.FCM_INSTANCE_ID_FOR_OLD_SENDER_ID.getValue(context).isNullOrEmpty() -> {
                            getDefaultScope().get<MojioClient>().pushNotificationApi!!
                                .deleteTransport(KEY_GCM_PREFIX + Preference.FCM_INSTANCE_ID_FOR_OLD_SENDER_ID.getValue(context))
                                .enqueue(
                                    DeleteTransportCallback(
                                        this,
                                        this,
                                        requestCode,
                                        true,
                                        Listener.InstanceType.FCM_OLD_SENDER_ID,
                                        Event.SPLASH_REMOVE_OLD_OBSERVER_TIMEOUT
                                    )
                                )
                        }
                        !Preference.FCM_EXPIRED_INSTANCE_ID.getValue(context).isNullOrEmpty() -> {
                            getDefaultScope().get<MojioClient>().pushNotificationApi!!
                                .deleteTransport(KEY_FCM_PREFIX + Preference.FCM_EXPIRED_INSTANCE_ID.getValue(context))
                                .enqueue(
                                    DeleteTransportCallback(
                                        this,
                                        this,
                                        requestCode,
                                        true,
                                        Listener.InstanceType.FCM_EXPIRED_ID,
                                        Event.SPLASH_REMOVE_OLD_OBSERVER_TIMEOUT
                                    )
                                )
                        }
                        // The current FCM transport is also deleted and then registered again by
                        // the next step. onRemoved does not clear this preference, because
                        // updateNotificationsToken reads it.
                        !Preference.FCM_INSTANCE_ID.getValue(context).isNullOrEmpty() -> {
                            getDefaultScope().get<MojioClient>().pushNotificationApi!!
                                .deleteTransport(KEY_FCM_PREFIX + Preference.FCM_INSTANCE_ID.getValue(context))
                                .enqueue(
                                    DeleteTransportCallback(
                                        this,
                                        this,
                                        requestCode,
                                        true,
                                        Listener.InstanceType.FCM,
                                        Event.SPLASH_REMOVE_OLD_OBSERVER_TIMEOUT
                                    )
                                )
                        }
                        else -> {
                            // When nothing is left to delete, the chain goes straight to
                            // registering the current token.
                            syncData(REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO)
                        }
                    }
                }
            }

            // 3. - Updates FCM token for the auto notifications observer
            REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO -> {
                Log.d(TAG, "Updating notification token...")
                // With no stored FCM id, push setup is skipped with a one-time toast and start-up
                // goes on, so on this path a missing token does not block entry. With no context,
                // nothing happens.
                context?.let { context ->
                    Preference.FCM_INSTANCE_ID.getValue(context)?.let { fcmInstanceId ->
                        updateNotificationsToken(fcmInstanceId)
                    } ?: run {
                        showPushRegistrationError()
                        startAppWithUser(user!!)
                    }
                }
            }

            // 4. - Tries to get vehicles from server
            REQUEST_CODE_API_GET_VEHICLES -> {
                Log.d(TAG, "Getting vehicles from server...")
                val context = requireContext()
                // The count comes from a resource and results are ordered by CreatedOn. With a
                // limit of 5, at most 5 vehicles are requested, in CreatedOn order. The Mojios
                // step below works the same way.
                val vehicleLimit = resources.getInteger(R.integer.update_service_vehicles_to_sync)
                val query = Query()
                    .top(vehicleLimit)
                    .orderBy("CreatedOn")
                getDefaultScope().get<V2Api>().getVehicles(query)
                    .enqueue(
                        GetVehiclesDataPersistingCallback(
                            context,
                            GetVehiclesCallback(
                                this,
                                requestCode,
                                true,
                                Event.SPLASH_GET_VEHICLES_TIMEOUT
                            )
                        )
                    )
            }
            // 5. - Tries to get Mojios from server
            REQUEST_CODE_API_GET_MOJIOS -> {
                Log.d(TAG, "Getting Mojios from server...")
                val context = requireContext()
                val mojioLimit = resources.getInteger(R.integer.update_service_mojios_to_sync)
                val query = Query()
                    .top(mojioLimit)
                    .orderBy("CreatedOn")
                getDefaultScope().get<V2Api>().getMojios(query)
                    .enqueue(
                        DataPersistingCallback.wrap(
                            context,
                            GetMojiosCallback(
                                this,
                                requestCode,
                                true,
                                Event.SPLASH_GET_MOJIOS_TIMEOUT
                            )
                        ).withDelete(Mojio::class.java)
                    )
            }

            // 6. - Tries to get storage from server
            REQUEST_CODE_API_GET_STORAGE -> {
                Log.d(TAG, "Getting storage from server...")
                val context = requireContext()
                // Storage is read through the V1 API under the user resource, keyed by the id from
                // the get-user step.
                getDefaultScope().get<V1Api>()
                    .getStorage(Resource.USER.path, user!!.id)
                    .enqueue(
                        DataPersistingCallback.wrap(
                            context,
                            GetStorageCallback(
                                this,
                                requestCode,
                                true
                            )
                        ).withDelete(Storage::class.java)
                    )
            }

            REQUEST_CODE_UPDATE_RA_TOS -> {
                // Without a recorded answer this step does nothing, and the chain waits here.
                roadsideAssistanceTosAcceptance?.let {
                    val appRef = requireContext().app
                    // Writes the answer under the roadside-terms key. onUpdateStorageSuccess then
                    // reads storage again, so the new entry makes the terms check pass.
                    StorageHelper.updateTosStatus(
                        appRef,
                        getString(R.string.roadside_assistance_terms_acceptance_key),
                        it,
                        UpdateStorageCallback(this, REQUEST_CODE_UPDATE_RA_TOS, true)
                    )
                }
            }
        }
    }

    private fun updateNotificationsToken(fcmToken: String) {
        // Registers the token as an Android transport on the observer named by
        // KEY_OBSERVER_ACTIVITIES, for ACTIVITY resources with EDGE timing and zero throttle
        // values.
        val transport = Transport.forAndroid(fcmToken)
        val observer = Observer.Builder(KEY_OBSERVER_ACTIVITIES)
            .type(Observer.Type.ACTIVITY)
            .transport(transport)
            .timing(Timing.EDGE)
            .throttle(0, 0, 0, 0)
            .build()
        // Both onUpdateObserverSuccess and onUpdateObserverError continue to startAppWithUser, so
        // a failed registration only costs a toast.
        getDefaultScope().get<MojioClient>().pushNotificationApi!!
            .updateObserver(Resource.ACTIVITIES.path, KEY_OBSERVER_ACTIVITIES, observer)
            .enqueue(
                UpdateObserverCallback(
                    this,
                    REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO,
                    true,
                    Event.SPLASH_UPDATE_OBSERVER_TIMEOUT
                )
            )
    }

    /**
     * Cancelling with no request codes hides the progress bar and closes the host activity.
     */
    override fun onCancelRequest() {
        super.onCancelRequest()
        progressBar!!.visibility = View.GONE
        activity?.finish()
    }

    /**
     * Cancelling with request codes logs out instead. LogoutCallback then reopens login if the
     * fragment is still resumed.
     */
    override fun onCancelRequest(requestCodes: HashSet<Int>) {
        super.onCancelRequest()
        progressBar!!.visibility = View.GONE
        requireContext().app.logout(LogoutCallback(this))
    }

    /**
     * Callback for Get User API
     *
     */
    // 1. User
    override fun onApiGetUserSuccess(user: User?) {
        // A null body is treated as an authentication failure without the dialog, which opens the
        // login screen.
        user?.let {
            // isAdded is checked before reading resources because the response can arrive after
            // the fragment has detached.
            if (isAdded && resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
                Event.APP_REFRESH_USER_EVENT.track(requireContext())
            }
            this.user = it
            syncData(REQUEST_CODE_API_REMOVE_OLD_TRANSPORT)
        } ?: onAuthenticationFailure(false)
    }

    override fun onApiGetUserError(call: Call<User>, response: Response<User>?) {
        context?.let {
            // A 401 ends in the session-expired dialog and logout only when a primary user is
            // already stored. A 401 with no stored user, or any other code such as 500, goes
            // straight to login.
            val shouldLogout = response != null && response.code() == 401 &&
                    Preference.PRIMARY_USER.getValue(it) != null
            onAuthenticationFailure(shouldLogout)
        }
    }

    override fun onApiGetUserFailure(call: Call<User>, t: Throwable) {
        context?.let {
            // Transport failures only show a toast when debug info is on, and never for the
            // no-access-token case. Nothing here advances or ends the chain.
            if (Preference.SHOW_DEBUG_INFO.getBooleanValue(it, false)) {
                val msg = t?.cause?.message
                if (msg != AuthInterceptor.NO_ACCESS_TOKEN_MSG) {
                    Toast.makeText(it, t?.localizedMessage ?: "Unknown error", Toast.LENGTH_LONG)
                        .show()
                }
            }
        }
    }

    override fun onRetryRequest(requestCodes: HashSet<Int>) {
        // A retry that includes the user step opens login instead. Other codes use the base class
        // retry handling.
        if (requestCodes.contains(REQUEST_CODE_API_GET_USER)) {
            startAppWithoutUser()
        } else {
            super.onRetryRequest(requestCodes)
        }
    }

    /**
     * Callback for Update Observer API
     */
    override fun onUpdateObserverSuccess() {
        startAppWithUser(user!!)
    }

    override fun onUpdateObserverError(call: Call<Observer>?, response: Response<Observer>?) {
        showPushRegistrationError()
        startAppWithUser(user!!)
    }

    override fun onApiGetVehiclesSuccess(vehicles: List<Vehicle>?) {
        //The fragment may no longer be attached to an activity
        if (context == null) {
            return
        }
        Log.d(TAG, "Successfully retrieved vehicles from server.")
        // Stores the fetched vehicles, keeping none when the list is null, and moves on to Mojios.
        vehicleList.clear()
        vehicles?.let { vehicleList.addAll(it) }
        syncData(REQUEST_CODE_API_GET_MOJIOS)
    }

    override fun onApiGetVehiclesError(
        call: Call<ListResponse<Vehicle>>?,
        response: Response<ListResponse<Vehicle>>?
    ) {
        onApiSyncError(response, REQUEST_CODE_API_GET_VEHICLES)
    }

    override fun onApiGetMojiosSuccess(mojios: List<Mojio>?) {
        //The fragment may no longer be attached to an activity
        if (context == null) {
            return
        }
        Log.d(TAG, "Successfully retrieved Mojios from server.")
        // Stores the Mojios the same way and moves on to storage, the last fetch.
        mojioList.clear()
        mojios?.let { mojioList.addAll(it) }
        syncData(REQUEST_CODE_API_GET_STORAGE)
    }

    override fun onApiGetMojiosError(
        call: Call<ListResponse<Mojio>>,
        response: Response<ListResponse<Mojio>>?
    ) {
        onApiSyncError(response, REQUEST_CODE_API_GET_MOJIOS)
    }

    override fun onApiGetStorageSuccess(storageEntries: List<StorageEntry>?) {
        context?.let {
            // The terms screen is needed only if the resource flag is on and the storage list has
            // no entry with the terms key. For example, the flag on with entries lacking the key
            // gives true. A null list gives false, which is how a 404 on storage skips the terms.
            val shouldShowRoadsideAssistanceToS =
                it.getBoolean(R.bool.sign_up_show_roadside_tos) &&
                        storageEntries?.none {
                            it.key == getString(R.string.roadside_assistance_terms_acceptance_key)
                        } ?: false
            if (shouldShowRoadsideAssistanceToS) {
                // A known answer, for example one from the login result, is written straight to
                // storage. Otherwise the terms screen opens, and the return stops the chain until
                // a result arrives.
                if (roadsideAssistanceTosAcceptance != null) {
                    syncData(REQUEST_CODE_UPDATE_RA_TOS)
                } else {
                    showRoadsideToS()
                }
                return
            }
        }
        // Parse VehiclesStorage and finish data sync
        val vehiclesStorage =
            VehiclesStorageUtils.fromStorageList(storageEntries, getDefaultScope().get<Gson>())
        fetchVehicleImage(vehiclesStorage)
        finalizeInit(mojioList, vehicleList, vehiclesStorage)
    }

    private fun fetchVehicleImage(vehiclesData: VehiclesStorage?) {
        // The prefetch happens only when storage exists, the fragment is added, and the selected
        // vehicle has a non-blank image URL. Otherwise it quietly does nothing.
        vehiclesData ?: return
        if (!isAdded) return
        val selectedVehicleId = Preference.SELECTED_ASSET.getValue(requireContext())
        val vehicleImageUrl = vehiclesData.getVehicle(selectedVehicleId)?.vehicleImage?.url.orEmpty()
        if (vehicleImageUrl.isNotBlank()) {
            picasso.load(vehicleImageUrl).fetch()
        }
    }

    override fun onApiGetStorageError(
        call: Call<DataResponse<StorageEntry>>,
        response: Response<DataResponse<StorageEntry>>?
    ) {
        onApiSyncError(response, REQUEST_CODE_API_GET_STORAGE)
    }

    override fun onUpdateStorageSuccess(storageData: String?, requestCode: Int) {
        // After the terms answer is saved, storage is fetched again so the terms check runs
        // against the updated entries. Any other request code parses the returned storage and
        // finishes directly.
        when (requestCode) {
            REQUEST_CODE_UPDATE_RA_TOS -> {
                syncData(REQUEST_CODE_API_GET_STORAGE)
            }
            else -> {
                val vehiclesStorage =
                    VehiclesStorageUtils.fromStorage(storageData, getDefaultScope().get<Gson>())
                finalizeInit(mojioList, vehicleList, vehiclesStorage)
            }
        }
    }

    override fun onUpdateStorageError(call: Call<String>?, response: Response<String>?, requestCode: Int) {
        // The request code is passed through so onApiSyncError can label and route the failure.
        onApiSyncError(response, requestCode)
    }

    override fun onRemoved(instanceType: Listener.InstanceType) {
        // Clearing the matching preference before re-entering the removal step is what moves the
        // chain to the next id. Without it the same delete would repeat. The current FCM type is
        // not cleared and leads to token registration.
        context?.let {
            if (instanceType == Listener.InstanceType.GCM) {
                Preference.GCM_INSTANCE_ID.setValue(it, null, true)
                syncData(REQUEST_CODE_API_REMOVE_OLD_TRANSPORT)
            } else if (instanceType == Listener.InstanceType.FCM_OLD_SENDER_ID) {
                Preference.FCM_INSTANCE_ID_FOR_OLD_SENDER_ID.setValue(it, null, true)
                syncData(REQUEST_CODE_API_REMOVE_OLD_TRANSPORT)
            } else if (instanceType == Listener.InstanceType.FCM_EXPIRED_ID) {
                Preference.FCM_EXPIRED_INSTANCE_ID.setValue(it, null, true)
                syncData(REQUEST_CODE_API_REMOVE_OLD_TRANSPORT)
            } else
                syncData(REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO)
        }
    }

    open fun onOfflineSyncSuccess() {
        // Open for subclasses. Hides the progress bar and opens HomeActivity in its normal state
        // for the asset id stored in preferences.
        progressBar!!.visibility = View.GONE
        context?.let {
            startActivity(
                HomeActivity.newNormalStateIntent(
                    it,
                    Preference.SELECTED_ASSET.getValue(it)
                )
            )
        }
    }

    /**
     * Initialization
     */
    private fun initialize() {
        // Shows progress again on each resume. If the Play Services check fails, nothing is
        // fetched.
        progressBar!!.visibility = View.VISIBLE
        // Check for Play Services
        if (checkPlayServices()) {
            // everything is ok
            syncData(REQUEST_CODE_API_GET_USER)
        }
    }

    private fun checkPlayServices(): Boolean {
        val av = GoogleApiAvailability.getInstance()
        val resultCode = av.isGooglePlayServicesAvailable(requireContext())
        // A user-resolvable error shows Google's own dialog. Any other error shows a
        // non-cancellable dialog whose target code closes the activity. Both paths return false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (av.isUserResolvableError(resultCode)) {
                av.getErrorDialog(requireActivity(),
                    resultCode, REQUEST_CODE_UPDATE_PLAY_SERVICES)?.show()
            } else {
                Log.w(TAG, "PetTracker is ineligible for Google Play Services")
                context?.let {
                    val dialog = AlertDialogFragment.Builder(it)
                        .message(R.string.dialog_no_play_services_message)
                        .positiveButton(R.string.ok)
                        .cancelable(false)
                        .target(this, REQUEST_CODE_NO_PLAY_SERVICES)
                    dialog.show(parentFragmentManager, TAG_DIALOG_GOOGLE_PLAY)
                }
            }
            return false
        }
        return true
    }

    private fun startAppWithUser(user: User) {
        context?.let {
            // Saves the user id, the first email address, if any, and the creation time before
            // routing by phone state.
            Preference.PRIMARY_USER.setValue(it, user.id)
            user.emails?.firstOrNull()?.let { email ->
                Preference.USER_EMAIL.setValue(requireContext(), email.address)
            }
            Preference.USER_CREATED_ON_TIME.setValue(requireContext(), user.createdOn)

            if (UserUtils.getAnyPhoneNumber(user) == null) {
                // User has no phone number
                startAppWithUserWithNoPhone(user)
            } else {
                val verifiedPhoneNumber =
                    getDefaultScope().get<MojioAuthenticator>().phoneNumber
                // If the authenticator holds a number, that exact number must be verified on the
                // user. With no number, any verified number is enough. For example, with an
                // authenticator number that is unverified on the user, the SMS verification screen
                // opens even if another number is verified.
                if ((verifiedPhoneNumber != null && UserUtils.isPhoneNumberVerified(
                        user,
                        verifiedPhoneNumber
                    ))
                    || (verifiedPhoneNumber == null && UserUtils.getFirstVerifiedPhoneNumber(user) != null)
                ) {
                    Event.login(requireContext(), user)
                    // Only a user who passes the phone checks reaches data loading.
                    syncData(REQUEST_CODE_API_GET_VEHICLES)

                } else {
                    // User has unverified phone number
                    startAppWithUserWithUnverifiedPhone(user, verifiedPhoneNumber)
                }
            }
        }
    }

    /**
     * Open for subclasses. When the lock is already taken, another exit screen is open, so the
     * call is ignored.
     */
    open fun startAppWithoutUser() {
        Log.d(TAG, "startAppWithoutUser()")
        if (lock()) {
            progressBar!!.visibility = View.GONE
            context?.let {
                startActivityForResult(LoginActivity.newIntent(it), REQUEST_CODE_LOGIN)
            }

        }
    }

    private fun startAppWithUserWithNoPhone(user: User) {
        Log.d(TAG, "startAppWithUserWithNoPhone()")
        if (lock()) {
            progressBar!!.visibility = View.GONE
            context?.let {
                startActivityForResult(
                    AddUpdatePhoneActivity.newIntent(it, user.id, null, true),
                    REQUEST_CODE_SMS_VERIFICATION
                )
            }
        }
    }

    private fun startAppWithUserWithUnverifiedPhone(user: User, verifiedPhoneNumber: String?) {
        Log.d(TAG, "startAppWithUserWithUnverifiedPhone()")
        if (lock()) {
            progressBar!!.visibility = View.GONE
            // Prefers the authenticator's number and falls back to the user's last unverified
            // number.
            val primaryUnverifiedNumber = verifiedPhoneNumber ?: UserUtils.getLastUnverifiedPhoneNumber(user)
            context?.let {
                startActivityForResult(
                    SmsVerificationActivity.newIntent(it, user.id, primaryUnverifiedNumber, true),
                    REQUEST_CODE_SMS_VERIFICATION
                )
            }
        }
    }

    /**
     * Open for subclasses. Hands the lists, the storage, firstLogin and the lock to
     * SplashActivity. If the host is another activity, the safe cast makes this do nothing.
     */
    open fun finalizeInit(mojios: List<Mojio>, vehicles: List<Vehicle>, vehiclesStorage: VehiclesStorage?) {
        (activity as? SplashActivity)?.finalizeInit(
            mojios, vehicles, vehiclesStorage, firstLogin, exitLock
        )
    }

    // region Error handling

    private fun showPushRegistrationError() {
        // Ensures the toast appears at most once, even when both push error paths run.
        if (!didShowPushRegistrationError) {
            didShowPushRegistrationError = true
            Toast.makeText(context, R.string.error_fcm_registration_failed, Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun onAuthenticationFailure(showError: Boolean) {
        // The dialog path shows the session-expired message, and its button logs out through
        // LogoutCallback. The other path opens login directly.
        progressBar?.visibility = View.VISIBLE
        if (showError) {
            val alertTitle = R.string.onboarding_disabled_dialog_title
            val alertMessage = getString(R.string.error_token_logout)
            val confirmButton = getString(R.string.ok)
            val f = AlertDialogFragment.newInstance(
                alertTitle,
                alertMessage,
                confirmButton,
                null,
                false
            )
            f.setOnClickListener { _, _ ->
                requireContext().app.logout(LogoutCallback(this))
            }
            f.show(parentFragmentManager, TAG_DIALOG_SESSION_EXPIRED)
        } else {
            startAppWithoutUser()
        }
    }

    /**
     * Holds the fragment weakly so a pending logout does not keep it alive. After logout it
     * reopens login only if the fragment still exists and is resumed.
     */
    private class LogoutCallback(parent: SplashFragment) :
        ILogoutCallback {

        private val parentRef: WeakReference<SplashFragment> = WeakReference(parent)

        override fun onLogout() {
            parentRef.get()?.let {
                if (it.isResumed) {
                    it.startAppWithoutUser()
                }
            }
        }
    }

    /**
     * Handle API Sync Errors
     *
     * <UL>
     * <LI>401 Unauthorized Errors</LI>
     * <LI>404 Not Found Errors</LI>
     * <LI>Other Errors</LI>
     * </UL>
     *
     * @param response    Response Object
     * @param requestCode Request code
     */
    private fun onApiSyncError(response: Response<*>?, requestCode: Int) {
        // Hides progress in every case, including the 404 case for steps other than storage, where
        // nothing further happens.
        progressBar!!.visibility = View.GONE
        // No response at all means the request never reached the server. The labels only feed the
        // debug toast, and the user is logged out either way.
        if (response == null) {
            // no response received
            context?.let {
                val requestDescription = when (requestCode) {
                    REQUEST_CODE_API_GET_USER -> "V2 API"
                    REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO -> "PUSH"
                    REQUEST_CODE_UPDATE_RA_TOS -> "V1 API"
                    REQUEST_CODE_API_GET_VEHICLES, REQUEST_CODE_API_GET_MOJIOS -> "V2 API"
                    REQUEST_CODE_API_GET_STORAGE -> "V1 API"
                    else -> "Unknown"
                }
                if (Preference.SHOW_DEBUG_INFO.getBooleanValue(it, false)) {
                    Toast.makeText(
                        it,
                        "URL error: $requestDescription",
                        Toast.LENGTH_LONG
                    ).show()
                }
                requireContext().app.logout(LogoutCallback(this))
            }
        } else if (response.code() == 401) {
            // A 401 during any step shows the session-expired dialog before logout.
            onAuthenticationFailure(true)
        } else if (response.code() == 404) {
            // A 404 on storage is treated as empty storage, which skips the terms check and
            // finishes with no vehicle storage.
            if (requestCode == REQUEST_CODE_API_GET_STORAGE) {
                onApiGetStorageSuccess(null)
            }
        } else {
            // Other codes offer a retry for the same step through the base dialog helper, if one
            // exists.
            dialogHelper?.showRetryError(true, requestCode)
        }
    }

    protected open fun lock(): Boolean {
        Log.d(TAG, "Acquiring exit lock...")
        // compareAndSet makes the check and the set one atomic step, so exactly one of two racing
        // callers gets true.
        val unlocked: Boolean = exitLock.compareAndSet(false, true)
        //Rare case when two splash activations were executed in parallel
        if (!unlocked) {
            Log.w(TAG, "Two parallel initializations executed, denying second...")
        }
        return unlocked
    }

    protected open fun unlock() {
        Log.d(TAG, "Releasing exit lock...")
        exitLock.set(false)
    }

    private fun showRoadsideToS() {
        context?.let {
            // The result arrives in onActivityResult under REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS.
            startActivityForResult(
                RoadsideAssistanceActivity.newRoadsideAssistanceIntent(
                    it,
                    null,
                    null,
                    false,
                    true,
                    true
                ),
                REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS
            )
        }
    }

    companion object {
        private const val TAG = "SplashFragment"
        const val KEY_GCM_PREFIX = "gcm://"
        const val KEY_FCM_PREFIX = "fcm://"
        const val KEY_OBSERVER_ACTIVITIES = "activities-all"
        private const val EXTRA_OPEN_LOGIN_SCREEN = "EXTRA_OPEN_LOGIN_SCREEN"

        /**
         * Screen request codes are used only by onActivityResult and the Play Services dialogs.
         */
        private const val REQUEST_CODE_UPDATE_PLAY_SERVICES = 1
        private const val REQUEST_CODE_NO_PLAY_SERVICES = 3
        private const val REQUEST_CODE_LOGIN = 2
        private const val REQUEST_CODE_SMS_VERIFICATION = 4

        /**
         * Step codes for syncData and the callbacks. A few share values with the screen codes
         * above, but the two sets are never compared with each other.
         */
        private const val REQUEST_CODE_API_GET_USER = 1
        private const val REQUEST_CODE_API_REMOVE_OLD_TRANSPORT = 2
        private const val REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO = 3
        private const val REQUEST_CODE_API_GET_MOJIOS = 6
        private const val REQUEST_CODE_API_GET_VEHICLES = 7
        private const val REQUEST_CODE_API_GET_STORAGE = 8
        private const val REQUEST_CODE_UPDATE_RA_TOS = 11

        private const val REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS = 10

        private const val TAG_DIALOG_GOOGLE_PLAY = "TAG_DIALOG_GOOGLE_PLAY"
        private const val TAG_DIALOG_SESSION_EXPIRED = "TAG_DIALOG_SESSION_EXPIRED"

        /**
         * Stores the flag in the arguments, which onCreateView reads to decide whether login opens
         * at once.
         */
        fun newInstance(shouldOpenLoginScreen: Boolean = false): SplashFragment =
            SplashFragment().apply {
                this.arguments = bundleOf(
                    EXTRA_OPEN_LOGIN_SCREEN to shouldOpenLoginScreen
                )
            }
    }
}
