/*
 * Shows a single AssetSelectionFragment on a slide-up screen and returns the chosen asset id to
 * its caller as an activity result. The fragment calls onAssetSelected, which stores the id under
 * RESULT_KEY_ASSET_ID with RESULT_OK and finishes, or onVehicleEditClicked, which opens
 * CarActivity for a result. When that edit reports merged vehicles, the remaining vehicle id
 * becomes this activity's result, but the screen stays open, so the id is returned only when the
 * screen later closes. Tapping the empty area hides the arrow button and closes the screen with
 * the same slide animations used on entry.
 */
package io.moj.mobile.android.motion.ui.home.selector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.resolveColorId
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment

class AssetSelectorActivity : AuthenticatedActivity() {

    /**
     * Kept so the arrow can be shown once the enter transition ends and hidden just before the
     * screen closes; it stays null until initArrow runs.
     */
    private var fabArrow: FloatingActionButton? = null

    override val themeRes: Nothing? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_selector)
        // Only on API 26 is the orientation left unspecified; every other API level locks the
        // screen to portrait.
        requestedOrientation =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out)
        initArrow()

        addFragment(R.id.container_content, AssetSelectionFragment.newInstance(), false, false)
    }

    private fun initArrow() {
        findViewById<View>(R.id.container_toolbar_assetselector).apply {
            fabArrow = findViewById(R.id.btn_selector)
            // No result is set here, so the caller gets the last result set: RESULT_CANCELED by
            // default, or the id from a vehicle merge.
            findViewById<View>(R.id.empty_space).setOnClickListener {
                fabArrow?.hide()
                finish()
                // Called after finish so that the closing transition uses these animations instead
                // of the default ones.
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out)
            }
        }
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        fabArrow?.show()
    }

    override fun onResume() {
        super.onResume()
        findViewById<View>(android.R.id.content)
            ?.setBackgroundColor(resolveColorId(android.R.color.transparent))
        app.updateServiceManager?.attachAll(this, updateAll = true)
    }

    fun onAssetSelected(assetId: String) {
        exit(assetId)
    }

    fun onVehicleEditClicked(vehicleId: String) {
        trackEvent(Event.HOME_SCREEN_DEVICE_SELECTOR_EDIT_CAR_DEVICE_TAPPED)
        startActivityForResult(CarActivity.newIntent(this, vehicleId), 0)
    }

    override fun getFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(R.id.container_content) as BaseFragment

    private fun exit(assetId: String) {
        val intent = Intent()
        intent.putExtra(RESULT_KEY_ASSET_ID, assetId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-OK result, or an OK result without the merge flag, leaves this screen's result and
        // state unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (data?.getBooleanExtra("RESULT_KEY_VEHICLES_MERGED", false) == true) {

                /* The vehicles were merged, so pass the remaining vehicle id
                 * back to our caller with a result value of RESULT_OK
                 */
                val intent = Intent()
                // The activity is not finished here; the stored id is delivered only when the
                // screen closes later.
                intent.putExtra(RESULT_KEY_ASSET_ID,
                    data.getStringExtra("RESULT_KEY_VEHICLE_ID"))
                setResult(Activity.RESULT_OK, intent)

                /* Pop a snackbar to let the user know it went well */
                ThemedSnackbar.PRIMARY.make(findViewById(android.R.id.content), R.string.car_profile_merge_car_success, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        private const val TAG = "AssetSelectorActivity"
        private const val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
        const val RESULT_KEY_ASSET_ID = "RESULT_KEY_ASSET_ID"
        /**
         * Start it with startActivityForResult, then on RESULT_OK read RESULT_KEY_ASSET_ID from
         * the returned data.
         */
        fun newIntent(context: Context) =
            Intent(context, AssetSelectorActivity::class.java)
    }
}
