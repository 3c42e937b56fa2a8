package io.moj.mobile.android.motion.ui.ecall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.BaseFragment

/**
 * Shown over the countdown once it has run out: the emergency call has been requested.
 */
class CrashCallRequestedFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_crash_call_requested, container, false)

    companion object {
        fun newInstance(): CrashCallRequestedFragment = CrashCallRequestedFragment()
    }
}
