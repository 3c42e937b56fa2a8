package io.moj.mobile.android.motion.ui.settings.geofence

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.core.BaseFragment

abstract class GeofenceFragment : BaseFragment() {

    /**
     * Returns the [GeofenceActivity] associated with this [GeofenceFragment]
     */
    protected fun getGeofenceActivity() = activity as? GeofenceActivity

    /**
     * Does nothing when the host isn't an AuthenticatedActivity.
     */
    protected fun setTitle(title: String?) {
        (activity as? AuthenticatedActivity)?.setToolbarTitle(title)
    }

    /**
     * Asks to confirm deleting geofences; a yes comes back to onActivityResult with requestCode.
     */
    protected fun confirmDelete(requestCode: Int) {
        AlertDialogFragment.Builder(requireContext())
            .title(R.string.geofence_delete_title)
            .message(R.string.geofence_delete_message)
            .positiveButton(R.string.delete)
            .negativeButton(R.string.cancel)
            .target(this, requestCode)
            .build()
            .show(parentFragmentManager, AlertDialogFragment::class.java.simpleName)
    }
}
