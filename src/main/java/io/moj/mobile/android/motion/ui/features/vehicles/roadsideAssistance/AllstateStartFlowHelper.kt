/*
 * Checks whether a vehicle's own device, or failing that any device on the account, has active
 * roadside-assistance credits, and opens the assistance screens with the outcome. startFlow checks
 * the VIN and any request in progress. It then either checks service availability at the vehicle's
 * location or, when the vehicle has no device, fetches the account's devices. Three Retrofit
 * callbacks drive the chain: availability leads to a credits request, each credits reply goes to
 * proceed, and the device list fills a queue that checkNextMojio drains one id at a time.
 * currentCheckingMojio, the queue and accountMojiosRequested carry state between these
 * asynchronous steps; startFlow sets only currentCheckingMojio again.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.android.gms.maps.model.LatLng

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.widget.EnterVinDialog
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.AllstateServiceCredits
import io.moj.motion.base.core.model.enums.AllstateAccountStatus
import io.moj.motion.base.helper.FlavourManager

import java.util.ArrayDeque
import java.util.Queue

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

/**
 * Uses the fragment for its context, dialog helper and analytics; several steps dereference that
 * context with !!, so the fragment must be attached when the helper is built.
 */
class AllstateStartFlowHelper(
    private val fragment: BaseFragment,
    private val mojioClient: MojioClient,
    private val decoratedVehicle: DecoratedVehicle
) {
    companion object {
        private const val TAG: String = "AllstateStartFlowHelper"
    }

    /**
     * Read once at construction; if the fragment was not attached then, it stays null and the
     * display methods throw.
     */
    private val context: Context? = fragment.context
    /**
     * A single credits callback serves every credits request, and each retrieveCredits call
     * overwrites its attempt field, so the retry count always follows the latest call.
     */
    private val callback = AllstateCreditsCallback(context)
    private val getMojiosCallback = GetMojiosCallback(context)

    /**
     * Id of the device whose credits are being fetched; retrieveCredits reads it with !!, and
     * proceed puts it in the request, falling back to the vehicle's own device.
     */
    private var currentCheckingMojio: String? = null
    /**
     * Account device ids still waiting to be checked, filled by processMojios and drained in order
     * by checkNextMojio.
     */
    private val mojioIds: Queue<String> = ArrayDeque()
    /**
     * The account's devices are fetched once, after the vehicle's own device had no benefits.
     */
    private var accountMojiosRequested = false

    /**
     * Ends the flow on an error: hides the progress dialog and opens the assistance activity in
     * its error mode with the given title and message.
     */
    fun displayCallAllstateDialog(titleId: Int, msgId: Int) {
        fragment.dialogHelper?.dismissProgress()
        context!!.startActivity(
            RoadsideAssistanceActivity.newIntentForAllstateError(context,
                decoratedVehicle.vehicle.id.orEmpty(), titleId, msgId))
    }

    fun displayNoPairedDevicesError() {
        fragment.dialogHelper?.dismissProgress()
        context!!.startActivity(RoadsideAssistanceActivity.newIntentNoPairedDevicesError(context))
    }

    fun displayNoClaimedDevicesError() {
        fragment.dialogHelper?.dismissProgress()
        context!!.startActivity(RoadsideAssistanceActivity.newIntentNoClaimedDevicesError(context))
    }

    /**
     * Handles one device's credits reply. Credits on an ACTIVE account end the flow successfully.
     * If the failing device is the vehicle's own and the account list has not been fetched, the
     * list is fetched once. In every other case the next queued device is tried.
     */
    fun proceed(allstateServiceCredits: AllstateServiceCredits) {
        // Both checks must pass: zero credits on an ACTIVE account, or credits on a non-ACTIVE
        // account, both fall through to the other branches.
        if (allstateServiceCredits.creditsAvailable != 0 &&
            allstateServiceCredits.getStatus() == AllstateAccountStatus.ACTIVE) {
            fragment.dialogHelper?.dismissProgress()
            val request = AllstateRequest().apply {
                vehicleId = decoratedVehicle.vehicle.id
                mojioId = currentCheckingMojio ?: decoratedVehicle.vehicle.mojioId
                // The coordinates pass through Float before becoming Double, so the request
                // carries single-precision latitude and longitude; a missing location is passed as
                // null.
                setVehicleLocation(if (decoratedVehicle.vehicle.location == null) null else
                    LatLng(decoratedVehicle.vehicle.location.lat.toFloat().toDouble(),
                        decoratedVehicle.vehicle.location.lng.toFloat().toDouble()))
                // Throws if the vehicle has no decoration or the decoration has no model.
                vehicleIconResId = decoratedVehicle.decoration!!.model!!.onlineIconId
                credits = allstateServiceCredits.creditsAvailable
                setVin(decoratedVehicle.vehicle.VIN)
                make = decoratedVehicle.vehicle.vinDetails?.make
                model = decoratedVehicle.vehicle.vinDetails?.model
                year = decoratedVehicle.vehicle.vinDetails?.year
            }
            // Inside the assistance activity the request is handed straight to it; from any other
            // fragment, a new activity opens on the assistance menu.
            if (fragment is BaseAllstateFragment) {
                (fragment.activity as RoadsideAssistanceActivity).onAccountRetrieved(request)
            } else {
                context?.startActivity(
                    RoadsideAssistanceActivity.newIntentForAllstateMenu(context, request))
            }
        } else if (mojioIds.isEmpty() && !accountMojiosRequested &&
            currentCheckingMojio == decoratedVehicle.vehicle.mojioId) {
            // Set before the call, so a later failing reply for the vehicle's device cannot fetch
            // the list again. Example: the vehicle's device has 0 credits, the list is fetched,
            // its ids are queued, and each id is checked in turn.
            accountMojiosRequested = true
            mojioClient.v2Api!!.getMojios().enqueue(getMojiosCallback)
        } else {
            checkNextMojio()
        }
    }

    /**
     * Requests credits for currentCheckingMojio and tags the shared callback with this attempt
     * number, which drives the retry limit; nothing is sent if servicesApi is null.
     */
    fun retrieveCredits(attempt: Int) {
        callback.attempt = attempt
        mojioClient.servicesApi
            ?.getCredits(currentCheckingMojio!!)
            ?.enqueue(callback)
    }

    /**
     * Runs the guards in order, and each returns early, so none of them shows the progress dialog.
     */
    fun startFlow() {
        fragment.trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_CAR)
        // Without a VIN, the user is asked to enter one and the flow stops here.
        if (decoratedVehicle.vehicle.VIN == null) {
            context?.also {
                EnterVinDialog(it, fragment.childFragmentManager)
                    .show(decoratedVehicle.vehicle.id.orEmpty())
            }
            return
        }

        // A request still in progress for this vehicle ends the flow with the in-progress error
        // instead of checking credits again.
        if (AllStateUtils.hasRequestInProgress(fragment.requireContext(),
                decoratedVehicle.vehicle.id!!)) {
            if (context != null) {
                displayCallAllstateDialog(
                    R.string.allstate_error_service_in_progress_title,
                    R.string.allstate_error_service_in_progress_msg
                )
            }
            return
        }

        currentCheckingMojio = decoratedVehicle.vehicle.mojioId
        fragment.dialogHelper?.showProgress(R.string.roadside_assistance_checking_acc_status)
        // With no device on the vehicle, the account list is fetched at once and the availability
        // check is skipped; accountMojiosRequested stays false on this path.
        if (currentCheckingMojio == null) {
            mojioClient.v2Api!!.getMojios().enqueue(getMojiosCallback)
        } else {
            processAvailability()
        }
    }

    /**
     * Queues the ids of the account's devices and starts checking them; an empty list ends the
     * flow with the no-claimed-devices error.
     */
    fun processMojios(mojios: List<Mojio>) {
        if (mojios.isEmpty()) {
            displayNoClaimedDevicesError()
        } else {
            mojioIds.addAll(mojios.map { mojio -> mojio.id })
            if (mojioIds.isEmpty()) {
                displayNoPairedDevicesError()
            } else {
                checkNextMojio()
            }
        }
    }

    /**
     * Polls the next queued id and requests its credits from attempt 1; an empty queue means every
     * device was tried, so the no-benefits error is shown.
     */
    private fun checkNextMojio() {
        if (mojioIds.isEmpty()) {
            displayCallAllstateDialog(
                R.string.roadside_assistance_no_benefits,
                R.string.roadside_assistance_no_benefits_msg
            )
        } else {
            currentCheckingMojio = mojioIds.poll()
            retrieveCredits(1)
        }
    }

    /**
     * Asks the service whether assistance is offered at the vehicle's last location, or ends with
     * the unavailable error if there is no location. Only the vehicle's own device passes this
     * check; queued account devices go straight to credits.
     */
    fun processAvailability() {
        val location = decoratedVehicle.vehicle.location
        if(location != null) {
            mojioClient.servicesApi
                ?.getAvailability(location.lat.toDouble(), location.lng.toDouble())!!
                .enqueue(AllstateAvailabilityCallback(context))
        } else {
            displayCallAllstateDialog(
                R.string.allstate_error_service_unavailable_title,
                R.string.allstate_error_service_unavailable_msg
            )
        }
    }

    private inner class AllstateAvailabilityCallback(ctx: Context?) :
        LoggingCallback<Boolean>(
            cxt = ctx,
            screenName = fragment.TAG
        ) {
        override fun onCallbackResponse(call: Call<Boolean>, response: Response<Boolean>) {
            if (response.isSuccessful) {
                // True leads to the credits request for currentCheckingMojio, which startFlow set
                // to the vehicle's device; a null body throws.
                if (response.body()!!) {
                    retrieveCredits(1)
                } else {
                    // the service is not working on the current location
                    displayCallAllstateDialog(
                        R.string.allstate_error_service_unavailable_title,
                        R.string.allstate_error_service_unavailable_msg
                    )
                }
            } else {
                displayCallAllstateDialog(
                    R.string.allstate_error_service_unable_to_connect_title,
                    R.string.allstate_error_service_unable_to_connect_msg
                )
            }
        }

        override fun onCallbackFailure(call: Call<Boolean>, t: Throwable) {
            displayCallAllstateDialog(
                R.string.allstate_error_service_unable_to_connect_title,
                R.string.allstate_error_service_unable_to_connect_msg
            )
        }
    }

    private inner class AllstateCreditsCallback(ctx: Context?) :
        LoggingCallback<AllstateServiceCredits>(
            cxt = ctx,
            screenName = fragment.TAG) {

        private val MAX_ATTEMPTS = 3
        var attempt = 0
        override fun onCallbackResponse(
            call: Call<AllstateServiceCredits>,
            response: Response<AllstateServiceCredits>
        ) {
            // 204 counts as credits not ready yet and is retried after 3000 ms while attempt is at
            // most MAX_ATTEMPTS. Starting from 1, attempts 1, 2 and 3 each schedule a retry, so up
            // to four requests go out, and a fourth 204 shows the connection error.
            if (response.isSuccessful && response.code() != 204) {
                proceed(response.body()!!)
            } else if (response.code() == 204 && attempt <= MAX_ATTEMPTS) {
                // The retry is posted on the Looper of the thread that delivers the callback.
                Looper.myLooper()?.also {
                    Handler(it).postDelayed({
                        retrieveCredits(attempt + 1)
                    }, 3000)
                }
            } else {
                displayCallAllstateDialog(
                    R.string.allstate_error_service_unable_to_connect_title,
                    R.string.allstate_error_service_unable_to_connect_msg
                )
            }
        }

        override fun onCallbackFailure(call: Call<AllstateServiceCredits>, t: Throwable) {
            displayCallAllstateDialog(
                R.string.allstate_error_service_unable_to_connect_title,
                R.string.allstate_error_service_unable_to_connect_msg
            )
        }
    }

    private inner class GetMojiosCallback(ctx: Context?) :
        LoggingCallback<ListResponse<Mojio>>(
            cxt = ctx,
            screenName = fragment.TAG
        ) {
        override fun onCallbackResponse(call: Call<ListResponse<Mojio>>,
                                        response: Response<ListResponse<Mojio>>) {
            if (response.isSuccessful) {
                val devices = response.body()?.data
                if (devices != null) {
                    // Records the devices' versions with the flavour's manager before processing,
                    // when the app and that manager are available.
                    context?.app?.also { app -> app.getDefaultScope().get<FlavourManager>().mojioMR1Manager?.addOrUpdateMojiosVersions(devices)}
                    processMojios(devices)
                }
            } else {
                displayCallAllstateDialog(
                    R.string.allstate_error_service_unable_to_connect_title,
                    R.string.allstate_error_service_unable_to_connect_msg
                )
            }
        }

        override fun onCallbackFailure(call: Call<ListResponse<Mojio>>, t: Throwable) {
            displayCallAllstateDialog(
                R.string.allstate_error_service_unable_to_connect_title,
                R.string.allstate_error_service_unable_to_connect_msg
            )
        }
    }

    interface Listener {
        fun onApiGetSuccess(initialAllstateRequest: AllstateRequest)

        fun onApiGetError(throwable: Throwable)
    }
}
