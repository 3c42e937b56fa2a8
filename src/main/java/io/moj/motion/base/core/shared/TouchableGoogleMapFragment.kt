/*
 * Wraps the map view made by SupportMapFragment in a TouchPassthroughLayout and forwards that
 * layout's touch events to an optional outside listener. The listener is held only through a weak
 * reference, so the caller must keep its own reference to it; once it is collected, touches are
 * reported as not handled.
 */
package io.moj.motion.base.core.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import io.moj.motion.base.widget.TouchPassthroughLayout
import java.lang.ref.WeakReference

class TouchableGoogleMapFragment : SupportMapFragment(), View.OnTouchListener {

    /**
     * Weak, so the fragment never keeps the caller's listener alive; it starts out empty.
     */
    private var listener = WeakReference<View.OnTouchListener?>(null)
    private var touchLayout: TouchPassthroughLayout? = null

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val parent = super.onCreateView(layoutInflater, viewGroup, bundle)

        touchLayout = TouchPassthroughLayout(requireActivity()).apply {
            addView(parent)
        }

        touchLayout?.setOnTouchListener(this)

        return touchLayout
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val onTouchListener = listener.get()

        // With no listener, or one already collected, this returns false, so the touch counts as
        // not consumed.
        return onTouchListener?.onTouch(v, event) ?: false
    }

    fun setOnTouchListener(listener: View.OnTouchListener?) {
        this.listener = WeakReference(listener)
    }

    companion object {
        fun newInstance(): TouchableGoogleMapFragment = TouchableGoogleMapFragment()

        /**
         * Builds a plain SupportMapFragment only to get the arguments bundle it fills from
         * options, then gives that bundle to the new fragment so its map is set up the same way.
         */
        fun newInstance(options: GoogleMapOptions): TouchableGoogleMapFragment = SupportMapFragment.newInstance(options).let {
            val newFragment = TouchableGoogleMapFragment()
            newFragment.arguments = it.arguments
            newFragment
        }
    }
}
