/*
 * Builds the ordered list of fragments that make up the onboarding tutorial pages. The new intro
 * page always comes first, followed by four fixed content pages. Then two optional pages follow:
 * services, when FlavourManager supports services, and glovebox, when a resource boolean enables
 * it. The list therefore holds five to seven pages, and with both options on it ends with
 * glovebox. The class and generate are open, and addNewPage is protected, so a subclass can
 * assemble its own list from the same helper.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.motion.base.helper.FlavourManager
import org.koin.android.ext.android.getDefaultScope

open class TutorialPagesGeneratorImpl {

    open fun generate(context: Context): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        fragments.add(OnboardingTutorialPageNewIntroFragment.newInstance())

        fragments.addNewPage(
            R.drawable.onboarding_tutorial_my_vehicle,
            context.getString(R.string.onboarding_tutorial_page_my_vehicle_header),
            context.getString(R.string.onboarding_tutorial_page_my_vehicle_desc)
        )
        fragments.addNewPage(
            R.drawable.onboarding_tutorial_dashboard,
            context.getString(R.string.onboarding_tutorial_page_dashboard_header),
            context.getString(R.string.onboarding_tutorial_page_dashboard_desc)
        )
        fragments.addNewPage(
            R.drawable.onboarding_tutorial_vehicle_selector,
            context.getString(R.string.onboarding_tutorial_page_vehicle_selector_header),
            context.getString(R.string.onboarding_tutorial_page_vehicle_selector_desc)
        )
        fragments.addNewPage(
            R.drawable.onboarding_tutorial_contextual_card,
            context.getString(R.string.onboarding_tutorial_page_contextual_card_header),
            context.getString(R.string.onboarding_tutorial_page_contextual_card_desc)
        )
        // Needs the application context to be App; Koin's default scope then supplies the
        // FlavourManager instance.
        if ((context.applicationContext as App).getDefaultScope().get<FlavourManager>().supportServices()) {
            fragments.addNewPage(
                R.drawable.onboarding_tutorial_services,
                context.getString(R.string.onboarding_tutorial_page_services_header),
                context.getString(R.string.onboarding_tutorial_page_services_desc)
            )
        }

        // Glovebox is gated by a resource flag, not by FlavourManager, so each flavour controls it
        // through its own resources.
        if (context.resources.getBoolean(R.bool.glovebox_enabled)){
            fragments.addNewPage(
                R.drawable.onboarding_tutorial_glovebox,
                context.getString(R.string.onboarding_tutorial_page_glovebox_header),
                context.getString(R.string.onboarding_tutorial_page_glovebox_desc)
            )
        }

        return fragments
    }

    /**
     * Wraps each page in OnboardingTutorialNewPageFragment and appends it. The call order in
     * generate is therefore the order in which the pages are shown.
     */
    protected fun ArrayList<Fragment>.addNewPage(@DrawableRes imageRes: Int?, header: String, message: String) {
        add(
            OnboardingTutorialNewPageFragment.newInstance(
                imageRes, header, message
            )
        )
    }
}
