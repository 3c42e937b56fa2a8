/*
 * The geofence intro screen, with a create button that opens the add form. It also loads the saved
 * geofences in the background. If any exist, it replaces itself with the geofence list, so the
 * intro appears only while there are none. Back closes the whole activity.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.module.utility.android.extension.isNullOrEmpty

class GeofenceIntroFragment : GeofenceFragment(),
    BottomViewPresenter.OnRightButtonClickListener,
    GeofencesLoaderCallback.Listener {

    override fun onRightButtonClicked() {
        // Uses the default back-stack flag, so back from the add form returns here.
        getGeofenceActivity()?.onAddGeofence()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_geofence_intro, container, false)

        setTitle(getString(R.string.geofence_title))

        val descriptionView = rootView.findViewById<TextView>(R.id.txt_description)
        descriptionView.setText(R.string.geofence_description_normal)

        // bottom view
        val containerBottomView = rootView.findViewById<View>(R.id.container_bottom_view)

        BottomViewPresenter.Builder(containerBottomView)
            .withRightButton(R.string.geofence_intro_create_button, false, this)
            .build()

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initLoader reuses an existing loader with this ID after recreation rather than starting
        // a new load.
        LoaderManager.getInstance(this).initLoader(
            LOADER_GEOFENCE,
            Bundle.EMPTY,
            GeofencesLoaderCallback(requireContext(), this),
        )
    }

    override fun onBackPressed(): Boolean {
        // The intro is the first screen, so back finishes the activity instead of leaving an empty
        // container.
        getGeofenceActivity()?.finish()
        return true
    }

    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
        // A null or empty list keeps the intro on screen.
        if (!geofenceList.isNullOrEmpty()) {
            // Replaces the intro without a back stack entry, so back from the list leaves the
            // activity.
            getGeofenceActivity()?.launchGeofenceList()
        }
    }

    companion object {
        private const val LOADER_GEOFENCE = 0
        fun newInstance() = GeofenceIntroFragment()
    }
}
