/*
 * Shows the first step of adding a payment method, a screen with a debit or credit card option. A
 * tap on that option logs an analytics event and asks the hosting PaymentAddUpdateActivity to push
 * the card entry screen. When its activity is created it hides the host's save action, and onSave
 * is empty because this step has nothing to save.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.payment.list.PaymentMethodsFragment
import io.moj.motion.base.analytics.Event

class PaymentAddMethodFragment : PaymentAddUpdateFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_add_method_layout, container, false)?.apply {

            // The event is tracked before the host cast, so it is logged even when the host is
            // another activity and navigation does nothing.
            findViewById<View>(R.id.debit_or_credit_card_layout).setOnClickListener {
                trackEvent(Event.PAYMENT_ADD_PAYMENT_METHOD_DEBIT_OR_CREDIT_TAPPED)
                (activity as? PaymentAddUpdateActivity)?.onAddCreditCardSelected()
            }
        }
    }

    override fun getScreenTitle(): String = getString(R.string.payment_add_method_screen_title)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? PaymentAddUpdateActivity)?.showSaveButton(false)
    }

    companion object {
        val TAG = PaymentMethodsFragment::class.java.name
        /**
         * The arguments are empty; PaymentAddUpdateActivity.newIntentForAddPaymentMethod also
         * passes them as the fragment's arguments.
         */
        fun newArguments(): Bundle = Bundle()

        fun newInstance() = PaymentAddMethodFragment().apply { this.arguments = newArguments() }
    }

    override fun onSave() {
        //nothing to save here, this fragment doesn't use the checkmark button
    }

}
