/*
 * Hosts a WebViewFragment in a toolbar screen that is set up entirely from Intent extras. Callers
 * build the Intent with newIntent, which stores the URL, title, screen key, optional exit event
 * key and JavaScript flag. onCreate reads the URL and flag back to build the fragment, and
 * toolbarTitle reads the title each time it is asked. The toolbar home button records the stored
 * exit event, if there is one, and then closes the screen.
 */
package io.moj.mobile.android.motion.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.WebViewFragment
import io.moj.motion.base.analytics.Event

class WebViewActivity : ToolbarActivity() {

    /**
     * Read from the launching Intent on each access, so it is null if the title extra was never
     * set.
     */
    override val toolbarTitle: String?
        get() = intent.getStringExtra(EXTRA_TITLE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding again would stack a duplicate.
        if (null == savedInstanceState) {
            // JavaScript stays off unless the caller passed jsEnabled = true.
            val jsEnabled = intent.getBooleanExtra(EXTRA_JS_ENABLED, false)
            // The URL extra must be present or the !! throws; newIntent always sets it because its
            // url parameter is non-null.
            addFragment(
                    R.id.container_content,
                    WebViewFragment.newInstance(intent.getStringExtra(EXTRA_URL)!!, jsEnabled),
                    false,
                    false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The exit event is optional: newIntent stores exitEvent?.key, so it is only
                // tracked when a key is present.
                intent.getStringExtra(EXTRA_EXIT_EVENT)?.let { trackEvent(Event.fromKey(it)) }
                finish()
                return true
            }
        }
        // Any item other than home falls through to the superclass.
        return super.onOptionsItemSelected(item)
    }

    companion object {

        private const val EXTRA_SCREEN = "EXTRA_SCREEN"
        private const val EXTRA_EXIT_EVENT = "EXTRA_EXIT_EVENT"
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_JS_ENABLED = "EXTRA_JS_ENABLED"

        fun newIntent(
                context: Context,
                url: String,
                title: String,
                screenKey: String?,
                exitEvent: Event?,
                jsEnabled: Boolean = false): Intent {

            return Intent(context, WebViewActivity::class.java)
                    .apply {
                        putExtra(EXTRA_URL, url)
                        putExtra(EXTRA_TITLE, title)
                        putExtra(EXTRA_SCREEN, screenKey)
                        putExtra(EXTRA_EXIT_EVENT, exitEvent?.key)
                        putExtra(EXTRA_JS_ENABLED, jsEnabled)
                    }
        }
    }
}
