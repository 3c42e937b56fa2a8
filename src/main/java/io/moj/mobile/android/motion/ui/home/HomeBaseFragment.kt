/*
 * Abstract base for home-screen fragments that starts a geofence loader once the host activity
 * exists and gives subclasses typed access to the host HomeActivity.
 */
package io.moj.mobile.android.motion.ui.home

import android.os.Bundle
import androidx.loader.app.LoaderManager
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.motion.base.core.BaseFragment

abstract class HomeBaseFragment : BaseFragment(), GeofencesLoaderCallback.Listener {
    companion object {
        private const val REQUEST_CODE_BOTTOM_FRAGMENT = 100
        private const val LOADER_ID_GEOFENCES = 1
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initLoader reuses a loader already registered under this id, so recreation reconnects to
        // it; this fragment receives its results.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_GEOFENCES, Bundle.EMPTY, GeofencesLoaderCallback(requireContext(), this))
    }


    protected fun getHomeActivity(): HomeActivity? {
        // Null when detached or hosted by another activity type.
        return (activity as? HomeActivity)
    }

    /**
     * Does nothing by default; subclasses override it to use the list.
     */
    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
    }
}
