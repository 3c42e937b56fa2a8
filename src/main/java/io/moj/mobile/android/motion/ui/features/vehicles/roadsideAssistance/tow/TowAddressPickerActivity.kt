/*
 * Hosts the tow address picker fragment in a toolbar layout and turns the address it picks into an
 * activity result. A caller builds the launch intent with newIntent, which carries the request
 * parcelable. onCreate reads that request back and adds the fragment only on a fresh start,
 * because a restored fragment is re-created by the system. When the fragment reports a selection,
 * the name, address and coordinates go into a result intent with RESULT_OK and the activity
 * finishes. The caller reads those values back through the getXFromResult helpers.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.util.setupActionBar

class TowAddressPickerActivity : AuthenticatedActivity(), TowAddressPickerFragment.OnAddressSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_toolbar)

    val toolbar : Toolbar = findViewById(io.moj.motion.data.R.id.toolbar)
    toolbar.setupActionBar(this, true,  R.string.allstate_confirm_location_hint)

        if (savedInstanceState == null) {
            // The !! throws if the activity was started without this extra, that is, without going
            // through newIntent.
            val allstateRequest: AllstateRequest = intent.getParcelableExtra(ARG_ALLSTATE_REQUEST)!!
        addFragment(
            R.id.container_content,
            TowAddressPickerFragment.newInstance(allstateRequest),
            addToBackStack = false,
            animate = false
        )
    }
}

/**
 * Only name, address and latLng reach the result; allstateRequest and isModification are not
 * passed back.
 */
override fun onAddressSelected(
    allstateRequest: AllstateRequest,
    name: String,
    address: String,
    latLng: LatLng,
    isModification: Boolean
) {
    val intent = Intent()
    intent.putExtra(EXTRA_NAME, name)
    intent.putExtra(EXTRA_ADDRESS, address)
    intent.putExtra(EXTRA_LATLNG, latLng)

    setResult(Activity.RESULT_OK, intent)
    finish()
}

companion object {

    private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
    private const val EXTRA_NAME = "EXTRA_NAME"
    private const val EXTRA_ADDRESS = "EXTRA_ADDRESS"
    private const val EXTRA_LATLNG = "EXTRA_LATLNG"

    fun newIntent(context: Context, allstateRequest: AllstateRequest): Intent {
        val intent = Intent(context, TowAddressPickerActivity::class.java)
        intent.putExtra(ARG_ALLSTATE_REQUEST, allstateRequest)
        return intent
    }

    /**
     * Each reader returns null when the result intent is null, as with a cancelled result, or when
     * its key is absent.
     */
    fun getNameFromResult(intent: Intent?): String? =
        intent?.getStringExtra(EXTRA_NAME)

    fun getAddressFromResult(intent: Intent?): String? =
        intent?.getStringExtra(EXTRA_ADDRESS)

    fun getLatLngFromResult(intent: Intent?): LatLng? =
        intent?.getParcelableExtra(EXTRA_LATLNG)
}
}
