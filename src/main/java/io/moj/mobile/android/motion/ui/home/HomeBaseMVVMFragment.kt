/*
 * Geofence-loading base for home fragments built on BaseMVVMFragment, typed by a BaseVM view
 * model; it matches HomeBaseFragment step for step.
 */
package io.moj.mobile.android.motion.ui.home

import android.os.Bundle
import androidx.loader.app.LoaderManager
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.core.BaseVM

abstract class HomeBaseMVVMFragment<VM : BaseVM> : BaseMVVMFragment<VM>(), GeofencesLoaderCallback.Listener {
    companion object {
        private const val REQUEST_CODE_BOTTOM_FRAGMENT = 100
        private const val LOADER_ID_GEOFENCES = 1
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after super so requireContext has a host; initLoader reuses any loader with this
        // id.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_GEOFENCES, Bundle.EMPTY, GeofencesLoaderCallback(requireContext(), this))
    }

    protected fun getHomeActivity(): HomeActivity? {
        // Null when detached or hosted by another activity.
        return (activity as? HomeActivity)
    }

    /**
     * No-op unless a subclass overrides it.
     */
    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
    }
}
