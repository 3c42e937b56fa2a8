/*
 * Shows a 30-second emergency-call countdown and lets the user cancel it; the start time and
 * incident id come from the arguments set in newInstance. In onViewCreated the observers are
 * registered, the cancel button is wired and the view model's timer is started. The observers are
 * tied to the view lifecycle. When the timer reports finished, the requested-call screen is added.
 * When cancellation succeeds, a dialog is shown whose button navigates back. While the cancel
 * request runs, a progress bar replaces the content.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.ecall.CrashCallRequestedFragment
import io.moj.mobile.module.utility.android.extension.long
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.util.DialogUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class CrashCallCountdownFragment : BaseFragment() {

    companion object {
        val TAG: String = "CrashCallCountdownFragment"
        private const val SERVER_TIME = "SERVER_TIME"
        private const val INCIDENT_ID = "INCIDENT_ID"

        /**
         * The start time is compared with System.currentTimeMillis() in the view model, so it is
         * expected as epoch milliseconds.
         */
        fun newInstance(time: Long, incidentId: String): CrashCallCountdownFragment {
            val args = Bundle()
            args.putLong(SERVER_TIME, time)
            args.putString(INCIDENT_ID, incidentId)
            val fragment = CrashCallCountdownFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The current device time is passed as the fallback, which would make the countdown run its
     * full length from the moment the value is first read.
     */
    private val serverTime by lazy {  arguments.long(SERVER_TIME, System.currentTimeMillis()) }
    private val incidentId by lazy {  arguments.string(INCIDENT_ID) }
    private val viewModel : CrashCallCountdownViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_crash_call_countdown, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViewModelObserver()
        view.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            viewModel.cancelECall(incidentId)
        }
        // The view model outlives view recreation, so after a successful cancel the timer is not
        // started again. Otherwise it is restarted, and because ticks are computed from
        // serverTime, the shown seconds stay consistent.
        if (viewModel.canceled.value != true)
            viewModel.startTimer(serverTime)
    }

    private fun setUpViewModelObserver() {
        // Only true values act. Both the finished and canceled flags start unset, so nothing
        // happens until the view model sets them.
        viewModel.timerFinished.observe(viewLifecycleOwner, Observer {
            if (it)
                openCallRequested()
        })
        viewModel.canceled.observe(viewLifecycleOwner, Observer {
            if (it)
                showResultDialog()
        })
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            showProgress(it)
        })
        viewModel.countdown.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.countdown).text = it
        })
    }

    /**
     * The progress bar and the content are always toggled in opposite directions, so exactly one
     * of them is visible.
     */
    private fun showProgress(show : Boolean ){
        requireView().findViewById<View>(R.id.progressBar).visibility = if(show) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.content).visibility = if(show) View.GONE else View.VISIBLE
    }

    private fun showResultDialog() {
        context?.let {
            DialogUtils.newConfirmationDialog(
                it,
                it.getString(R.string.crash_e_call_request_cancelled),
                it.getString(R.string.crash_e_call_request_cancelled_message),
                it.getString(R.string.ok),
                {
                    onBackPressed()
                }).show()
        }
    }

    /**
     * Back navigation is delegated to the hosting activity; the base class result is still
     * returned to the caller.
     */
    override fun onBackPressed(): Boolean {
        activity?.onBackPressed()
        return super.onBackPressed()
    }

    /**
     * The fragment uses add rather than replace, so this countdown fragment stays in the container
     * underneath the requested-call screen.
     */
    private fun openCallRequested() {
        parentFragmentManager.beginTransaction()
            .add(R.id.container, CrashCallRequestedFragment.newInstance())
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()

    }


}
