/*
 * Shows static instructions for the Alexa skill: it inflates the shared toolbar layout, sets the
 * toolbar title and places an AlexaInfoFragment in the content container.
 */
package io.moj.mobile.android.motion.ui.alexa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.util.setupActionBar

class AlexaInfoActivity : AuthenticatedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        // The toolbar id comes from the io.moj.motion.data R class, not this module's R.
        findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar).setupActionBar(this, true, R.string.alexa_skills_info_title)

        // The fragment is added with animation only on first creation; after recreation the
        // restored one is kept.
        if (savedInstanceState == null) {
            addFragment(R.id.container_content, AlexaInfoFragment.newInstance(), false, animate = true)
        }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AlexaInfoActivity::class.java)
    }
}
