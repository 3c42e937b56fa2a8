/*
 * Hosts the SOS flow for one vehicle under a red toolbar. It starts with SosFragment for the
 * vehicle id carried by the intent. As SosNavigation, it adds the SOS contact list or the contact
 * editor to the same container when asked. SosFragment reaches showSosList directly by casting its
 * activity, and titles set by fragments are mirrored onto the toolbar through setTitle.
 */
package io.moj.mobile.android.motion.ui.sos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.settings.sos.SettingsEditSosFragment
import io.moj.mobile.android.motion.ui.settings.sos.SettingsSosFragment
import io.moj.motion.base.util.setupActionBar

class SosActivity : AuthenticatedActivity(), SosNavigation {

    companion object {

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private const val VEHICLE_ID_KEY = "vehicle_id_key"

        fun newIntent(context: Context, vehicleId: String): Intent {
            val intent = Intent(context, SosActivity::class.java)
            intent.putExtra(VEHICLE_ID_KEY, vehicleId)
            return intent
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_red)

        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, true, R.string.card_sos_setup_title)

        if (savedInstanceState == null) {
            setRedStatusBar()

            val vehicleId = intent.getStringExtra(VEHICLE_ID_KEY)
            // The !! throws if the extra is missing; newIntent always sets it from a non-null
            // String.
            val sosFragment = SosFragment.newInstance(vehicleId!!)
            addFragment(FRAGMENT_CONTAINER_RES_ID, sosFragment, false, true)
        }
    }

    /**
     * Copies the title to the support action bar so that fragments which set activity.title, as
     * SosFragment does, also update the toolbar text.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        supportActionBar?.title = title
    }

    private fun setRedStatusBar() {
        // Draws the status bar background in dark red instead of translucent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.vermillion_dark)
    }


    fun showSosList() {
        val fragment = SettingsSosFragment.newInstance()
        // Unlike the initial SosFragment, later screens are added with the third addFragment
        // argument set to true.
        addFragment(FRAGMENT_CONTAINER_RES_ID, fragment, true, true)
    }

    override fun onSosContactSelected(name: String, phone: String) {
        val editSosFragment = SettingsEditSosFragment.newInstance(name, phone)
        addFragment(FRAGMENT_CONTAINER_RES_ID, editSosFragment, true, true)
    }

    /**
     * This overload picks an existing contact by id, while the overload above passes a name and
     * phone instead.
     */
    override fun onSosContactSelected(contactId: String) {
        val editSosFragment = SettingsEditSosFragment.newInstance(contactId)
        addFragment(FRAGMENT_CONTAINER_RES_ID, editSosFragment, true, true)
    }

}
