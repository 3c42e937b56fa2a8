/*
 * Hosts the CCPA screens in a single toolbar layout. The intro fragment is added on first
 * creation, and the navigate methods put the access, delete or do-not-sell screens into the same
 * container. The base fragments cast their activity to this class to set the toolbar title.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.util.setupActionBar

class CCPAActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar)
        // The title is null here because each fragment sets its own title in onResume.
        findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar).setupActionBar(this, true, title = null)

        // Skipped on recreation because the fragment manager restores the existing fragments, and
        // adding again would stack a second intro.
        if (savedInstanceState == null) {
            addFragment(CONTENT_RES_ID, CCPAIntroFragment.newInstance(), false, false)
        }
    }

    fun navigateToDoNotSellScreen(){
        addFragment(CONTENT_RES_ID, CCPADoNotSellFragment.newInstance(), true, false)
    }

    fun navigateToDeleteScreen(){
        addFragment(CONTENT_RES_ID, CCPADeleteFragment.newInstance(), true, false)
    }
    
    fun navigateToAccessScreen() {
    	addFragment(CONTENT_RES_ID, CCPAAccessFragment.newInstance(), true, false)
    }

    companion object {

        private const val CONTENT_RES_ID: Int = R.id.container_content

        fun newIntent(context: Context) = Intent(context, CCPAActivity::class.java)
    }
}
