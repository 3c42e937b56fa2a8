/*
 * Hosts the roadside assistance flow. The vehicle IMEI travels in the launching intent's extra and
 * is read back each time it is needed. It is handed to a navigator that swaps fragments in the
 * content container and finishes this activity when the flow ends. The companion builds that
 * intent and starts it from a fragment after logging an analytics event.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance

import android.content.Context
import android.content.Intent
import android.os.Bundle

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment

private const val EXTRA_VEHICLE_IMEI = "extra_vehicle_imei"

/**
 * Activity to contain all Simple Roadside Assistance.
 */
class SimpleRoadsideAssistanceActivity : AuthenticatedActivity() {
    private val vehicleImei: String?
        get() = intent.extras?.getString(EXTRA_VEHICLE_IMEI)

    /**
     * Created on first access; the container it targets exists only after setContentView has run
     * in onCreate.
     */
    val navigator: SimpleRoadsideAssistanceNavigator by lazy {
        SimpleRoadsideAssistanceNavigator(R.id.container_content, supportFragmentManager, vehicleImei) {
            // trigger finish when necessary
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_toolbar)
    }

    companion object {
        fun getIntent(context: Context, vehicleImei: String?): Intent = Intent(
            context,
            SimpleRoadsideAssistanceActivity::class.java
        ).apply {
            putExtra(EXTRA_VEHICLE_IMEI, vehicleImei)
        }

        fun navigateToRoadside(fragment: BaseFragment, imei: String?) {
            // If the fragment is detached its context is null, so the event is not tracked and
            // nothing is started.
            fragment.context?.apply {
                fragment.trackEvent(Event.SETTINGS_TAP_ROADSIDE_ASSISTANCE)
                startActivity(SimpleRoadsideAssistanceActivity.getIntent(this, imei))
            }
        }
    }
}
