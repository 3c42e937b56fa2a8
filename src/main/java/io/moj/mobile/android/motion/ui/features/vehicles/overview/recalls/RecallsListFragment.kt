/*
 * Lists a vehicle's recalls and opens a detail screen when one is tapped. onCreate reads the VIN
 * and vehicle id from the arguments, and onCreateView builds the adapter and the empty view.
 * onResume then restarts two loaders. The VIN record result is sorted into the adapter, toggles
 * the empty view and stores a read timestamp. The asset device map result supplies the Vehicle
 * that onItemClicked needs, so taps made before it arrives open nothing.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls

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

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.Recall
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VinRecordLoaderCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.ui.features.vehicles.overview.CarStatusNoticeAdapter
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.validation.RecallUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.preferences.Preference

class RecallsListFragment : SettingsFragment(), CarStatusNoticeAdapter.OnItemClickListener, VinRecordLoaderCallback.Listener, AssetDeviceMapLoaderCallbacks.Listener {

	companion object {

		private const val ARG_VIN = "ARG_VIN"
		private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
		private const val ARG_VEHICLE_MANE = "ARG_VEHICLE_MANE"
		/**
		 * The two loader ids keep the VIN and vehicle loaders apart in this fragment's
		 * LoaderManager.
		 */
		private const val LOADER_ID_VIN_RECORDS = 0
		private const val LOADER_ID_VEHICLE = 1

		/**
		 * vin and name may be null. With a null vin, no VIN loader starts and the empty view stays
		 * visible.
		 */
		fun newArguments(vehicleId: String, vin: String?, name: String?): Bundle {
			return Bundle().apply {
				putString(ARG_VIN, vin)
				putString(ARG_VEHICLE_ID, vehicleId)
				putString(ARG_VEHICLE_MANE, name)
			}
		}

		fun newInstance(vehicleId: String, vin: String, name: String?) = RecallsListFragment().apply {
			arguments = newArguments(vehicleId, vin, name)
		}

		// Orders recalls by notification date, newest first; recalls without a date go first
		private val comparator = Comparator { t: Recall?, t2: Recall? ->
			val zero: Int
			// A null recall is handled the same way as a recall with no date.
			val dateOne: String? = if (t == null) null else RecallUtils.getNotificationDate(t)
			val dateTwo: String? = if (t2 == null) null else RecallUtils.getNotificationDate(t2)

			// The date strings are compared as text, ignoring case, with the operands swapped so
			// larger strings sort first. For example, with dateOne "a" and dateTwo "b" the result
			// is positive, so t sorts after t2.
			zero = when {
				dateOne == null -> if (dateTwo == null) {
					0
				}
				else {
					-1
				}
				dateTwo == null -> 1
				else -> dateTwo.compareTo(dateOne, true)
			}

			zero
		}
	}

	private var vin: String? = null
	private var vehicleId: String? = null
	/**
	 * Set only by onAssetDeviceMapLoaded; it stays null until then or if the asset is not found.
	 */
	private var vehicle: Vehicle? = null
	/**
	 * Assigned in onCreateView. setVinData uses it, so loader results must arrive after the view
	 * exists; onResume starting the loaders ensures that.
	 */
	private lateinit var adapter: RecallsCarAdapter
	private lateinit var emptyContainer: View

	override fun getBackTappedEvent(): Event {
		return Event.CAR_OVERVIEW_RECALLS_BACK_TAPPED
	}

	/**
	 * Zero because onStart sets the title from the name argument instead.
	 */
	override val titleResId: Int = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		vin = arguments?.getString(ARG_VIN)
		vehicleId = arguments?.getString(ARG_VEHICLE_ID)

		setHasOptionsMenu(true)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val rootView = inflater.inflate(R.layout.fragment_car_status_list, container, false)
		val recycler = rootView.findViewById<RecyclerView>(io.moj.motion.base.R.id.recycler)
		recycler.layoutManager = LinearLayoutManager(context)

		emptyContainer = rootView.findViewById(R.id.container_empty)
		emptyContainer.findViewById<TextView>(R.id.txt_empty_description).setText(R.string.vehicle_overview_empty_recalls_description)

		// No loader will fill the list without a VIN, so the empty state is shown up front.
		if (vin.isNullOrEmpty()) {
			emptyContainer.visibility = View.VISIBLE
		}

		adapter = RecallsCarAdapter(requireContext())
		adapter.setOnItemClickListener(this)
		recycler.adapter = adapter

		return rootView
	}

	override fun onStart() {
		super.onStart()

		title = arguments?.getString(ARG_VEHICLE_MANE)
		subtitle = getString(R.string.vehicle_overview_recalls_screen_subtitle)
	}

	override fun onResume() {
		super.onResume()

		// Returns when the fragment is not attached, so no loader starts.
		val context = context ?: return

		// restartLoader rather than initLoader, so the data reloads on every resume.
		vin?.let { requireVin ->
			LoaderManager.getInstance(this).restartLoader(LOADER_ID_VIN_RECORDS, VinRecordLoaderCallback.newArguments(requireVin), VinRecordLoaderCallback(context, this))
		}

		vehicleId?.let {
			// The loader takes no arguments; vehicleId is used later to pick the asset out of the
			// result.
			LoaderManager.getInstance(this).restartLoader(LOADER_ID_VEHICLE, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(context, this))
		}
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.menu_recalls_list, menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return if (item.itemId == R.id.help_menu_item) {
			settingsActivity.onRecallHelpSelected()
			true
		}
		else {
			super.onOptionsItemSelected(item)
		}
	}

	override fun onVinRecordLoaded(vinRecord: VinRecord?) {
		setVinData(vinRecord)

		if (vinRecord != null) {
			// The timestamp is stored per VIN and only when a record was loaded.
			Preference.RECALLS_READ_TIMESTAMP.setValue(requireContext(), vinRecord.timestamp, vinRecord.vin)
		}
	}

	override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
		vehicle = assetDeviceMap?.getAsset(vehicleId)?.vehicle?.vehicle
	}

	override fun onItemClicked(position: Int) {
		// The event is tracked even when the checks below stop the detail screen from opening.
		trackEvent(Event.CAR_OVERVIEW_RECALLS_RECALL_DETAIL_TAPPED)

		val item = adapter.getItem(position)
		val context = context ?: return
		// A tap does nothing until the vehicle has loaded.
		val vehicle = vehicle ?: return

		startActivity(
			NotificationDetailActivity.newIntentForRecall(
				context,
				assetId = vehicle.id,
				screenTitle = getString(R.string.notification_details_recall_screen_title),
				assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
				timestamp = RecallUtils.getNotificationDateAsLong(item),
				componentId = item.recalledComponentId,
				summary = item.defectSummary,
				correctiveAction = item.correctiveAction,
				isNotification = false
			)
		)
	}

	private fun setVinData(vinData: VinRecord?) {
		// A new list is built so that sorting leaves the record's own list untouched; a null
		// record gives an empty list.
		val items = ArrayList(vinData?.recalls ?: ArrayList())
		items.sortWith(comparator)

		adapter.setItems(items)
		adapter.notifyDataSetChanged()

		// The empty view reflects the loaded list, including hiding it once recalls arrive.
		emptyContainer.visibility = when {
			items.isEmpty() -> View.VISIBLE
			else -> View.GONE
		}
	}

}
