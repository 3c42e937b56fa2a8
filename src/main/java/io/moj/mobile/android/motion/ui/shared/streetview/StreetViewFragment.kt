/*
 * Shows a StreetViewPanoramaView opened at the location and heading that newInstance stores in the
 * arguments. The view is inflated in onCreateView and the panorama is requested in onViewCreated;
 * once ready, it is positioned and turned. If no panorama is found, an error dialog appears whose
 * OK button finishes the host activity. Lifecycle callbacks are passed on to the view.
 */
package io.moj.mobile.android.motion.ui.shared.streetview

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.StreetViewPanoramaView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.StreetViewPanoramaCamera
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.core.BaseFragment

class StreetViewFragment : BaseFragment(), OnStreetViewPanoramaReadyCallback,
    DialogInterface.OnClickListener {
    private var streetViewPanoramaView: StreetViewPanoramaView? = null

    companion object {

        private const val TAG_ERROR_DIALOG = "ERROR_DIALOG"
        private const val EXTRA_LOCATION = "EXTRA_LOCATION"
        private const val EXTRA_HEADING = "EXTRA_HEADING"

        fun newInstance(location: LatLng, heading: Float): StreetViewFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_LOCATION, location)
            args.putFloat(EXTRA_HEADING, heading)
            val fragment = StreetViewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent and not attached; the fragment manager attaches the returned
        // view to the container.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_street_view, null, false)
        streetViewPanoramaView = view.findViewById(R.id.panoramaView)
        // Hands the saved state to the panorama view so it can restore itself.
        streetViewPanoramaView?.onCreate(savedInstanceState)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs once the view exists; the panorama arrives later through onStreetViewPanoramaReady,
        // with this fragment as the callback.
        streetViewPanoramaView?.getStreetViewPanoramaAsync(this)
    }

    override fun onStreetViewPanoramaReady(streetViewPanorama: StreetViewPanorama?) {
        streetViewPanorama?.setPosition(arguments?.getParcelable(EXTRA_LOCATION))

        val orientationBuilder = StreetViewPanoramaCamera.Builder()
            .bearing(arguments?.getFloat(EXTRA_HEADING) ?: 0f)
        val camera = orientationBuilder.build()

        // Turns to the bearing over 100 ms instead of jumping.
        streetViewPanorama?.animateTo(camera, 100)

        streetViewPanorama?.setOnStreetViewPanoramaChangeListener { location ->
            // A null location means no panorama is available for the position
            if (location == null) {
                // requireContext throws if the fragment is no longer attached when the change
                // arrives.
                val context = requireContext()
                // The dialog cannot be cancelled, so leaving needs the OK button, which reaches
                // onClick through setOnClickListener.
                AlertDialogFragment.Builder(context)
                    .title(R.string.home_map_street_view_error_title)
                    .cancelable(false)
                    .message(getString(R.string.home_map_street_view_error_message))
                    .positiveButton(R.string.ok)
                    .build()
                    .apply {
                        setOnClickListener(this@StreetViewFragment)
                    }
                    .show(
                        parentFragmentManager,
                        TAG_ERROR_DIALOG
                    )
            }
        }
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // With no panorama there is nothing to show, so the whole Street View screen is
                // closed.
                activity?.finish()
            }
        }
    }

    /* Forward the fragment's lifecycle events to the panorama view. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        streetViewPanoramaView?.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        streetViewPanoramaView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        streetViewPanoramaView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        streetViewPanoramaView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        streetViewPanoramaView?.onLowMemory()
    }

    override fun onStart() {
        super.onStart()
        streetViewPanoramaView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        streetViewPanoramaView?.onStop()
    }
}
