/*
 * Shows a static help screen about the card security code from one layout. Each time it resumes,
 * it sets the action bar title if it is hosted by an AppCompatActivity.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.BaseFragment

class PaymentCvcHelpFragment : BaseFragment() {

    private val screenTitle: String
        get() = getString(R.string.cvc_help_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_payment_cvc_help, container, false)

    override fun onResume() {
        super.onResume()

        (activity as? AppCompatActivity)?.supportActionBar?.title = screenTitle
    }

    companion object {
        /**
         * Takes no arguments and just builds a new fragment.
         */
        fun newInstance(): PaymentCvcHelpFragment {
            return PaymentCvcHelpFragment()
        }
    }
}
