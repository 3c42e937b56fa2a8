/*
 * Shows the roadside-assistance terms screen, where the user can open the full terms or accept
 * them. A link opens the terms URL from string resources in a browser via UrlUtils. The accept
 * button calls viewModel.accept(). executeBindings then ties the view model's outputs to the UI.
 * The progress flow switches the button between loading and enabled. The navigateToCall event asks
 * the navigator to open the call screen, passing true.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.termsAndConditions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.SimpleRoadsideAssistanceBaseFragment
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.motion.base.widget.ProgressButton
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class SimplerRoadsideAssistanceTermsNConditionsFragment :
    SimpleRoadsideAssistanceBaseFragment<SimplerRoadsideAssistanceTermsNConditionsVM>() {

    override val viewModel: SimplerRoadsideAssistanceTermsNConditionsVM by viewModel()
    /**
     * Assigned in onViewCreated. The progress collector in executeBindings reads it, so it must be
     * assigned before progress first emits, or the lateinit access throws.
     */
    private lateinit var acceptBtn: ProgressButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(
            R.layout.fragment_simpler_roadside_assistance_terms_n_conditions,
            container,
            false
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar).setupToolbar(
            requireContext().getString(R.string.simpler_roadside_assistance_terms_toolbar_title)
        )

        acceptBtn = view.findViewById<ProgressButton>(R.id.acceptBtn).apply {
            setOnClickListener { viewModel.accept() }
        }

        view.findViewById<View>(R.id.linkLayout).setOnClickListener {
            UrlUtils.launch(requireContext(), getString(R.string.simpler_roadside_assistance_terms_url))
        }
    }

    override fun executeBindings(viewModel: SimplerRoadsideAssistanceTermsNConditionsVM) {
        super.executeBindings(viewModel)

        // Collected in the view lifecycle scope, so collection ends when the view is destroyed.
        // The button is disabled while loading, which blocks repeated accept taps.
        viewModel.progress.onEach { loading ->
            acceptBtn.setLoading(loading)
            acceptBtn.isEnabled = !loading
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Runs for each navigateToCall value delivered while the view lifecycle is at least
        // started.
        viewModel.navigateToCall.observe(viewLifecycleOwner) {
            navigator.navigateToCallAssistance(true)
        }
    }

    companion object {
        fun newInstance(): SimplerRoadsideAssistanceTermsNConditionsFragment =
            SimplerRoadsideAssistanceTermsNConditionsFragment()
    }
}
