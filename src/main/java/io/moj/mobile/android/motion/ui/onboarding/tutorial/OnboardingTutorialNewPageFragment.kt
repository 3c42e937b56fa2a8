/*
 * Shows one page of the new-style tutorial: a header, a message, either a static image or a
 * looping dashboard animation, and a finish button on the last page. onCreate reads the arguments
 * and looks the fragment up in the host activity's pages list to learn whether it is last.
 * onCreateView binds the views and rescales the image once it is measured, and onViewCreated fills
 * the content through initView. The animation is a ring of four overlay Runnables; each draws a
 * layered drawable into tutorialImageView and posts the next one through dashboardAnimationHandler
 * every OFFSET milliseconds, until clearHandler drops the pending step.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.motion.base.util.AccessibilityUtils
import java.lang.ref.WeakReference

class OnboardingTutorialNewPageFragment : Fragment() {

    /**
     * Created on the thread that first uses it, which is the main thread in these lifecycle
     * callbacks; every overlay step is posted here.
     */
    private val dashboardAnimationHandler: Handler by lazy { Handler() }

    private lateinit var activity: OnboardingTutorialActivity
    private var tutorialFinishTextView: TextView? = null

    var tutorialImageView: ImageView? = null
    private var tutorialHeaderTextView: TextView? = null
    private var tutorialMessageTextView: TextView? = null

    /**
     * Each overlay's next() reads the following field only when run, so references to fields
     * declared later resolve to already constructed objects.
     */
    private var baseOverlay: TutorialDashboardOverlay = BaseOverlay(this)
    private var yellowFuelOverlay: TutorialDashboardOverlay = YellowFuelOverlay(this)
    private var redFuelOverlay: TutorialDashboardOverlay = RedFuelOverlay(this)
    private var redFuelEngineOverlay: TutorialDashboardOverlay = RedFuelEngineOverlay(this)

    @DrawableRes
    private var imageRes: Int? = null

    private var header: String? = null
    private var message: String? = null

    private var lastPage: Boolean = false
    private var pagePosition: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        activity = getActivity() as OnboardingTutorialActivity
        // Relies on the activity filling pages before this fragment is created; indexOf compares
        // fragments by identity and gives -1 when the fragment is absent.
        pagePosition = activity.pages.indexOf(this)
        lastPage = (activity.pages.size - 1) == pagePosition
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so imageRes is non-null whenever
            // arguments exist.
            imageRes = it.getInt(ARG_IMAGE_RES)
            header = it.getString(ARG_HEADER)
            message = it.getString(ARG_MESSAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_onboarding_tutorial_new_page, container, false)

        tutorialImageView = view.findViewById(R.id.imageView)
        tutorialMessageTextView = view.findViewById(R.id.messageTextView)
        tutorialFinishTextView = view.findViewById(R.id.finishTextView)
        tutorialHeaderTextView = view.findViewById(R.id.headerTextView)

        // Once measured, scales the phone image height by the configured ratio
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout can fire before the view has a size, so the listener waits for a non-zero
                // measurement before it removes itself. For example, a ratio of 0.6 on a page 1000
                // pixels tall sets the image height to 600, and a ratio of 1.0 leaves it
                // unchanged.
                if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val multiplier = TypedValue()

                    view.resources.getValue(R.dimen.tutorial_phone_image_ratio, multiplier, true)
                    if (multiplier.float != 1.0f) {
                        tutorialImageView?.layoutParams?.height = (view.height * multiplier.float).toInt()
                        view.requestLayout()
                    }
                }
            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view's initView starts the animation cycle again.
        clearHandler()
    }

    private fun clearHandler() = dashboardAnimationHandler.removeCallbacksAndMessages(null)

    private fun initView() {
        // Shows the image, or starts the dashboard animation for the dashboard image
        imageRes?.let {
            // The dashboard image is drawn by the overlay cycle instead, with its first frame
            // after OFFSET.
            if (it == R.drawable.onboarding_tutorial_dashboard) {
                dashboardAnimationHandler.postDelayed(baseOverlay, OFFSET)
            } else {
                tutorialImageView?.setImageResource(it)
            }
        }

        // Content build for accessibility purposes
        if (resources.getBoolean(R.bool.sign_in_show_new_tutorial)) {
            // The swipe hint is left out on the last page, since there is no further page to swipe
            // to.
            tutorialImageView?.contentDescription = AccessibilityUtils.processStringsForContentDescription(
                header,
                message,
                (if (!lastPage && null != context) getString(R.string.accessibility_tutorial_swipe_left_to_continue) else null)
            )
        }

        header?.let { tutorialHeaderTextView?.text = it }
        message?.let { tutorialMessageTextView?.text = it }

        tutorialFinishTextView?.let {
            // Compared by identity with the list's last element, so only the final page shows the
            // finish button.
            it.visibility = if (activity.pages.last() != this) View.GONE else View.VISIBLE
            it.setOnClickListener {
                finishTutorial()
            }
        }
    }

    private fun finishTutorial() {
        // Drops any pending overlay step first, so the animation cycle stops posting. The shown
        // activity is finished, not the one this retained fragment was first created in.
        clearHandler()
        requireActivity().finish()
    }

    /**
     * A never-ending iterator: hasNext is always true, and next() returns the following overlay in
     * the ring of base, yellow fuel, red fuel, red fuel with engine, and then base again.
     */
    abstract class TutorialDashboardOverlay(parent: OnboardingTutorialNewPageFragment) : Iterator<TutorialDashboardOverlay>, Runnable {

        private fun getLayerDrawable(context: Context): LayerDrawable {
            // Overlay drawables are layered on top of the dashboard; the base overlay draws the
            // dashboard alone.
            return if (resId != R.drawable.onboarding_tutorial_dashboard) {
                LayerDrawable(
                    arrayOf(
                        ContextCompat.getDrawable(context, R.drawable.onboarding_tutorial_dashboard),
                        ContextCompat.getDrawable(context, resId)
                    )
                )
            } else {
                LayerDrawable(
                    arrayOf(
                        ContextCompat.getDrawable(context, R.drawable.onboarding_tutorial_dashboard)
                    )
                )
            }
        }

        /**
         * Held weakly so that a posted step does not keep a destroyed fragment reachable.
         */
        protected val weakParentRef: WeakReference<OnboardingTutorialNewPageFragment> = WeakReference(parent)

        open val resId: Int = R.drawable.onboarding_tutorial_dashboard

        override fun hasNext(): Boolean = true

        override fun run() {
            val parent = weakParentRef.get()
            // Once the fragment is collected or detached (no context), nothing is drawn and no
            // further step is posted, which ends the cycle.
            parent?.context?.let { context ->
                parent.tutorialImageView?.setImageDrawable(getLayerDrawable(context))
                parent.dashboardAnimationHandler.postDelayed(next(), OFFSET)
            }
        }
    }

    class BaseOverlay(val parent: OnboardingTutorialNewPageFragment) : TutorialDashboardOverlay(parent) {
        override fun next(): TutorialDashboardOverlay = parent.yellowFuelOverlay
    }

    class YellowFuelOverlay(val parent: OnboardingTutorialNewPageFragment) : TutorialDashboardOverlay(parent) {
        override val resId: Int = R.drawable.onboarding_tutorial_yellow_fuel
        override fun next(): TutorialDashboardOverlay = parent.redFuelOverlay
    }

    inner class RedFuelOverlay(val parent: OnboardingTutorialNewPageFragment) : TutorialDashboardOverlay(parent) {
        override val resId: Int = R.drawable.onboarding_tutorial_red_fuel
        override fun next(): TutorialDashboardOverlay = parent.redFuelEngineOverlay
    }

    inner class RedFuelEngineOverlay(val parent: OnboardingTutorialNewPageFragment) : TutorialDashboardOverlay(parent) {
        override val resId: Int = R.drawable.onboarding_tutorial_red_fuel_engine
        override fun next(): TutorialDashboardOverlay = parent.baseOverlay
    }

    companion object {

        private const val ARG_IMAGE_RES = "ARG_IMAGE_RES"
        private const val ARG_HEADER = "ARG_HEADER"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        /**
         * Delay in milliseconds before the first frame and between successive overlay frames.
         */
        private const val OFFSET = 500L

        /**
         * Creates New Instance of the Fragment. *After configuration change Fragment get's recreated
         * so don't use non parcelable parameters.
         *
         * @param imageRes - res Id of the image to be displayed
         * @param header - text displayed as header for the image
         * @param message - text displayed as description for the image
         * @return - Fragment
         */
        fun newInstance(@DrawableRes imageRes: Int?, header: String?, message: String?): OnboardingTutorialNewPageFragment {
            // Null parameters are left out of the bundle, so a null header or message leaves the
            // layout's own text in place.
            val fragment = OnboardingTutorialNewPageFragment()
            val args = Bundle()
            imageRes?.let { args.putInt(ARG_IMAGE_RES, it) }
            header?.let { args.putString(ARG_HEADER, it) }
            message?.let { args.putString(ARG_MESSAGE, it) }
            fragment.arguments = args
            return fragment
        }
    }
}
