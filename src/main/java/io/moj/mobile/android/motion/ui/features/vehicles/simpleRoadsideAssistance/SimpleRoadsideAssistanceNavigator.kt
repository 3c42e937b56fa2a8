/*
 * Drives the roadside assistance flow by replacing fragments in one container. The terms and call
 * screens go onto the back stack, and back() looks at the topmost fragment to decide between
 * popping a screen and asking the owner to finish. Every transaction passes through transact,
 * which allows reordering, sets the default nav animations and commits.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.call.SimpleRoadsideAssistanceCallFragment
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.termsAndConditions.SimplerRoadsideAssistanceTermsNConditionsFragment
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.welcome.SimpleRoadsideAssistanceWelcomeFragment

class SimpleRoadsideAssistanceNavigator(
    private val fragmentContainerId: Int,
    private val fragmentManager: FragmentManager,
    private val vehicleImei: String?,
    private val finishFlowTrigger: () -> Unit
) {


    fun navigateToTermsAcceptance() = fragmentManager.transact {
        replace(
            fragmentContainerId,
            SimplerRoadsideAssistanceTermsNConditionsFragment.newInstance()
        )
        addToBackStack(null)
    }

    /**
     * When true, the current entry, such as the terms screen, is popped first so that back from
     * the call screen skips it; both the pop and the commit are queued in order.
     */
    fun navigateToCallAssistance(removeFromBackstack: Boolean) {
        if(removeFromBackstack) {
            fragmentManager.popBackStack()
        }

        // Allowing state loss lets this replace go through even after state is saved, though it
        // may be lost on restore.
        fragmentManager.transact(allowStateLoss = true) {
            replace(
                fragmentContainerId,
                SimpleRoadsideAssistanceCallFragment.newInstance(vehicleImei)
            )
            addToBackStack(null)
        }
    }

    /**
     * Instead of using popBackStack we can use method back to handle the logic of stack pop back (or back finish an activity)
     */
    fun back() {
        // The welcome screen ends the flow, and the terms and call screens pop at once; anything
        // else, including no fragment at all, does nothing.
        fragmentManager.fragments.lastOrNull().run {
            when (this) {
                is SimpleRoadsideAssistanceWelcomeFragment -> finishFlowTrigger()
                is SimplerRoadsideAssistanceTermsNConditionsFragment -> fragmentManager?.popBackStackImmediate()
                is SimpleRoadsideAssistanceCallFragment -> fragmentManager?.popBackStackImmediate()
                else -> {
                }
            }
        }
    }

    private fun FragmentTransaction.applyAnimations(): FragmentTransaction {
        setCustomAnimations(
            R.anim.nav_default_enter_anim,
            R.anim.nav_default_exit_anim,
            R.anim.nav_default_pop_enter_anim,
            R.anim.nav_default_pop_exit_anim
        )
        return this
    }

    private inline fun FragmentManager.transact(
        allowStateLoss: Boolean = false,
        action: FragmentTransaction.() -> Unit
    ) {
        var transaction = beginTransaction().setReorderingAllowed(true)
        transaction = transaction.applyAnimations()
        // The caller's operations run after setCustomAnimations, because animations apply only to
        // operations added after that call.
        action(transaction)
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }
    }
}
