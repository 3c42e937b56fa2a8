/*
 * Displays the crash alert screen by inflating a fixed layout. Instances come from newInstance,
 * which stores the incident id in the arguments bundle that incidentId reads back.
 */
package io.moj.mobile.android.motion.ui.ecall.alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.core.BaseFragment

class CrashAlertFragment : BaseFragment() {

    /**
     * Evaluated once, on first access, from the arguments set by newInstance.
     */
    private val incidentId: String? by lazy {
        arguments.string(INCIDENT_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_crash_alert, container, false)
    }

    companion object {
        val TAG = "CrashAlertFragment"
        private const val INCIDENT_ID = "INCIDENT_ID"

        /**
         * The id goes into the fragment arguments, so it is kept when the system recreates the
         * fragment.
         */
        fun newInstance(incidentId: String): CrashAlertFragment {
            val args = Bundle().apply {
                putString(INCIDENT_ID, incidentId)
            }

            return CrashAlertFragment().apply {
                this.arguments = args
            }
        }
    }
}
