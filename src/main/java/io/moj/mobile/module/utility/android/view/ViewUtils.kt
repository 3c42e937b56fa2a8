package io.moj.mobile.module.utility.android.view

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ListView

object ViewUtils {

    fun dpToPx(resources: Resources, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    fun spToPx(resources: Resources, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

    fun showSoftKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeSoftKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * The size a view takes for a measure spec: the spec's size when exact, at most it when
     * bounded, else the wanted size.
     */
    fun calcMeasureSize(wanted: Int, measureSpec: Int): Int {
        val size = View.MeasureSpec.getSize(measureSpec)
        return when (View.MeasureSpec.getMode(measureSpec)) {
            View.MeasureSpec.EXACTLY -> size
            View.MeasureSpec.AT_MOST -> minOf(wanted, size)
            else -> wanted
        }
    }

    /**
     * Measures and lays out a view that is not attached (e.g. one drawn into a bitmap) at its
     * wrapped size, and returns that size as (width, height).
     */
    fun precalculateViewMeasures(view: View): Pair<Int, Int> {
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return Pair(view.measuredWidth, view.measuredHeight)
    }

    interface ListLayoutListener {
        fun onListViewLayout()
    }

    /**
     * Tells the listener once, after the list's next layout pass, and then unregisters itself.
     */
    class ListViewLayoutListener(private val listView: ListView, private val listener: ListLayoutListener) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            listView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            listener.onListViewLayout()
        }
    }
}
