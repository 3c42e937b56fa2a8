/*
 * Hosts a PaymentMethodsFragment under a toolbar and passes toolbar menu actions to it. A caller
 * starts it through newIntent and chooses select mode. The activity starts with a cancelled
 * result. onPaymentMethodSelected replaces that with an OK result carrying the chosen id, and the
 * caller reads the id back with getPaymentIdFromResultData. Outside select mode, the fragment
 * calls setRemoveMenuAvailability to show or hide the remove menu. Menu taps go to whatever
 * fragment sits in the content container.
 */
package io.moj.mobile.android.motion.ui.settings.payment.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.util.setupActionBar

class PaymentActivity : AuthenticatedActivity() {

    companion object {
        private const val EXTRA_IS_SELECT_MODE = "EXTRA_IS_SELECT_MODE"
        private const val RESULT_EXTRA_PAYMENT_METHOD_ID = "RESULT_EXTRA_PAYMENT_METHOD_ID"
        private val CONTENT_RES_ID = R.id.container_content

        fun newIntent(context: Context, isSelectMode: Boolean) =
            Intent(context, PaymentActivity::class.java).apply {
                putExtra(EXTRA_IS_SELECT_MODE, isSelectMode)
            }

        fun getPaymentIdFromResultData(intent: Intent?): String? {
            return intent?.getStringExtra(RESULT_EXTRA_PAYMENT_METHOD_ID)
        }
    }

    var isSelectMode = false
        private set
    private var isRemoveMenuAvailable = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        isSelectMode = intent.getBooleanExtra(EXTRA_IS_SELECT_MODE, false)
        // Set first so that leaving by back or up without a selection reports a cancelled result
        // with an empty intent.
        setResult(Activity.RESULT_CANCELED, Intent())

        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, true, R.string.payment_methods_screen_title)

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            addFragment(CONTENT_RES_ID, PaymentMethodsFragment(), false, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is inflated only when removal has been enabled and the screen is not picking a
        // method; otherwise nothing is added to it.
        if (isRemoveMenuAvailable && !isSelectMode) {
            menuInflater.inflate(R.menu.menu_payment, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.btn_delete -> {
                onDelete()
                return true
            }
            R.id.menu_remove_payment_method -> {
                onRemovableActionModePressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        supportActionBar?.title = title
    }

    private fun onDelete() {
        (supportFragmentManager.findFragmentById(CONTENT_RES_ID) as PaymentMethodsFragment).onDelete()
    }

    private fun onRemovableActionModePressed() {
        (supportFragmentManager.findFragmentById(CONTENT_RES_ID) as PaymentMethodsFragment).onRemoveState(true)
    }

    fun setRemoveMenuAvailability(removeMenuAvailable: Boolean) {
        isRemoveMenuAvailable = removeMenuAvailable
        // Makes onCreateOptionsMenu run again so the new flag takes effect.
        invalidateOptionsMenu()
    }

    fun onPaymentMethodSelected(paymentMethodId: String) {
        val activityResult = Intent().apply { putExtra(RESULT_EXTRA_PAYMENT_METHOD_ID, paymentMethodId) }

        setResult(Activity.RESULT_OK, activityResult)
        finish()
    }
}
