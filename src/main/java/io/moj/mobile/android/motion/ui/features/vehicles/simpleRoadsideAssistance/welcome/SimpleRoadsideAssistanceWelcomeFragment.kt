/*
 * Hosts the roadside-assistance welcome screen. onViewCreated inflates the layout, refreshes the
 * enrollment status and routes the next button to the view model's next(). executeBindings sends
 * the view model's two navigation events to the call-assistance or terms-acceptance screen. It
 * also mirrors nextLoading onto the button. nextButton must be assigned before a loading value is
 * collected.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.SimpleRoadsideAssistanceBaseFragment
import io.moj.motion.base.widget.ProgressButton

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Simpler roadside assistance fragment.
 */
class SimpleRoadsideAssistanceWelcomeFragment : SimpleRoadsideAssistanceBaseFragment<SimpleRoadsideAssistanceWelcomeVM>() {
    /**
     * Assigned in onViewCreated; reading it earlier throws because it is lateinit.
     */
    private lateinit var nextButton: ProgressButton

    companion object {
        fun newInstance(): SimpleRoadsideAssistanceWelcomeFragment =
            SimpleRoadsideAssistanceWelcomeFragment()
    }

    /**
     * Resolved through Koin's viewModel() delegate on first access.
     */
    override val viewModel: SimpleRoadsideAssistanceWelcomeVM by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_simpler_roadside_assistance_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called on every view creation, so returning to this screen reloads the enrollment
        // status.
        viewModel.reloadEnrollStatus()
        nextButton = view.findViewById<ProgressButton>(R.id.nextBtn).also {
            it.setOnClickListener {
                viewModel.next()
            }
        }
        // The toolbar id comes from the data module's R class, not this module's.
        requireView().findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar).setupToolbar(
            requireContext().getString(R.string.roadside_assistance)
        )
    }

    override fun executeBindings(vm: SimpleRoadsideAssistanceWelcomeVM) {
        super.executeBindings(vm)
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not get duplicate navigation.
        vm.navigateToCallScreen.observe(viewLifecycleOwner) {
            navigator.navigateToCallAssistance(false)
        }
        vm.navigateToEnrollScreen.observe(viewLifecycleOwner) {
            navigator.navigateToTermsAcceptance()
        }
        // Collected in the view's lifecycle scope, so collection stops with the view. Disabling
        // the button while loading blocks repeated next() taps.
        vm.nextLoading.onEach {
            nextButton.setLoading(it)
            nextButton.isEnabled = !it
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
