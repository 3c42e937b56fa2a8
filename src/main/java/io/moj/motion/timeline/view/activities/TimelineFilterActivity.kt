/*
 * Shows filtered timeline results for one vehicle. newIntent packs the vehicle id and creation
 * time into the intent. onCreate reads them back to build a TimelineFilterResultsFragment in the
 * content container and sets the toolbar title. The menu adds a close action that finishes the
 * activity.
 */
package io.moj.motion.timeline.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.ToolbarActivityNew
import io.moj.motion.timeline.R
import io.moj.motion.timeline.view.fragment.TimelineFilterResultsFragment

class TimelineFilterActivity : ToolbarActivityNew() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The `!!` throws if the intent has no vehicle id, so this activity must be started
        // through newIntent. The creation time falls back to 0 when absent.
        val vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)!!
        val filterFragment = TimelineFilterResultsFragment.newInstance(
            vehicleId = vehicleId,
            vehicleCreateTime = intent.getLongExtra(ARG_VEHICLE_CREATE_TIME, 0L)
        )
        addFragment(FRAGMENT_CONTAINER_RES_ID, filterFragment, false, false)

        val title = getString(R.string.filter_results_timeline_title)
        setToolbarTitle(title)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_close, menu)

        // The close item must declare an action view in menu_close, because taps are handled by
        // that view's listener rather than by onOptionsItemSelected.
        menu.findItem(R.id.close).actionView.setOnClickListener {
            finish()
        }
        return true
    }

    override fun getFragment(): BaseFragment? = null

    companion object {
        private val TAG = TimelineFilterActivity::class.java.simpleName
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        /**
         * These keys are shared by newIntent and onCreate, so renaming one side alone breaks the
         * lookup.
         */
        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        private const val ARG_VEHICLE_CREATE_TIME = "ARG_VEHICLE_CREATE_TIME"

        fun newIntent(context: Context, vehicleId: String, vehicleCreateTime: Long): Intent {
            return Intent(context, TimelineFilterActivity::class.java).also {
                it.putExtra(EXTRA_VEHICLE_ID, vehicleId)
                it.putExtra(ARG_VEHICLE_CREATE_TIME, vehicleCreateTime)
            }
        }
    }
}
