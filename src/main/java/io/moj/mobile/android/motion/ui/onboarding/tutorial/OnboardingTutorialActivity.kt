/*
 * Builds the onboarding tutorial pager: onCreate sets the layout, may switch to fullscreen, and
 * then calls initViewPager. initViewPager fills pages through addPages and wires them to the
 * adapter, the page transformer and the circle indicator. addPages takes pages from one of two
 * sources, chosen by a boolean resource: a reflectively loaded generator, or a fixed sequence of
 * intro, optional roadside and image-with-message pages gated by resource flags and
 * FlavourManager. The public pages list is shared state that page fragments read to find their own
 * position and whether they are last, so it must be filled before the adapter creates them.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.helper.FlavourManager
import org.koin.android.ext.android.getDefaultScope
import kotlin.math.abs

class OnboardingTutorialActivity : BaseActivity() {

    /**
     * Filled once by addPages; its order is the swipe order, and page fragments compare themselves
     * against it by identity.
     */
    var pages = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_tutorial)
        // Fullscreen only for new tutorial
        if (resources.getBoolean(R.bool.sign_in_show_new_tutorial_fullscreen)) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            actionBar?.hide()
        }

        initViewPager()
    }

    private fun initViewPager() {
        addPages()
        val indicator = findViewById<CirclePageIndicator>(R.id.pageIndicator)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)

        // Keeps every page alive off screen, so page fragments and their animations are not torn
        // down while swiping.
        viewPager.offscreenPageLimit = pages.size
        viewPager.adapter = OnboardingTutorialPageAdapter(pages.toTypedArray(), supportFragmentManager)
        viewPager.setPageTransformer(true, PageTransformer())
        indicator.setViewPager(viewPager)
    }

    private fun addPages() {
        if (resources.getBoolean(R.bool.sign_in_show_new_tutorial))
            pages.addAll(Generator(this).generate())
        else {
            pages.add(OnboardingTutorialPageIntroFragment.newInstance())
            if (getBoolean(R.bool.onboarding_show_roadside_tutorial)) {
                pages.add(OnboardingTutorialPageRoadsideFragment.newInstance())
            }
            addPage(R.drawable.ic_onboarding_tutorial_track, R.drawable.img_onboarding_tutorial_track,
                getString(R.string.onboarding_tutorial_track_message))
            addPage(
                R.drawable.ic_onboarding_tutorial_notification, R.drawable.img_onboarding_tutorial_notification,
                getString(R.string.onboarding_tutorial_notification_message)
            )
            addPage(
                R.drawable.ic_onboarding_tutorial_wifi, R.drawable.img_onboarding_tutorial_wifi,
                getString(R.string.onboarding_tutorial_wifi_message)
            )
            // The services page is added only when the roadside page is absent, so at most one of
            // the two is shown.
            if (getDefaultScope().get<FlavourManager>().supportServices() &&
                !getBoolean(R.bool.onboarding_show_roadside_tutorial)
            ) {
                addPage(
                    R.drawable.ic_onboarding_tutorial_service, R.drawable.img_onboarding_tutorial_service,
                    getString(R.string.onboarding_tutorial_services_message)
                )
            }
            if (resources.getBoolean(R.bool.glovebox_enabled)) {
                addPage(
                    R.drawable.ic_onboarding_tutorial_documents, R.drawable.img_onboarding_tutorial_documents,
                    getString(R.string.onboarding_tutorial_documents_message)
                )
            }
            addPage(
                R.drawable.ic_onboarding_tutorial_history, R.drawable.img_onboarding_tutorial_history,
                getString(R.string.onboarding_tutorial_history_message)
            )
        }
    }

    private fun addPage(@DrawableRes logoRes: Int, @DrawableRes imageRes: Int, message: String) {
        pages.add(OnboardingTutorialPageFragment.newInstance(logoRes, imageRes, message))
    }

    private class PageTransformer : ViewPager.PageTransformer {

        /**
         * position is the page's offset from the centre: 0 is fully shown, and -1 and 1 are one
         * page away. Between those values the translation cancels the slide, so pages cross-fade
         * in place; position 0.25 gives translationX -0.25 times width and alpha 0.75.
         */
        override fun transformPage(view: View, position: Float) {
            when {
                position <= -1.0f || position >= 1.0f -> {
                    view.translationX = view.width * position
                    view.alpha = 0.0f
                }
                position == 0.0f -> {
                    view.translationX = view.width * position
                    view.alpha = 1.0f
                }
                else -> {
                    view.translationX = view.width * -position
                    view.alpha = 1.0f - abs(position)
                }
            }
        }
    }

    class Generator(private val context: Context) {
        /**
         * An empty resource value becomes null, and generate then returns an empty list.
         */
        private val entryPointClassName: String? = context.getString(
            R.string.onboarding_tutorial_entry_point_pages_generator_class_name
        ).let { if (it.isEmpty()) null else it }

        /**
         * Instantiates the named class through its no-argument constructor; a class that is not a
         * TutorialPagesGeneratorImpl also yields an empty list, while Class.forName throws if the
         * name cannot be resolved.
         */
        fun generate(): ArrayList<Fragment> {
            (entryPointClassName?.let { Class.forName(it) }?.newInstance() as? TutorialPagesGeneratorImpl)?.let {
                return it.generate(context)
            }

            return ArrayList()
        }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, OnboardingTutorialActivity::class.java)
    }
}
