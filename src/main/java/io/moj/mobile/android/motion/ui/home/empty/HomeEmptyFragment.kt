/*
 * Shows the home screen's empty state, with an add-device button and a toolbar set up as the
 * action bar. Taps go through onClick: the add-device branch logs an event and opens device
 * onboarding, and the menu branch logs an event and asks the home activity to open its menu. The
 * toolbar is lateinit, so adjustPadding must only run after onCreateView.
 */
package io.moj.mobile.android.motion.ui.home.empty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.HomeBaseFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.FullScreenFragment
import io.moj.motion.base.util.setupActionBar
import io.moj.motion.base.util.setupMenuNavigationForAccessibility

class HomeEmptyFragment : HomeBaseFragment(), View.OnClickListener, FullScreenFragment {

  private lateinit var root: View
  private lateinit var toolbar: Toolbar

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    root = inflater.inflate(R.layout.fragment_home_empty_new, container, false)

    root.findViewById<View>(R.id.btn_add_device).setOnClickListener(this)

    toolbar = root.findViewById(io.moj.motion.data.R.id.toolbar)
    // The cast throws if the host activity is not an AppCompatActivity.
    toolbar.setupActionBar(activity as AppCompatActivity, true, 0)
    toolbar.setupMenuNavigationForAccessibility(R.attr.bodyTextOneColor)

    return root
  }

  override fun adjustPadding(cutoutTopPadding: Int) {
    toolbar.visibility = View.VISIBLE
    // The top padding is the cutout padding plus STATUS_BAR_HEIGHT, so a cutout padding of 40
    // gives 64, and setPadding reads that sum as pixels.
    toolbar.setPadding(0, cutoutTopPadding + STATUS_BAR_HEIGHT, 0, 0)
  }

  override fun onClick(v: View?) {
    // A null view throws here, and ids that match neither branch are ignored.
    when (v!!.id) {
      R.id.btn_add_device -> {
        trackEvent(Event.HOME_EMPTY_STATE_ADD_DEVICE_TAPPED)
        startActivity(OnboardingDeviceActivity.newIntent(requireContext(), true))
      }
      R.id.btn_menu -> {
        trackEvent(Event.HOME_EMPTY_STATE_MENU_TAPPED)
        getHomeActivity()?.onMenuPressed()
      }
    }

  }

  companion object {
    private const val ARG_IS_FIRST_LOGIN = "ARG_IS_FIRST_LOGIN"

    const val STATUS_BAR_HEIGHT = 24

    /**
     * The flag is stored in the arguments Bundle so that it survives when the system re-creates
     * the fragment.
     */
    fun newInstance(isFirstLogin: Boolean): HomeEmptyFragment {
      return HomeEmptyFragment().apply {
        arguments = newArguments(isFirstLogin)
      }
    }

    private fun newArguments(isFirstLogin: Boolean): Bundle {
      val args = Bundle()
      args.putBoolean(ARG_IS_FIRST_LOGIN, isFirstLogin)
      return args
    }
  }
}
