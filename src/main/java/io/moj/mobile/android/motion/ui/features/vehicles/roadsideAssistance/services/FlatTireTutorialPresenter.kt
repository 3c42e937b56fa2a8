/*
 * Drives a three-page tutorial. A `ViewPager` shows one image per page, while a shared title,
 * instruction and description text view plus a circle indicator are updated to match the selected
 * page. The `init` block finds the views, registers this object as the page change listener,
 * attaches an `ImagePagerAdapter` and sizes the indicator. It then draws page 0 directly, because
 * `onPageSelected` is not called for the initial page. Both the adapter and the listener index
 * into the same `pages` list by position.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator

class FlatTireTutorialPresenter(private val root: View) : ViewPager.OnPageChangeListener {

    private lateinit var pageTitleTextView: TextView
    private lateinit var pageInstructionTextView: TextView
    private lateinit var pageInstructionDescTextView: TextView
    private lateinit var pageIndicator: CirclePageIndicator
    /**
     * The companion getter builds a new list on every access, so this instance takes one copy and
     * uses it for every lookup.
     */
    private val pages = FlatTireTutorialPresenter.pages

    init {
        with(root) {
            val viewPager = findViewById<ViewPager>(R.id.pager)
            pageTitleTextView = findViewById(R.id.txt_flat_tire_tutorial_title)
            pageInstructionTextView = findViewById(R.id.txt_flat_tire_tutorial_instruction)
            pageInstructionDescTextView = findViewById(R.id.txt_flat_tire_tutorial_desc)
            pageIndicator = findViewById(R.id.page_indicator)

            viewPager.addOnPageChangeListener(this@FlatTireTutorialPresenter)
            val adapter = ImagePagerAdapter()
            viewPager.adapter = adapter
            // The indicator needs its page count before `updateTutorialUI` selects a page on it.
            pageIndicator.setPageCountDefault(adapter.count)
        }

        // init the textview and indicator
        updateTutorialUI(FIRST_PAGE)
    }

    /**
     * `pageIndex` must be 0 to 2, or the list lookup throws `IndexOutOfBoundsException`.
     */
    private fun updateTutorialUI(pageIndex: Int) {
        pages[pageIndex].apply {
            pageTitleTextView.text = root.context.getText(titleResId)
            pageInstructionTextView.text = root.context.getText(instructionResId)
            pageInstructionDescTextView.text = root.context.getText(instructionDescResId)
            // The indicator is only kept in step here, as the pager is not linked to it directly.
            pageIndicator.onPageSelected(pageIndex)
        }
    }

    /**
     * Required by `OnPageChangeListener`; scroll state is not used.
     */
    override fun onPageScrollStateChanged(position: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(index: Int) {
        updateTutorialUI(index)
    }

    /**
     * Holds string and drawable resource ids for one tutorial page. They are resolved through the
     * root view's context when shown.
     */
    data class InstructionPage(val pageId: Int, val titleResId: Int,
                               val pageImageResId: Int,
                               val instructionResId: Int, val instructionDescResId: Int)

    inner class ImagePagerAdapter : PagerAdapter() {

        /**
         * The inflated layout's root must be an `ImageView`, or the cast fails. The view is added
         * to the container and returned as the page's key object.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = pages[position]
            val inflater = LayoutInflater.from(container.context)
            val imageView = inflater.inflate(R.layout.simple_image_pager_view, container, false) as ImageView
            imageView.setImageResource(page.pageImageResId)
            container.addView(imageView)
            return imageView
        }

        /**
         * `instantiateItem` returns the view itself, so an equality check is enough to match a
         * view with its key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Undoes the `addView` in `instantiateItem`.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return pages.size
        }


    }

    companion object {

        /**
         * These values serve both as each page's `pageId` and as its position in `pages`.
         */
        private const val FIRST_PAGE = 0
        private const val SECOND_PAGE = 1
        private const val THIRD_PAGE = 2

        /**
         * All three pages share the same title string and differ only in image, instruction and
         * description.
         */
        val pages: ArrayList<InstructionPage>
            get() {
                val pages = ArrayList<InstructionPage>()
                pages.add(InstructionPage(FIRST_PAGE, R.string.ra_flat_tier_tutorial_title, R.drawable.spare_in_trunk,
                        R.string.ra_flat_tier_tutorial_instruction_1, R.string.ra_flat_tier_tutorial_instruction_desc_1))
                pages.add(InstructionPage(SECOND_PAGE, R.string.ra_flat_tier_tutorial_title, R.drawable.spare_in_cradle,
                        R.string.ra_flat_tier_tutorial_instruction_2, R.string.ra_flat_tier_tutorial_instruction_desc_2))
                pages.add(InstructionPage(THIRD_PAGE, R.string.ra_flat_tier_tutorial_title, R.drawable.spare_mounted,
                        R.string.ra_flat_tier_tutorial_instruction_3, R.string.ra_flat_tier_tutorial_instruction_desc_3))
                return pages
            }
    }
}
