/*
 * Shows a vehicle's diagnostic trouble codes in a list, opens a detail screen when one is tapped,
 * and lets the user toggle whether a code is ignored. The vehicle ID comes from the fragment
 * arguments, and a loader started in onResume delivers the vehicle to onVehicleLoaded, which fills
 * the adapter and shows or hides the empty state. A tap on a row is routed by matching the code
 * text against localized strings to pick which detail screen to launch. An ignore tap marks the
 * code as updating in the adapter, sends the new ignored flag to the API, and hands the response
 * to PutDtcStatusCallback. On success that callback fetches the vehicle again; on a 403 it shows
 * an error and restarts the vehicle loader.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.dtc

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.segment.analytics.Properties
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.java.sdk.model.values.DtcStatusUpdate
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.GetVehicleDtcCollectionCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.resolveColorId
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.data.api.V2Api
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response
import java.lang.ref.WeakReference

/**
 * Acts as the adapter's click listener for row taps and ignore taps, and as the loader listener
 * for vehicle results, so all list content arrives through onVehicleLoaded.
 */
class DtcListFragment : SettingsFragment(), DtcCarStatusAdapter.OnItemClickListener, VehicleLoaderCallbacks.Listener {

    companion object {

        private val TAG = DtcListFragment::class.java.simpleName

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        /**
         * Used both by initLoader in onResume and by restartLoader in PutDtcStatusCallback, so a
         * restart replaces the loader that onResume created rather than adding a second one.
         */
        private const val LOADER_ID_VEHICLE = 0x00

        /**
         * Builds the fragment with its vehicle ID stored in the arguments, which is where onCreate
         * reads it back.
         */
        fun newInstance(vehicleId: String): DtcListFragment {
            return DtcListFragment().apply {
                arguments = newArguments(vehicleId)
            }
        }

        fun newArguments(vehicleId: String): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
            }
        }

    }

    /**
     * Assigned in onCreateView; onVehicleLoaded and the API callback both touch it, so they must
     * not run before the view exists.
     */
    private lateinit var adapter: DtcCarStatusAdapter

    private lateinit var emptyContainer: View
    private var vehicleId: String? = null
    /**
     * Filled only by the first non-null vehicle the loader delivers, and used by onItemClicked for
     * the vehicle name and ID.
     */
    private var vehicle: Vehicle? = null

    override fun getBackTappedEvent(): Event {
        return Event.CAR_OVERVIEW_DTC_BACK_TAPPED
    }

    override val titleResId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing this stays null, and then onResume starts no loader, so the
        // list stays empty.
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_car_status_list, container, false)!!

        // Update the background on the root
        root.run {
            // Tints the root background to the resolved white color instead of replacing the
            // drawable.
            val backgroundColor = context.resolveColorId(android.R.color.white)
            backgroundTintList = ColorStateList.valueOf(backgroundColor)
        }

        root.findViewById<RecyclerView>(io.moj.motion.base.R.id.recycler).run {
            layoutManager = LinearLayoutManager(this@DtcListFragment.context)
        }

        // Shown by onVehicleLoaded when the vehicle has no codes and hidden otherwise.
        emptyContainer = root.findViewById(R.id.container_empty)
        emptyContainer.findViewById<TextView>(R.id.txt_empty_description).run {
            setText(R.string.vehicle_overview_empty_dtc_description)
        }

        adapter = DtcCarStatusAdapter(this)

        root.findViewById<RecyclerView>(io.moj.motion.base.R.id.recycler).adapter = adapter

        // Required so that onCreateOptionsMenu is called and the help item appears.
        setHasOptionsMenu(true)

        return root
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart instead of onCreateView, so the subtitle is applied each time the
        // fragment becomes visible.
        subtitle = getString(R.string.vehicle_overview_dtc_screen_subtitle)
    }

    override fun onResume() {
        super.onResume()

        // initLoader reuses an existing loader with the same ID, so repeated resumes do not start
        // new loads; the loader reports back through onVehicleLoaded.
        context?.let { ctx ->
            vehicleId?.run {
                LoaderManager.getInstance(this@DtcListFragment).initLoader(
                    LOADER_ID_VEHICLE, VehicleLoaderCallbacks.newArguments(this),
                    VehicleLoaderCallbacks.newInstance(ctx, this@DtcListFragment)
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_dtc_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the help item is handled here, and it is passed to the host activity; every other
        // item goes to the superclass.
        return if (item.itemId == R.id.help_menu_item) {
            settingsActivity.onDtcHelpSelected()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Later loads refresh the title and list but leave the stored vehicle unchanged, so detail
     * taps keep using the first vehicle received.
     */
    override fun onVehicleLoaded(vehicle: Vehicle?) {
        if (this.vehicle == null) {
            this.vehicle = vehicle
        }

        title = vehicle?.let {
            VehicleUtils.normalizeVehicleName(requireContext(), it)
        }

        // A null vehicle or null code collection becomes an empty list, which shows the empty
        // container; the items are copied into a new ArrayList before they are handed to the
        // adapter.
        val items = vehicle?.diagnosticCodes?.toList() ?: emptyList()
        adapter.setItems(ArrayList(items))

        emptyContainer.run {
            visibility = if (items.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * The tap is tracked before any check, so it is recorded even when the context, vehicle or
     * code is missing and no screen opens.
     */
    override fun onItemClicked(position: Int) {
        trackEvent(Event.CAR_OVERVIEW_DTC_DTC_DETAIL_TAPPED)
        val dtc = adapter.getDtcItem(position)
        val context = this.context
        if (context != null && vehicle != null && dtc != null) {
            val vehicleName = VehicleUtils.normalizeVehicleName(context, vehicle!!)
            run {
                val vehicleId = vehicle!!.id
                // A code with no timestamp is passed on as 0 milliseconds.
                val time = dtc.timestamp?.let { TimeUtils.convertTimestampToMillis(it) } ?: 0L
                val dtcCode = dtc.code
                // Screens are chosen by checking whether the code text contains each localized
                // label, in order, and the first match wins. For example, a code whose text
                // contains both the air filter label and the battery label opens the air filter
                // screen, because that check comes first.
                val dtcOilLevel = context.getString(R.string.vehicle_timeline_type_oil_level)
                val dtcOilPressure = context.getString(R.string.vehicle_timeline_type_oil_pressure)
                val dtcAir = context.getString(R.string.card_air_title)
                val dtcBatt = context.getString(R.string.card_battery_title)
                val dtcTirePressureLow = context.getString(R.string.vehicle_dtc_tire_pressure_low)
                val dtcTirePressureVeryLow = context.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                val dtcTirePressureSensorError = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error)
                val dtcTirePressureIssue = context.getString(R.string.vehicle_dtc_tire_pressure_issue)
                val dtcBrakeFluid = context.getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title)

                if (dtcCode.contains(dtcOilLevel)) {
                    startActivity(
                        NotificationDetailActivity.newIntentForOilEvent(
                            context = context,
                            assetId = vehicleId,
                            screenTitle = getString(R.string.vehicle_timeline_type_oil_level),
                            assetName = vehicleName,
                            timestamp = time,
                            notificationTitle = getString(OilWarningType.LEVEL_LOW.keyResId),
                            isNotification = false
                        )
                    )
                } else if (dtcCode.contains(dtcOilPressure)) {
                    startActivity(
                        NotificationDetailActivity.newIntentForOilEvent(
                            context = context,
                            assetId = vehicleId,
                            screenTitle = getString(R.string.vehicle_timeline_type_oil_pressure),
                            assetName = vehicleName,
                            timestamp = time,
                            notificationTitle = getString(OilWarningType.PRESSURE_LOW.keyResId),
                            isNotification = false
                        )
                    )
                } else if (dtcCode.contains(dtcAir)) {
                    startActivity(
                        NotificationDetailActivity.newIntentForAirFilterPrediction(
                            context = context,
                            assetId = vehicleId,
                            assetName = vehicleName,
                            timestamp = time,
                            isNotification = false
                        )
                    )
                } else if (dtcCode.contains(dtcBatt)) {
                    startActivity(
                        NotificationDetailActivity.newIntentForBatteryPrediction(
                            context = context,
                            assetId = vehicleId,
                            assetName = vehicleName,
                            timestamp = time,
                            isNotification = false
                        )
                    )
                } else if (dtcCode.contains(dtcTirePressureLow) ||
                    dtcCode.contains(dtcTirePressureVeryLow) ||
                    dtcCode.contains(dtcTirePressureSensorError) ||
                    dtcCode.contains(dtcTirePressureIssue)
                ) {
                    // Only the tire pressure branch sends an extra analytics event, carrying the
                    // vehicle ID and the raw code text.
                    val properties = Properties().apply {
                        putValue(Event.PROPERTIES_VEHICLE_ID, vehicle?.id)
                        putValue(Event.PROPERTIES_TIRE_PRESSURE_STATUS_CODE, dtcCode)
                    }
                    trackEvent(Event.ALERTS_TIRE_PRESSURE_TAPPED, properties)

                    startActivity(
                        NotificationDetailActivity.newIntentForTirePressureEvent(
                            context = context,
                            assetId = vehicleId,
                            screenTitle = getString(R.string.vehicle_timeline_type_tire_pressure),
                            assetName = vehicleName,
                            timestamp = time,
                            notificationTitle = getString(R.string.vehicle_timeline_type_tire_pressure),
                            isNotification = false
                        )
                    )
                } else if (dtcCode.contains(dtcBrakeFluid)) {
                    startActivity(
                        NotificationDetailActivity.newIntentForBrakeFluidEvent(
                            context = context,
                            assetId = vehicleId,
                            screenTitle = getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title),
                            assetName = vehicleName,
                            timestamp = time,
                            notificationTitle = getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title),
                            isNotification = false
                        )
                    )
                } else {
                    // Any code that matches none of the labels opens the generic DTC screen, which
                    // is the only branch that passes severity and description.
                    startActivity(
                        NotificationDetailActivity.newIntentForDtc(
                            context = context,
                            assetId = vehicleId,
                            assetName = vehicleName,
                            screenTitle = getString(R.string.notification_details_dtc_screen_title),
                            code = dtcCode,
                            severity = dtc.severity,
                            summary = dtc.description,
                            timestamp = time,
                            isNotification = false
                        )
                    )
                }
            }
        }
    }

    /**
     * The tracked event reflects the action about to be taken: a code not currently flagged as
     * ignored records an ignore tap, and one that is flagged records an unignore tap.
     */
    override fun onIgnoreDtcClicked(position: Int) {
        val dtc = adapter.getDtcItem(position)

        if (dtc != null) {
            val trackingEvent = if (!SanityUtils.isTrue(dtc.ignored)) {
                Event.CAR_OVERVIEW_DTC_TAP_IGNORE
            } else {
                Event.CAR_OVERVIEW_DTC_TAP_UNIGNORE
            }
            trackEvent(trackingEvent)

            // Stores the code's current ignored value under its code before the request is sent,
            // and redraws so the row can show its pending state until the callback clears the
            // entry.
            adapter.updatingDtcs[dtc.code] = dtc.ignored
            adapter.notifyDataSetChanged()

            val update = DtcStatusUpdate()
            // The request sends the opposite of the current flag, so a code whose flag
            // SanityUtils.isTrue does not report as true is sent as ignored.
            update.ignored = !SanityUtils.isTrue(dtc.ignored)
            // The callback is built with vehicleId!!, so this line throws if the fragment was
            // created without a vehicle ID.
            getDefaultScope().get<MojioClient>().v2Api!!.updateDtc(vehicleId, dtc.code, update)
                .enqueue(PutDtcStatusCallback(this, vehicleId!!, dtc))
        }
    }

    /**
     * Keeps the fragment only through a weak reference, so a request still in flight does not hold
     * on to a fragment that has been destroyed.
     */
    class PutDtcStatusCallback(parent: DtcListFragment, private val vehicleId: String, private val code: DiagnosticCode) :
        LoggingCallback<DiagnosticCode>(parent.context, parent.TAG) {

        private val parentRef: WeakReference<DtcListFragment> = WeakReference(parent)

        override fun onCallbackResponse(
            call: Call<DiagnosticCode>,
            response: Response<DiagnosticCode>
        ) {
            // If the fragment has already been collected, the response is dropped and nothing in
            // the adapter is cleared.
            parentRef.get()?.let { parent ->
                if (response.isSuccessful) {
                    // On success the vehicle is fetched again through
                    // GetVehicleDtcCollectionCallback; this branch does not clear the adapter's
                    // updating entry itself.
                    parent.context?.let { context ->
                        context.app.getDefaultScope().get<V2Api>()
                            .getVehicle(vehicleId)
                            .enqueue(
                                GetVehicleDtcCollectionCallback(
                                    context, context.app,
                                    EmptyCallback(context, this@PutDtcStatusCallback.TAG, "GetVehicle")
                                )
                            )
                    }
                } else if (response.code() == 403) {
                    // The error dialog appears only when both a dialog helper and a context are
                    // available; the message text comes from the error body parsed with Gson, with
                    // the unauthorized string as the fallback.
                    parent.dialogHelper?.takeIf { parent.context != null }?.run {
                        val gson = parent.context?.app?.getDefaultScope()?.get<Gson>()
                        val message = parent.requireContext()
                            .getString(ErrorUtils.getErrorResId(gson, response, R.string.error_unauthorized))
                        showErrorMessageDialog(R.string.dialog_title_network_error, message, true)
                    }
                    // Restarting the loader reloads the vehicle so the list goes back to the
                    // server's view of the ignored flags.
                    parent.context?.let { ctx ->
                        LoaderManager.getInstance(parent).restartLoader(
                            LOADER_ID_VEHICLE, VehicleLoaderCallbacks.newArguments(vehicleId),
                            VehicleLoaderCallbacks.newInstance(ctx, parent)
                        )
                    }
                    parent.adapter.clearUpdatingStatus(code.code)
                } else {
                    // Any other unsuccessful status just drops the pending state for this code and
                    // shows no message.
                    parent.adapter.clearUpdatingStatus(code.code)
                }
            }
        }

        /**
         * A network failure also clears the pending state, so the row does not stay stuck as
         * updating.
         */
        override fun onCallbackFailure(call: Call<DiagnosticCode>, t: Throwable) {
            parentRef.get()?.let { parent -> parent.adapter.clearUpdatingStatus(code.code) }
        }

    }

}
