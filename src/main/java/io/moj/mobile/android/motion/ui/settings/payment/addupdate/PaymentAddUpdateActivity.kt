/*
 * Hosts the add-payment flow, starting from a fragment named in the launching intent, such as the
 * method chooser or the card form. Fragments drive the host through setScreenTitle,
 * showSaveButton, onAddCreditCardSelected and onPaymentMethodAdded. A tap on the save action goes
 * to the current fragment's onSave. A completed add returns RESULT_OK with the new method id,
 * which callers read through the companion helpers.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.util.setupActionBar

class PaymentAddUpdateActivity : AuthenticatedActivity(), View.OnClickListener {

    /**
     * True while the shown fragment wants the save action; only showSaveButton sets it, and
     * onPrepareOptionsMenu reads it.
     */
    private var isAddUpdateScreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        val toolbar: Toolbar = findViewById(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, true, null)

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the one already shown.
        if (savedInstanceState == null) {
            addFragment(CONTENT_RES_ID, Fragment.instantiate(this, intent.getStringExtra(EXTRA_FRAGMENT_NAME)!!,
                    intent.getBundleExtra(EXTRA_DATA_BUNDLE)), false, false)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return if (isAddUpdateScreen) {
            // onPrepareOptionsMenu runs again after each invalidation, so the save menu is
            // inflated only when its item is missing, which keeps a single save item.
            if (menu.findItem(R.id.save) == null) {
                menuInflater.inflate(R.menu.menu_save, menu)
            }
            // The listener is reattached on every call; taps on the action view reach onClick, not
            // onOptionsItemSelected.
            menu.findItem(R.id.save).actionView.setOnClickListener(this)
            true
        } else {
            super.onPrepareOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The keyboard is closed before going back so it does not stay open over the previous
            // screen.
            ViewUtils.closeSoftKeyboard(findViewById(io.moj.motion.data.R.id.toolbar))
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_save -> {
                // Only PaymentAddUpdateFragment subclasses can save, so the current content
                // fragment is checked and then looked up again to call onSave.
                if (getFragment() is PaymentAddUpdateFragment) {
                    (supportFragmentManager.findFragmentById(CONTENT_RES_ID) as PaymentAddUpdateFragment).onSave()
                }
            }
        }
    }

    override fun getFragment(): BaseFragment {
        return supportFragmentManager.findFragmentById(CONTENT_RES_ID) as BaseFragment
    }

    fun setScreenTitle(title: String) {
        this.supportActionBar?.title = title
    }

    /**
     * The flag is stored first, because invalidateOptionsMenu leads to another
     * onPrepareOptionsMenu call that reads it; PaymentAddMethodFragment passes false.
     */
    fun showSaveButton(show: Boolean) {
        isAddUpdateScreen = show
        invalidateOptionsMenu()
    }

    fun onAddCreditCardSelected() {
        // Called from the card option of PaymentAddMethodFragment to show PaymentAddCardFragment
        // in the content container.
        addFragment(CONTENT_RES_ID, PaymentAddCardFragment.newInstance(), true, true)
    }

    /**
     * Hands the new method id back to the launching screen with RESULT_OK and closes; the caller
     * reads it with isResultOkPaymentAddedResult and getPaymentMethodFromResult.
     */
    fun onPaymentMethodAdded(paymentMethodId: String) {

        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(RESULT_DATA_IS_PAYMENT_ADDED, true)
            putExtra(RESULT_DATA_PAYMENT_METHOD_ID, paymentMethodId)
        })
        finish()
    }

    companion object {
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"
        private val CONTENT_RES_ID = R.id.container_content
        private const val RESULT_DATA_IS_PAYMENT_ADDED = "RESULT_DATA_IS_PAYMENT_ADDED"
        private const val RESULT_DATA_PAYMENT_METHOD_ID = "RESULT_DATA_PAYMENT_METHOD_ID"

        fun newIntentForAddPaymentMethod(context: Context): Intent {
            return newIntent(context, PaymentAddMethodFragment::class.java.name, PaymentAddMethodFragment.newArguments())
        }

        fun newIntentForAddCreditCardMethod(context: Context): Intent {
            return newIntent(context, PaymentAddCardFragment::class.java.name, PaymentAddCardFragment.newArguments())
        }

        /**
         * The fragment class name and its arguments both travel as extras and are read back in
         * onCreate.
         */
        private fun newIntent(context: Context, fragmentName: String, dataBundle: Bundle): Intent {
            return Intent(context, PaymentAddUpdateActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
                putExtra(EXTRA_DATA_BUNDLE, dataBundle)
            }
        }

        /**
         * Returns false for a null intent, as from a cancelled launch, and for an intent without
         * the flag.
         */
        fun isResultOkPaymentAddedResult(intent: Intent?): Boolean {
            return (null != intent) && (intent.getBooleanExtra(RESULT_DATA_IS_PAYMENT_ADDED, false))
        }

        fun getPaymentMethodFromResult(intent: Intent?): String? {
            return intent?.getStringExtra(RESULT_DATA_PAYMENT_METHOD_ID)
        }

    }

}
