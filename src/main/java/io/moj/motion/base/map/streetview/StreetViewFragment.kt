/*
 * Shows a Street View panorama at a given location and facing a given heading. newInstance stores
 * both in arguments. onCreateView inflates the layout and keeps the panorama view, and
 * onViewCreated requests the panorama asynchronously. When it is ready, onStreetViewPanoramaReady
 * sets the position and turns the camera. If no panorama exists there, a non-cancelable error
 * dialog appears, and its OK button closes the host activity. The remaining lifecycle overrides
 * forward each callback to StreetViewPanoramaView, which the Maps SDK requires for this view.
 */
package io.moj.motion.base.map.streetview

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
import io.moj.motion.base.R
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.shared.AlertDialogFragment

class StreetViewFragment : BaseFragment(), OnStreetViewPanoramaReadyCallback, DialogInterface.OnClickListener {
  companion object {
      private const val EXTRA_LOCATION = "EXTRA_LOCATION"
      private const val EXTRA_HEADING = "EXTRA_HEADING"
      private const val TAG_ERROR_DIALOG = "ERROR_DIALOG"

      fun newInstance(location: LatLng, heading: Float): StreetViewFragment {
          return StreetViewFragment().apply {
              arguments = Bundle().apply {
                  putParcelable(EXTRA_LOCATION, location)
                  putFloat(EXTRA_HEADING, heading)
              }
          }
      }
  }

  /**
   * This stays null until onCreateView runs, so every forwarded lifecycle call before that is a
   * no-op through ?.
   */
  private var streetViewPanoramaView: StreetViewPanoramaView? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    LayoutInflater.from(context)
            .inflate(R.layout.fragment_street_view, null, false).apply {
                streetViewPanoramaView = findViewById(R.id.panoramaView)
                // The panorama view must receive onCreate with the saved state before any other
                // call on it.
                streetViewPanoramaView?.onCreate(savedInstanceState)
            }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The panorama arrives later through onStreetViewPanoramaReady, with this fragment as the
    // callback.
    streetViewPanoramaView?.getStreetViewPanoramaAsync(this)
  }

  override fun onStreetViewPanoramaReady(streetViewPanorama: StreetViewPanorama) {
    // The result of setPosition is reported asynchronously through the change listener registered
    // below.
    streetViewPanorama?.setPosition(arguments?.getParcelable<LatLng>(EXTRA_LOCATION))
    // Bearing is in degrees clockwise from north, so a heading of 90 faces east. getFloat yields
    // 0f when the key is missing, and ?: 0f covers only null arguments.
    val camera = StreetViewPanoramaCamera.Builder()
            .bearing(arguments?.getFloat(EXTRA_HEADING) ?: 0f)
            .build()

    // The camera turns to the heading over 100 ms.
    streetViewPanorama?.animateTo(camera, 100)

    // The Maps SDK passes a null location when it finds no panorama near the requested position.
    streetViewPanorama?.setOnStreetViewPanoramaChangeListener { location ->
      if (location == null) {
        // cancelable(false) means the user can only dismiss the dialog with OK, which leads to
        // onClick.
        AlertDialogFragment.Builder(requireContext())
                .title(R.string.home_map_street_view_error_title)
                .cancelable(false)
                .message(getString(R.string.home_map_street_view_error_message))
                .positiveButton(R.string.ok)
                .build()
                .apply {
                    // This fragment receives the button press through its OnClickListener.onClick.
                    setOnClickListener(this@StreetViewFragment)
                }
                .show(parentFragmentManager, TAG_ERROR_DIALOG)
      }
    }
  }

  override fun onClick(dialog: DialogInterface?, which: Int) {
      when (which) {
          // Only the positive button is handled, and any other button value does nothing.
          DialogInterface.BUTTON_POSITIVE -> activity?.finish()
      }
  }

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
