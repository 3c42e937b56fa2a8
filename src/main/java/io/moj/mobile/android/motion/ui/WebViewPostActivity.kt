/*
 * Shows a WebViewPostFragment that loads a URL with optional post data, in a toolbar screen
 * configured through Intent extras written by newIntent. onCreate builds the fragment once from
 * the URL and post data extras. getFragment finds it again through the same container id, so
 * onBackPressed can let it consume the back press first. The toolbar home button records the
 * optional exit event and closes the screen without asking the fragment.
 */
package io.moj.mobile.android.motion.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.WebViewPostFragment
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.analytics.Screen

class WebViewPostActivity : ToolbarActivity() {

    override val toolbarTitle: String?
        get() = intent.getStringExtra(EXTRA_TITLE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (null == savedInstanceState) {
            // May be null, since newIntent accepts a null postData.
            val postData = intent.getStringExtra(EXTRA_POST_DATA)

            // Added only on first creation so a restored fragment is not duplicated; the URL extra
            // must exist or the !! throws.
            addFragment(
                    FRAGMENT_CONTAINER_RES_ID,
                    WebViewPostFragment.newInstance(intent.getStringExtra(EXTRA_URL)!!, postData),
                    false,
                    false)
        }
    }

    /**
     * Returns null when the container is empty or holds a fragment of another type, thanks to the
     * safe cast.
     */
    override fun getFragment(): WebViewPostFragment? {
        return supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as? WebViewPostFragment
    }

    override fun onBackPressed() {
        // A missing fragment counts as not handled, so the default back behaviour still runs; when
        // the fragment returns true, the activity stays open.
        val isFragmentHandled = getFragment()?.onBackPressed() ?: false
        if (!isFragmentHandled) {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Unlike the back button, home skips the fragment and finishes the activity straight
            // away.
            android.R.id.home -> {
                // The exit event is tracked only when newIntent was given a non-null exitEvent.
                intent.getStringExtra(EXTRA_EXIT_EVENT)?.let { trackEvent(Event.fromKey(it)) }
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * One shared id keeps addFragment and findFragmentById pointing at the same container.
         */
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private const val EXTRA_SCREEN = "EXTRA_SCREEN"
        private const val EXTRA_EXIT_EVENT = "EXTRA_EXIT_EVENT"
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_POST_DATA = "EXTRA_POST_DATA"

        fun newIntent(context: Context, url: String, postData: String?, title: String,
                      screen: Screen?, exitEvent: Event?): Intent {

            return Intent(context, WebViewPostActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_POST_DATA, postData)
                putExtra(EXTRA_TITLE, title)
                // Stores the screen's key rather than the Screen object, or null when no screen is
                // given.
                putExtra(EXTRA_SCREEN, screen?.key)
                putExtra(EXTRA_EXIT_EVENT, exitEvent?.key)
            }
        }
    }
}
