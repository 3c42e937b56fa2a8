/*
 * Shows WebViewFragment for a URL passed in the launch intent, inside the container layout.
 * newIntent is the way to build that intent.
 */
package io.moj.mobile.android.motion.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.WebViewFragment

class FullScreenWebViewActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        // On recreation the fragment manager restores the existing fragment, so none is added
        // again.
        if (savedInstanceState != null) {
            return
        }
        val url = intent.getStringExtra(EXTRA_URL)
        // The !! throws if the URL extra is missing; newIntent always sets it.
        addFragment(R.id.container_content, WebViewFragment.newInstance(url!!), false, false)
    }

    companion object {
        private val EXTRA_URL = "EXTRA_URL"

        fun newIntent(context: Context, url: String): Intent {
            val intent = Intent(context, FullScreenWebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            return intent
        }
    }
}
