/*
 * Hosts one help screen, a fragment whose class name comes from the launching intent, under a
 * white toolbar with a close action that finishes the activity. Callers build the intent through
 * the companion, which currently offers only the CVC help screen.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.util.setupActionBar

class HelpActivity : AuthenticatedActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_white)

        val toolbar: Toolbar = findViewById(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, false, null)

        // The fragment is added only on first creation, because after a configuration change the
        // fragment manager restores the existing one and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // The fragment name extra must be present or the non-null assertion throws; the
            // fragment receives the data bundle extra as its arguments, which is null when that
            // extra is absent.
            addFragment(CONTENT_RES_ID, Fragment.instantiate(this, intent.getStringExtra(EXTRA_FRAGMENT_NAME)!!,
                    intent.getBundleExtra(EXTRA_DATA_BUNDLE)), false, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_close_clear, menu)
        // Taps land on the action view, so they are handled by onClick and never reach
        // onOptionsItemSelected.
        menu.findItem(R.id.close).actionView.setOnClickListener(this)
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Any other id, or a null view, is ignored.
            R.id.btn_close -> finish()
        }
    }


    companion object {
        private val CONTENT_RES_ID = R.id.container_content
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"

        /**
         * Builds the intent that opens this activity showing PaymentCvcHelpFragment.
         */
        fun newCvcHelpIntent(context: Context): Intent {
            return newIntent(context, PaymentCvcHelpFragment::class.java.name, Bundle.EMPTY)
        }

        private fun newIntent(context: Context, fragmentName: String, dataBundle: Bundle): Intent {
            return Intent(context, HelpActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
            }
        }

    }

}
