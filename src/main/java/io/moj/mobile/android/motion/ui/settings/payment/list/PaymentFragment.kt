/*
 * Base for fragments inside PaymentActivity: each resume copies screenTitle into the activity and
 * action bar title, and activity creation triggers a menu rebuild.
 */
package io.moj.mobile.android.motion.ui.settings.payment.list

import android.os.Bundle
import io.moj.motion.base.core.BaseFragment

abstract class PaymentFragment : BaseFragment() {

    protected val paymentActivity: PaymentActivity
        get() = activity as PaymentActivity

    abstract val screenTitle: String

    override fun onResume() {
        super.onResume()
        paymentActivity.title = screenTitle
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        paymentActivity.invalidateOptionsMenu()
    }
}
