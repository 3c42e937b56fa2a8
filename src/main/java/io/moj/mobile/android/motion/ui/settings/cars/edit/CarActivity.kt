/*
 * Hosts the screen for editing one vehicle, whose id must arrive as an intent extra built by
 * newIntent. On first creation it places a CarProfileFragment in the container. Child screens call
 * back into the public methods to open image selection, push the merge screen or finish with a
 * result. A finished merge hands back an OK result that carries a merged flag and the vehicle id.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionActivity
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.helper.supportsVehicleImageApi
import io.moj.motion.base.util.setupActionBar

internal class CarActivity : AuthenticatedActivity() {

	companion object {
		const val RESULT_KEY_VEHICLE_ID = "RESULT_KEY_VEHICLE_ID"
		const val RESULT_KEY_VEHICLES_MERGED = "RESULT_KEY_VEHICLES_MERGED"

		const val ARG_IS_SCROLL_TO_BOTTOM = "ARG_IS_SCROLL_TO_BOTTOM"

		private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"

		private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

		/**
		 * The scroll flag defaults to false and is read again when the profile fragment is built.
		 */
		fun newIntent(context: Context, vehicleId: String, isScrollToBottom: Boolean = false) =
			Intent(context, CarActivity::class.java).apply {
				putExtra(EXTRA_VEHICLE_ID, vehicleId)
				putExtra(ARG_IS_SCROLL_TO_BOTTOM, isScrollToBottom)
			}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_toolbar)
		findViewById<Toolbar>(R.id.toolbar).setupActionBar(this, true, null)
		// A missing vehicle id is treated as a caller error, so the activity fails at once instead
		// of showing an empty profile.
		val vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID) ?: throw IllegalArgumentException("Vehicle id must not be null!")
		// The fragment is added only when there is no saved state, because after recreation the
		// fragment manager restores the existing fragment and adding another would stack a
		// duplicate.
		savedInstanceState ?: onVehicleEdit(vehicleId)
	}

	/**
	 * The cast assumes the container always holds a BaseFragment and throws if it is empty.
	 */
	override fun getFragment() =
		supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment

	/**
	 * Uses different addFragment flags from the merge screen.
	 */
	private fun onVehicleEdit(vehicleId: String) =
		addFragment(FRAGMENT_CONTAINER_RES_ID, CarProfileFragment.newInstance(vehicleId, intent.getBooleanExtra(ARG_IS_SCROLL_TO_BOTTOM, false)), false, false)

	/**
	 * When the vehicle image API is not supported, the call does nothing and gives no feedback.
	 */
	fun onVehicleImageEdit(vehicleId: String) {
		if (this.supportsVehicleImageApi()) {
			startActivity(CarImageSelectionActivity.newIntent(this, vehicleId))
		}
	}

	fun onMergeVehicleSelected(vehicleId: String) =
		addFragment(FRAGMENT_CONTAINER_RES_ID, MergeVehiclesFragment.newInstance(vehicleId), true, true)

	/**
	 * The vehicle id may be null and is still put in the result.
	 */
	fun onMergeVehicleSuccess(vehicleId: String?) {
		val intent = Intent()
		intent.putExtra(RESULT_KEY_VEHICLES_MERGED, true)
		intent.putExtra(RESULT_KEY_VEHICLE_ID, vehicleId)

		setResult(Activity.RESULT_OK, intent)
		finish()
	}

}
