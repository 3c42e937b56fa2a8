/*
 * Base for the geofence screens, with helpers that reach the host activity. Each helper yields
 * null or does nothing when the activity is absent or of another type.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.core.BaseFragment

abstract class GeofenceFragment : BaseFragment() {

    /**
     * Returns the [GeofenceActivity] associated with this [GeofenceFragment]
     */
    protected fun getGeofenceActivity() = activity as? GeofenceActivity

    protected fun setTitle(title: String?) {
        (activity as? AuthenticatedActivity)?.setToolbarTitle(title)
    }
}
