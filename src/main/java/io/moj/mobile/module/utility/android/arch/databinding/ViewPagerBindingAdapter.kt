/*
 * Adds two-way data binding for a ViewPager's currentItem, plus bindable page-change callbacks.
 * Binding reads the value back through getCurrentItem. updateCurrentItem wraps whichever listeners
 * are bound into one page-change listener. On each page selection, that listener signals the
 * inverse listener so the bound value is read again. ListenerUtil keeps the previous wrapper under
 * a view tag, so each rebind swaps listeners instead of stacking them.
 */
package io.moj.mobile.module.utility.android.arch.databinding

import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import androidx.databinding.InverseBindingMethod
import androidx.databinding.InverseBindingMethods
import androidx.databinding.adapters.ListenerUtil
import androidx.viewpager.widget.ViewPager
import io.moj.mobile.module.utility.android.R
import kotlin.jvm.JvmStatic

@InverseBindingMethods(
    InverseBindingMethod(
        type = ViewPager::class,
        attribute = "currentItem",
        event = "currentItemAttrChanged",
        method = "getCurrentItem"
    )
)
object ViewPagerBindingAdapter {
    @InverseBindingAdapter(attribute = "currentItem", event = "currentItemAttrChanged")
    @JvmStatic
    fun getCurrentItem(view: ViewPager): Int = view.currentItem

    /**
     * With requireAll = false, a layout can bind any subset of the four attributes, and the ones
     * it leaves out arrive as null.
     */
    @BindingAdapter(
        value = ["onPageScrolled", "onPageSelected", "onPageScrollStateChanged", "currentItemAttrChanged"],
        requireAll = false
    )
    @JvmStatic
    fun updateCurrentItem(
        view: ViewPager,
        onPageScrolledListener: OnPageScrolledListener?,
        onPageSelectedListener: OnPageSelectedListener?,
        onPageScrollStateChangedListener: OnPageScrollStateChangedListener?,
        currentItemAttrChangedListener: InverseBindingListener?
    ) {
        // When none are bound, no wrapper is built, so the old listener is removed and nothing
        // replaces it.
        val onPageChangeListener = if (onPageScrolledListener != null || onPageSelectedListener != null
            || onPageScrollStateChangedListener != null || currentItemAttrChangedListener != null
        ) {
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    onPageScrolledListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    onPageSelectedListener?.onPageSelected(position)
                    // Only a selection notifies the inverse listener, not scrolling, so the bound
                    // currentItem updates once per page change.
                    currentItemAttrChangedListener?.onChange()
                }

                override fun onPageScrollStateChanged(state: Int) {
                    onPageScrollStateChangedListener?.onPageScrollStateChanged(state)
                }
            }

        } else {
            null
        }
        // trackListener stores the new wrapper under the view tag and returns the one stored
        // before it, which is null on the first bind.
        val currentListener = ListenerUtil.trackListener(view, onPageChangeListener, R.id.currentItemSelectedListener)
        // Removing the old wrapper first stops repeated bindings from piling up page-change
        // listeners.
        currentListener?.let { view.removeOnPageChangeListener(currentListener) }
        onPageChangeListener?.let { view.addOnPageChangeListener(onPageChangeListener) }
    }

    interface OnPageScrolledListener {
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    }

    interface OnPageSelectedListener {
        fun onPageSelected(position: Int)
    }

    interface OnPageScrollStateChangedListener {
        fun onPageScrollStateChanged(state: Int)
    }
}
