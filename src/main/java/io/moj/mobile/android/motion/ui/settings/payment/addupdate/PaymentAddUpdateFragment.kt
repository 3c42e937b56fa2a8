/*
 * Base class for screens hosted by PaymentAddUpdateActivity. Each screen supplies a title, which
 * is pushed to the action bar on every resume, and an onSave, which the host calls when save is
 * tapped.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import io.moj.motion.base.core.BaseFragment

abstract class PaymentAddUpdateFragment : BaseFragment() {

    internal abstract fun onSave()

    abstract fun getScreenTitle() : String

    override fun onResume() {
        super.onResume()
        (activity as? PaymentAddUpdateActivity)?.setScreenTitle(getScreenTitle())
    }

    fun getPaymentAddUpdateActivity(): PaymentAddUpdateActivity? {
        return activity as? PaymentAddUpdateActivity
    }

}
