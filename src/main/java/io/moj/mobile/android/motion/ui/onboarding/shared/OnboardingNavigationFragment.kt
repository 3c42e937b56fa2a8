/*
 * Shows a back/next bar with a page indicator for a paged onboarding flow and forwards button taps
 * to the host activity, which must implement OnboardingNavigation. The page count is read from the
 * activity when the view is created. After that, the host pushes state in through onPageSelected,
 * onBackEnabled and onNextEnabled.
 */
package io.moj.mobile.android.motion.ui.onboarding.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator

class OnboardingNavigationFragment : Fragment(), View.OnClickListener {

    companion object {

        fun newInstance(): OnboardingNavigationFragment = OnboardingNavigationFragment()
    }

    private var buttonBack: Button? = null
    private var buttonNext: Button? = null
    /**
     * lateinit, so onPageSelected throws if it is called before onCreateView.
     */
    private lateinit var pageIndicator: CirclePageIndicator

    /**
     * The cast runs on each access and throws if the activity is missing or does not implement
     * OnboardingNavigation.
     */
    private val onboardingNavigation: OnboardingNavigation
        get() = activity as OnboardingNavigation

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_onboarding_navigation, container, false)
            .apply {
                buttonBack = findViewById(R.id.back)
                buttonBack?.setOnClickListener(this@OnboardingNavigationFragment)

                buttonNext = findViewById(R.id.next)
                buttonNext?.setOnClickListener(this@OnboardingNavigationFragment)

                pageIndicator = findViewById(R.id.page_indicator)

                pageIndicator.setPageCountDefault(onboardingNavigation.pageCount)
            }
    }

    /**
     * Compares the view with the stored buttons by equality; a null or other view does nothing.
     */
    override fun onClick(view: View?) {
        when (view) {
            buttonBack -> onboardingNavigation.navigateBack()
            buttonNext -> onboardingNavigation.navigateNext()
        }
    }

    fun onPageSelected(number: Int) = pageIndicator.onPageSelected(number)

    /**
     * The ?. calls make these methods do nothing before the view is created.
     */
    fun onBackEnabled(isEnabled: Boolean) {
        buttonBack?.isEnabled = isEnabled
    }

    fun onNextEnabled(isEnabled: Boolean) {
        buttonNext?.isEnabled = isEnabled
    }
}
