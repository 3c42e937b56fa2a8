/*
 * Shows the repair-shop list for one vehicle and location, and opens a shop's details on top of
 * it. newIntent packs the vehicle id and Location that onCreate requires, and onCreate adds the
 * list fragment. navigateToDetails hides the current fragment and adds the details fragment on the
 * back stack. onBackPressed then shows the list fragment again and restores its toolbar title, or
 * closes the activity once no fragment is left.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details.RepairShopsDetailsFragment
import io.moj.motion.base.util.setupActionBar
import io.moj.motion.data.model.repairshops.RepairShop

class RepairShopsActivity : AuthenticatedActivity() {

    companion object {
        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        private const val EXTRA_LOCATION = "EXTRA_LOCATION"
        private val CONTENT_RES_ID = R.id.container_content

        fun newIntent(context: Context, vehicleId: String, location: Location): Intent {
            val intent = Intent(context, RepairShopsActivity::class.java)
            intent.putExtra(EXTRA_VEHICLE_ID, vehicleId)
            intent.putExtra(EXTRA_LOCATION, location)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)

        toolbar.setupActionBar(this, true, null)

        // Both extras are required, so an intent built without newIntent's extras fails here with
        // IllegalArgumentException.
        val vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)
            ?: throw IllegalArgumentException("vehicle id must not be null")

        val location: Location = intent.getParcelableExtra(EXTRA_LOCATION)
            ?: throw IllegalArgumentException("vehicle location must not be null")

        addFragment(R.id.container_content, RepairShopsFragment.newInstance(vehicleId, location), false, false)
    }

    fun navigateToDetails(repairShop: RepairShop) {
        //hide the fragment which is currently shown and then commit.
        val fragmentTransaction =  supportFragmentManager.beginTransaction()

        // The last fragment in the manager's list is taken to be the one currently on screen.
        val lastFragment = supportFragmentManager.fragments.last()

        fragmentTransaction
            .hide(lastFragment)
            .commit()

        //add the details fragment to back stack so that when back button clicked, the previous fragment shows again
        val repairShopsDetailsFragment = RepairShopsDetailsFragment.newInstance(repairShop)

        // Only this add is recorded on the back stack, under the class's simple name, so a back
        // press removes the details fragment but does not undo the earlier hide.
        supportFragmentManager.beginTransaction()
            .add(CONTENT_RES_ID, repairShopsDetailsFragment, repairShopsDetailsFragment.javaClass.simpleName)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(repairShopsDetailsFragment.javaClass.simpleName)
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This lookup runs after super has handled the back press, so it sees whatever fragment is
        // left afterwards.
        val fragment = supportFragmentManager.fragments.lastOrNull()

        if (fragment == null) {
            finish()
            return
        }

        // The hide from navigateToDetails was never on the back stack, so the list fragment has to
        // be shown again here explicitly.
        if (fragment is RepairShopsFragment) {
            supportFragmentManager.beginTransaction()
                .show(fragment)
                .commit()

            fragment.makeToolbarTitle()
        }
    }
}
