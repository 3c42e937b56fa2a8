/*
 * Hosts the VIN scanner full-screen under a toolbar and returns one scanned VIN to the screen that
 * launched it. Callers start it with the intent from newIntent and read the answer with
 * getScanVinResult. onCreate places VinScanFragment in the content container. That fragment calls
 * onVinScanResult, which stores the VIN under a private key with RESULT_OK and finishes. Both
 * sides use the same key, so only these helpers should read or write it.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.util.setupActionBar

class VinScanActivity : AuthenticatedActivity() {

    companion object {

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private const val RESULT_KEY_VIN = "RESULT_KEY_VIN"

        fun newIntent(context: Context): Intent {
            return Intent(context, VinScanActivity::class.java)
        }

        /** Gets the data obtained *after* the activity is completed. Will return _null_ if the result data is not present */
        fun getScanVinResult(result: Intent?): String? {
            return result?.getStringExtra(RESULT_KEY_VIN)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar: Toolbar = findViewById(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, true, null)
        // On a restore the fragment manager already holds the scanner, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            onVinScan()
        }
    }

    private fun onVinScan() {
        addFragment(FRAGMENT_CONTAINER_RES_ID, VinScanFragment.newInstance(), false, false)
    }

    fun onVinScanResult(vin: String) {
        val resultData = Intent().apply {
            putExtra(RESULT_KEY_VIN, vin)
        }
        setResult(Activity.RESULT_OK, resultData)
        finish()
    }


    override fun getFragment(): BaseFragment {
        // Expects the container to hold the BaseFragment added in onVinScan; the cast fails if it
        // is empty.
        return supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment
    }
}
