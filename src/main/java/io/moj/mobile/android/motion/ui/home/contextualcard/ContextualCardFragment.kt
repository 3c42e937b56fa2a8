/*
 * Shows one contextual card on the home screen and turns a tap on its action into navigation,
 * analytics or an SOS request. newInstance stores the card model in the fragment arguments, and
 * onCreate reads it back. The card's own layout is inflated in onCreateView and handed to a
 * ContextualCardPresenter, which renders the card on each onResume and reports taps back through
 * the listener methods. onCardActionClicked picks a branch by the card's concrete type, and most
 * branches build an Intent through navigate. The SOS path runs from a RESULT_OK activity result
 * through syncData to the sendSos API call, whose callback shows a snackbar on success or turns
 * HTTP error codes into dialogs.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.segment.analytics.Properties

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.values.Polyline
import io.moj.java.sdk.utils.TimeUtils.convertTimestampToMillis
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.SendSosCallback
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.contextualcard.analytics.detailedTappedEvent
import io.moj.mobile.android.motion.ui.home.contextualcard.analytics.tappedEvent
import io.moj.mobile.android.motion.ui.home.contextualcard.card.AirFilterAlertCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BatteryAlertCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BrakeFluidWarningCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BusinessTripCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.CreateGeofenceCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DtcCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.GasStationsLowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.IncompleteCarProfileCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.IncompleteGeofenceCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.LowBatteryCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.LowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.MultipleDtcCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SmartFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSendCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSetupCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.TirePressureWarningCard
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceActivity
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.ui.sos.SosActivity
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.ModelStateError
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.LocalTimeUtils
import io.moj.motion.data.model.sos.SosErrorResponse

import java.io.IOException
import java.net.HttpURLConnection

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * Receives taps from ContextualCardPresenter and SOS send results from SendSosCallback. The card
 * model must be in place before any view or listener method runs.
 */
class ContextualCardFragment : BaseFragment(),
    ContextualCardPresenter.ContextualCardListener,
    SendSosCallback.Listener {

    /**
     * Set in onCreate from the arguments. Reading it earlier throws
     * UninitializedPropertyAccessException, and each later method branches on its concrete type.
     */
    lateinit var cardPresentationModel: ContextualCard

    /**
     * Bound to the root view built in onCreateView. onResume relies on it existing, which the
     * fragment lifecycle ensures by creating the view first.
     */
    private lateinit var presenter: ContextualCardPresenter
    /**
     * Cancelled in onDestroyView when non-null, so a pending request does not outlive the view.
     */
    private var tripCall: Call<Polyline>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments. Building the fragment through newInstance supplies the expected EXTRA_CARD
        // entry.
        cardPresentationModel = requireArguments().getSerializable(EXTRA_CARD) as ContextualCard
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each card type supplies its own layout resource. attachToRoot is false because the
        // fragment manager adds the returned view to the container itself.
        val rootView =
            inflater.inflate(cardPresentationModel.layoutRes, container, false)
        presenter =
            ContextualCardPresenter(rootView, this)
        return rootView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only a RESULT_OK return starts the SOS send; a cancelled result is dropped. Other
            // request codes fall through to the base class.
            REQUEST_CODE_SEND_SOS -> if (resultCode == Activity.RESULT_OK) {
                syncData(REQUEST_CODE_SEND_SOS)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * A long press acts only on SmartFuelCard, asking the smart-fuel API to push its notification
     * for that vehicle and Mojio. If sfApi is null, the safe calls skip the request entirely.
     * EmptyCallback receives the card class name and an operation label alongside the context.
     */
    override fun onLong() {
        when (cardPresentationModel) {
            is SmartFuelCard -> {
                val smartFuelCard = cardPresentationModel as SmartFuelCard
                get<MojioClient>().sfApi?.pokeSmartFuelNotification(assetId = smartFuelCard.vehicle.id, mojioId = smartFuelCard.vehicle.mojioId)
                    ?.enqueue(
                        EmptyCallback(
                            smartFuelCard.context,
                            smartFuelCard.javaClass.simpleName,
                            "pokeSmartFuelNotification"
                        )
                    )
            }
            else -> {}
        }
    }

    /**
     * Takes the current local time from LocalTimeUtils and reduces it to the start of that day.
     */
    private fun beginningOfToday(context: Context): Long {
        val time = LocalTimeUtils.getCurrentLocalTime(context)
        return TimeUtils.getBeginningOfDay(time)
    }

    /**
     * Analytics are sent first for every card type except TirePressureWarningCard, whose branch
     * tracks the same events itself with vehicle and status properties attached.
     */
    override fun onCardActionClicked() {
        val cardModel = cardPresentationModel
        if (cardModel !is TirePressureWarningCard) {
            trackEvent(cardModel.tappedEvent)
            trackEvent(cardModel.detailedTappedEvent)
        }
        if (cardModel is OilWarningCard) {
            if (cardModel.warningType == OilWarningType.TEMPERATURE) {
                // The TEMPERATURE oil warning only shows a long toast and opens no screen.
                Toast.makeText(requireContext(), "not yet implemented", Toast.LENGTH_LONG).show()
            } else {
                // The other oil warning types open the notification detail screen, taking the
                // title and key strings from the warning type. A missing timestamp is sent as 0.
                navigate { context ->
                    NotificationDetailActivity.newIntentForOilEvent(
                        context = context,
                        assetId = cardModel.vehicleId,
                        screenTitle = getString(cardModel.warningType.screenTitleResId),
                        assetName = cardModel.assetName,
                        timestamp = cardModel.timestamp?.let { convertTimestampToMillis(it) } ?: 0,
                        notificationTitle = getString(cardModel.warningType.keyResId),
                        isNotification = false
                    )
                }
            }
        } else if (cardModel is TirePressureWarningCard) {
            // The tracking runs inside the intent provider, so the tire pressure events are sent
            // only when navigate finds an attached context. The detail screen reuses the oil-event
            // intent and fills in the tire pressure strings for both titles.
            navigate { context ->
                val props = Properties()
                props.putValue(Event.PROPERTIES_VEHICLE_ID, cardModel.vehicleId)
                props.putValue(Event.PROPERTIES_TIRE_PRESSURE_STATUS_CODE, getString(R.string.vehicle_timeline_type_tire_pressure))
                cardModel.tappedEvent.also {
                    trackEvent(it, props)
                }
                trackEvent(cardModel.detailedTappedEvent, props)

                NotificationDetailActivity.newIntentForOilEvent(
                    context = context,
                    assetId = cardModel.vehicleId,
                    screenTitle = getString(R.string.vehicle_timeline_type_tire_pressure),
                    assetName = cardModel.assetName,
                    timestamp = cardModel.timestamp?.let { convertTimestampToMillis(it) } ?: 0,
                    notificationTitle = getString(R.string.vehicle_timeline_type_tire_pressure),
                    isNotification = false
                )
            }
        } else if (cardModel is DtcCard) {
            // The intent is built with requireContext(), which is the same fragment context that
            // navigate passes in as context.
            navigate { context ->
                NotificationDetailActivity.newIntentForDtc(
                    context = requireContext(),
                    assetId = cardModel.vehicleId,
                    screenTitle = getString(R.string.notification_details_dtc_screen_title),
                    assetName = cardModel.assetName,
                    timestamp = convertTimestampToMillis(cardModel.timestamp),
                    code = cardModel.code,
                    severity = cardModel.riskSeverity,
                    summary = cardModel.description,
                    isNotification = false
                )
            }
        } else if (cardModel is MultipleDtcCard) {
            // Several codes at once open the settings DTC list for the vehicle instead of a single
            // code's detail.
            navigate { context ->
                SettingsActivity.newDtcIntent(context, cardModel.vehicleId)
            }
        } else if (cardModel is LowFuelCard) {
            // A boolean resource decides the target. When it is false, a Google Maps search for
            // gas stations is built around the last known user location. When it is true, the
            // in-app station list opens, centred on the vehicle.
            navigate { _ ->
                return@navigate if (!cardModel.context.getBoolean(R.bool.dashboard_fuel_linking_to_gas_stations_enabled))
                    get<GoogleApiClientHelper>().lastUserLocation
                        .let { location ->
                            MapUtils.newGoogleMapsSearchIntent(location, null, getString(R.string.detail_map_query_gas_station))
                        }
                else {
                    navigateToGasStationList(cardModel.vehicle)
                }
            }
        } else if (cardModel is GasStationsLowFuelCard) {
            // When a recommended station exists, it is passed to the smart-fuel screen and the
            // intent uses the card's context. Otherwise null is passed and the fragment's context
            // is used.
            navigate { context ->
                return@navigate if (cardModel.recommendedGasStation != null) {
                    GasStationsActivityV2.newIntentForSmartFuel(
                        context = cardModel.context,
                        vehicleId = cardModel.vehicle.id,
                        vehicleName = VehicleUtils.normalizeVehicleName(cardModel.context, cardModel.vehicle),
                        gasStation = cardModel.recommendedGasStation!!
                    )
                } else {
                    GasStationsActivityV2.newIntentForSmartFuel(
                        context = context,
                        vehicleId = cardModel.vehicle.id,
                        vehicleName = VehicleUtils.normalizeVehicleName(cardModel.context, cardModel.vehicle),
                        null
                    )
                }
            }
        } else if (cardModel is SmartFuelCard) {
            // This branch bypasses navigate and opens a geo URI whose query is the encoded street
            // address. For example, "12 Main St" becomes geo:0,0?q=12%20Main%20St. When address1
            // is null, only the tracking event fires.
            trackEvent(Event.CONTEXT_CARD_SMART_FUEL_NAVIGATE_TAPPED)
            cardModel.gasStation.address1?.let {
                cardModel.context.startIntentForMapActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${Uri.encode(it)}")),
                    TAG
                )
            }
        } else if (cardModel is LowBatteryCard) {
            // Opens the battery settings for the vehicle, passing the card's isZte flag along.
            navigate { context ->
                SettingsActivity.newBatteryIntent(context, cardModel.vehicle, cardModel.isZte)
            }
        } else if (cardModel is BrakeFluidWarningCard) {
            navigate { context ->
                NotificationDetailActivity.newIntentForBrakeFluidEvent(
                    context = context,
                    assetId = cardModel.vehicleId,
                    screenTitle = getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title),
                    assetName = cardModel.assetName,
                    timestamp = convertTimestampToMillis(cardModel.timestamp),
                    notificationTitle = getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title),
                    isNotification = false
                )
            }
        } else if (cardModel is IncompleteCarProfileCard) {
            navigate { context ->
                CarActivity.newIntent(context, cardModel.vehicleId, true)
            }
        } else if (cardModel is AirFilterAlertCard) {
            navigate { context ->
                NotificationDetailActivity.newIntentForAirFilterPrediction(
                    context = context,
                    assetId = cardModel.vehicleId,
                    assetName = cardModel.vehicleName,
                    timestamp = cardModel.timestamp,
                    isNotification = false
                )
            }
        } else if (cardModel is BatteryAlertCard) {
            navigate { context ->
                NotificationDetailActivity.newIntentForBatteryPrediction(
                    context = context,
                    assetId = cardModel.vehicleId,
                    assetName = cardModel.vehicleName,
                    timestamp = cardModel.timestamp,
                    isNotification = false
                )
            }
        } else if (cardModel is BusinessTripCard) {
            (activity as HomeActivity).navigateToTimeline()
            // The cast requires the host activity to be a HomeActivity, otherwise
            // ClassCastException is thrown. After switching to the timeline, SHOW_BUSINESS_CARD is
            // written false when a context is available.
            context?.also { Preference.SHOW_BUSINESS_CARD.setValue(it, false) }
        } else if (cardModel is SosSetupCard) {
            navigate { context ->
                SettingsActivity.newSosIntent(context)
            }
        } else if (cardModel is SosSendCard) {
            // Opens SosActivity through sendSosPrompt; the SOS request itself is sent later by
            // syncData.
            context?.also { sendSosPrompt(it) }
        } else if (cardModel is CreateGeofenceCard) {
            context?.also {
                // The preference is written before the geofence screen is started, so it is stored
                // even if starting the activity fails.
                Preference.HIDE_CREATE_GEOFENCE_CARD.setValue(it, true)
                navigate { context ->
                    GeofenceActivity.newIntentNoIntro(
                        context,
                        cardModel.hasGeofence
                    )
                }
            }
        } else if (cardModel is IncompleteGeofenceCard) {
            // Opens the geofence editor for the card's geofence id.
            navigate { context ->
                GeofenceActivity.newIntentForEdit(
                    context,
                    cardModel.geofenceId
                )
            }
        } else context?.also {
            // Any card type not matched above only shows a short toast.
            Toast.makeText(it, "Not Implemented!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only builds the Intent; the caller decides whether to start it. A missing vehicle location,
     * or a missing coordinate, becomes 0.0 for that axis.
     */
    internal fun navigateToGasStationList(vehicle: Vehicle): Intent {
        val currentLocation = Location("")
        currentLocation.latitude = vehicle.location?.lat?.toDouble() ?: 0.0
        currentLocation.longitude = vehicle.location?.lng?.toDouble() ?: 0.0
        return GasStationsActivityV2.newIntent(
            requireContext(),
            vehicle.id,
            VehicleUtils.normalizeVehicleName(requireContext(), vehicle),
            currentLocation
        )
    }

    /**
     * Strips one trailing "Card" from the class name, so LowFuelCard gives "LowFuel" and
     * BusinessTripCard gives "BusinessTrip". A name without that suffix is kept whole.
     */
    override fun getScreenSuffix(): String = cardPresentationModel::class.java.simpleName.removeSuffix("Card")

    /**
     * Only the tire pressure card adds screen properties, namely its vehicle id and the tire
     * pressure status string. Every other card returns null.
     */
    override fun getScreenProperties(): Properties? {
        return when (cardPresentationModel) {
            is TirePressureWarningCard -> {
                val cardModel = cardPresentationModel as TirePressureWarningCard
                val props = Properties()
                props.putValue(Screen.PROPERTIES_VEHICLE_ID, cardModel.vehicleId)
                props.putValue(Screen.PROPERTIES_TIRE_PRESSURE_STATUS_CODE, getString(R.string.vehicle_timeline_type_tire_pressure))
                props
            }
            else -> null
        }
    }

    /**
     * Under the SOS request code, the send happens only when the card is a SosSendCard. A progress
     * dialog is shown first, and SendSosCallback later reports back to onApiSendSosSuccess or
     * onApiSendSosError. Any other request code goes to the base class.
     */
    override fun syncData(requestCode: Int) {
        if (requestCode == REQUEST_CODE_SEND_SOS) {
            val card = cardPresentationModel
            if (card is SosSendCard) {
                dialogHelper?.showProgress(R.string.sending)
                get<MojioClient>().sfApi?.sendSos(card.vehicleId)
                    ?.enqueue(SendSosCallback(this, requestCode, true))
            }
        } else {
            super.syncData(requestCode)
        }
    }

    /**
     * The snackbar is shown only while the view still exists.
     */
    override fun onApiSendSosSuccess(requestCode: Int, response: Response<Void>) {
        dialogHelper?.dismissProgress()
        view?.also {
            ThemedSnackbar.DEFAULT.make(it, getString(R.string.sos_sent), Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Branches on the HTTP status. 400 and 404 parse a message from the body, 403 means an invalid
     * jurisdiction, and anything else gets the generic network error.
     */
    override fun onApiSendSosError(requestCode: Int, response: Response<Void>) {
        dialogHelper?.dismissProgress()
        when (response?.code()) {
            HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_NOT_FOUND -> {
                var errorMessage: String? = null
                try {
                    val gson = Gson()
                    val errorResponse = response.errorBody()?.string()
                    // The body is tried first as a MessageResponse. A null message is turned into
                    // a JsonSyntaxException so control moves on to the SosErrorResponse format.
                    try {
                        // check for 'message' error response
                        val messageResponse = gson.fromJson(errorResponse, MessageResponse::class.java)
                        errorMessage = messageResponse?.message
                            ?: throw JsonSyntaxException("Could not parse response into a MessageResponse object")
                    } catch (ignored: JsonSyntaxException) {
                        // check for 'error' error response
                        errorMessage = gson.fromJson(errorResponse, SosErrorResponse::class.java)?.error
                    }
                } catch (e: IOException) {
                    // This is reached when reading the error body throws IOException.
                    dialogHelper?.showNetworkError(true)
                    return
                } catch (e: JsonSyntaxException) {
                    // This is reached when the second parse, as SosErrorResponse, also fails.
                    dialogHelper?.showNetworkError(true)
                    return
                }

                // If the fragment is no longer attached, the handler stops here with the progress
                // already dismissed.
                val context = context ?: return
                // The server message is mapped to a known model-state error. When no message was
                // found, or it maps to nothing, the generic network error is shown instead.
                val modelStateError = errorMessage?.let { ModelStateError.fromError(it) }
                if (modelStateError == null) {
                    dialogHelper?.showNetworkError(true)
                    return
                }

                val fragmentManager = parentFragmentManager
                dialogHelper?.dismissProgress()
                // The dialog goes to the parent fragment manager, showing the string resource of
                // the mapped error.
                AlertDialogFragment.Builder(context)
                    .title(R.string.dialog_title_network_error)
                    .message(getString(modelStateError.resId))
                    .positiveButton(R.string.ok)
                    .build()
                    .show(fragmentManager, "AlertDialogFragment")
            }
            // 403 shows a fixed invalid-jurisdiction message rather than anything parsed from the
            // body.
            HttpURLConnection.HTTP_FORBIDDEN -> {
                dialogHelper?.dismissProgress()
                dialogHelper?.showErrorMessageDialog(R.string.dialog_title_network_error, getString(R.string.sos_error_invalid_jurisdiction), true)
            }
            else -> dialogHelper?.showNetworkError(true, REQUEST_CODE_API_SEND_SOS)
        }
    }

    /**
     * The card is redrawn on every resume. The SOS dialog found under TAG_DIALOG_SOS is then
     * rebound to this fragment with the SOS request code, so its result still reaches the fragment
     * after recreation.
     */
    override fun onResume() {
        super.onResume()

        presenter.displayCard(cardPresentationModel)
        restoreTargetFragment(TAG_DIALOG_SOS, this, REQUEST_CODE_SEND_SOS)
    }

    /**
     * Cancels tripCall, if set, once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tripCall?.cancel()
    }

    /**
     * The provider runs only while a context is attached; when detached, nothing is built or
     * started. A provider that returns null throws NullPointerException at the !! assertion.
     */
    private fun navigate(intentProvider: (Context) -> Intent?) {
        context?.also { context -> context.startIntentForMapActivity(intentProvider(context)!!, context.TAG) }
    }

    /**
     * Does nothing unless the card is a SosSendCard, whose vehicle id is passed to SosActivity.
     */
    private fun sendSosPrompt(context: Context) {
        val model = cardPresentationModel
        if (model is SosSendCard) {
            startActivity(SosActivity.newIntent(context, model.vehicleId))
        }
    }

    companion object {

        /**
         * Argument key shared by newInstance and onCreate.
         */
        private const val EXTRA_CARD = "EXTRA_CARD"

        /**
         * Tag under which onResume looks up the SOS dialog to rebind it.
         */
        private const val TAG_DIALOG_SOS = "TAG_DIALOG_SOS"
        /**
         * Request code matched in onActivityResult, syncData and restoreTargetFragment for the SOS
         * flow.
         */
        private const val REQUEST_CODE_SEND_SOS = 0
        /**
         * Request code passed to showNetworkError for SOS failures that fall outside the 400, 403
         * and 404 cases.
         */
        private const val REQUEST_CODE_API_SEND_SOS = 0

        private val TAG = ContextualCardFragment::class.java.simpleName

        /**
         * The card is stored with putSerializable, so every ContextualCard subtype handed in must
         * serialize cleanly for the fragment to be recreated.
         */
        fun newInstance(contextualCard: ContextualCard) = ContextualCardFragment().also { fragment ->
            fragment.arguments = Bundle().apply { putSerializable(EXTRA_CARD, contextualCard) }
        }
    }
}
