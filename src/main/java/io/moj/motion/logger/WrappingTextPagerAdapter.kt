/*
 * Shows a list of strings across pager positions that wrap around the list, with the list's first
 * item in the middle. getCount gives 2n−1 positions for n strings. instantiateItem maps each
 * position to a string by modulo and stores the position in the view's tag. getItemPosition reads
 * that tag back, and positionOfFirstItem names the middle position.
 */
package io.moj.motion.logger

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

/**
 * A view pager adapter that shows items as an endless loop, starting at the middle.
 */
class WrappingTextPagerAdapter : PagerAdapter() {
    var data: List<String>? = null
        set(value) {
            field = value
            // Notifying here makes the pager rebuild its pages whenever a new list is assigned.
            notifyDataSetChanged()
        }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_debug_text_body, container, false) as TextView
        // The tag is read back by getItemPosition.
        view.tag = position

        val data = data
        if (data != null) {
            // index = (position + n + 1) mod n; with n = 3, position 0 gives 4 mod 3 = 1 and
            // position 2 gives 6 mod 3 = 0.
            var index = position + data.size + 1
            index %= data.size
            view.text = data[index]
        }

        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        val data = this.data
        if (data == null) {
            return 0
        }

        // For n = 3 this gives 5 positions, 0 to 4.
        return data.size * 2 - 1
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        // A page reports its stored position; a non-View object or a view with no tag falls back
        // to the superclass result.
        return (`object` as? View)?.tag?.toString()?.toInt()
                ?: return super.getItemPosition(`object`)
    }

    /**
     * (2n−1)/2 in integer division is n−1, the position that shows data[0]; e.g. n = 3 gives 2.
     */
    val positionOfFirstItem: Int
        get() = count / 2
}
