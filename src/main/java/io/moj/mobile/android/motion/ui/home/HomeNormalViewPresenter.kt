/*
 * Wires the home map's floating buttons (street view, satellite, focus, re-center) to a
 * caller-supplied OnClickListener and keeps their state in step with the map and the sliding
 * panel. Clicks are routed by view id in onClick, and camera moves come in through onCameraMove.
 * The re-center button is shown only when the tracked asset is off screen and the panel offset
 * from getSlidingOffset is zero. setPanelState resizes a bottom spacer view to match the panel.
 */
package io.moj.mobile.android.motion.ui.home

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.FabUtils
import io.moj.motion.base.helper.streetViewEnabled

class HomeNormalViewPresenter(
    private val root: View,
    private val listener: OnClickListener,
    private val getSlidingOffset: () -> Float
) : View.OnClickListener, View.OnLongClickListener, HomeMapPresenter.OnCameraMoveListener {
    private val context = root.context

    private val streetViewFab = root.findViewById<FloatingActionButton>(R.id.fab_street_view)
    private val fabSatelliteView = root.findViewById<FloatingActionButton>(R.id.fab_satellite_view)
    private val btnReCenter = root.findViewById<Button>(R.id.btn_re_center)
    private val fabFocus = root.findViewById<FloatingActionButton>(R.id.fab_focus)
    private val bottomAnchor = root.findViewById<View>(R.id.view_space)

    init {
        // The street view button gets a click handler only when the context enables street view;
        // otherwise it is hidden and never dispatches.
        if (context.streetViewEnabled()) {
            streetViewFab.setOnClickListener(this)
        } else {
            streetViewFab.hide()
        }
        fabSatelliteView.setOnClickListener(this)
        btnReCenter.setOnClickListener(this)
        fabFocus.setOnClickListener(this)
        fabFocus.setOnLongClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fab_street_view -> listener.onFabStreetViewClicked()
            R.id.fab_focus -> listener.onFabFocusClicked()
            R.id.fab_satellite_view -> listener.onFabSatelliteViewClicked()
            R.id.btn_re_center -> listener.onBtnReCenterClicked()
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so the focus button's default handling
     * carries on.
     */
    override fun onLongClick(v: View?): Boolean {
        return false
    }

    /**
     * Chooses at most one fade: fade-out when the asset comes into view and the button is not
     * already GONE, or fade-in when the asset leaves view, the panel offset is exactly 0f and the
     * button is not already VISIBLE. The visibility checks stop a repeat camera move from
     * replaying the same fade. For example, an offset of 0.3f keeps the button hidden even with
     * the asset off screen.
     */
    override fun onCameraMove(currentAssetVisible: Boolean) {
        val animation: Animation? =
            if (currentAssetVisible) {
                if (btnReCenter.visibility != View.GONE) {
                    btnReCenter.visibility = View.GONE
                    AnimationUtils.loadAnimation(
                        btnReCenter.context,
                        R.anim.fade_out
                    )
                } else null
            } else {
                if (getSlidingOffset() == 0f && btnReCenter.visibility != View.VISIBLE) {
                    btnReCenter.visibility = View.VISIBLE
                    AnimationUtils.loadAnimation(
                        btnReCenter.context,
                        R.anim.fade_in
                    )
                } else null
            }
        // The loaded fade is attached to the button only when one of the branches produced it.
        animation?.run {
            btnReCenter.animation = this
            btnReCenter.animate()
        }

        // Any camera move clears the focus button's selected state.
        fabFocus.isSelected = false
    }

    fun setUserFocusButtonVisibility(visible: Boolean) {
        if (visible) {
            fabFocus.show()
        } else {
            // Hiding also clears the selected state, so the button does not reappear already
            // selected.
            fabFocus.hide()
            fabFocus.isSelected = false
        }
    }

    fun setSatelliteMode(isSatelliteMode: Boolean) {
        // FabUtils receives the colour selector resource together with the activated flag.
        FabUtils.setActivated(fabSatelliteView, isSatelliteMode, FAB_COLOR_SELECTOR_ID)
    }

    // Resizes the bottom anchor to the height the sliding panel takes for the given state
    fun setPanelState(newState: Int?) {
        val btnReCenterLP = bottomAnchor.layoutParams
        when (newState) {
            4 -> {
                // getDimension returns a float in pixels.
                btnReCenterLP.height =
                    root.resources.getDimension(R.dimen.home_slidingpanel_collapsed_height)
                        .toInt()
                bottomAnchor.layoutParams = btnReCenterLP
            }
            6 -> {
                // The two float dimensions are summed before truncating, e.g. 180.6 + 64.7 = 245.3
                // becomes 245.
                btnReCenterLP.height =
                    (root.resources.getDimension(R.dimen.home_pager_height) +
                    root.resources.getDimension(R.dimen.home_slidingpanel_collapsed_height)).toInt()
                // Assigning layoutParams back makes the view lay itself out with the new height.
                // Any state other than 4 or 6 leaves the height unchanged.
                bottomAnchor.layoutParams = btnReCenterLP
            }
            else -> {
            }
        }
    }

    interface OnClickListener {
        fun onFabSatelliteViewClicked()
        /**
         * onClick calls this without an argument, so longClick is always false from this class.
         */
        fun onFabFocusClicked(longClick: Boolean = false)
        fun onFabStreetViewClicked()
        fun onBtnReCenterClicked()
    }

    companion object {
        private const val FAB_COLOR_SELECTOR_ID = R.color.selector_fab
    }
}
