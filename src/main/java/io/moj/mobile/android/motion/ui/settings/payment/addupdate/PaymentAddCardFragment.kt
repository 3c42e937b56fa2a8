/*
 * Collects card details through one presenter per field and chains focus between them: Next on the
 * number field opens the expiry, and a set date focuses the CVC field. onSave validates the number
 * and expiry, builds a CreditCard and posts it behind a progress dialog. PostCreditCardCallback
 * routes both responses and failures into onCardSaved. onCardSaved either hands the new id to
 * PaymentAddUpdateActivity or shows a retry error. The country picker returns its choice through
 * onActivityResult.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.android.motion.util.isCreditCardValid
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.widget.StickyTextInputLayout
import io.moj.motion.data.model.payment.CreditCard
import java.lang.ref.WeakReference
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response

/**
 * The debit or credit card form: number, expiry, CVC, country and ZIP code. Save posts the card to
 * the billing service and hands the new payment method's id back to PaymentAddUpdateActivity.
 */
class PaymentAddCardFragment : PaymentAddUpdateFragment(),
    PaymentCreditCardNumberPresenter.OnActionNextListener,
    PaymentExpirationDatePresenter.OnDialogActionListener,
    PaymentZipCodePresenter.OnActionDoneListener {

    /**
     * These are all set in onCreateView; onSave and the focus callbacks rely on them existing.
     */
    private lateinit var numberPresenter: PaymentCreditCardNumberPresenter
    private lateinit var expirationPresenter: PaymentExpirationDatePresenter
    private lateinit var countryPresenter: PaymentCountryPresenter
    private lateinit var zipCodePresenter: PaymentZipCodePresenter
    private lateinit var cvcEditText: StickyTextInputLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_payment_add_card, container, false).apply {
            numberPresenter = PaymentCreditCardNumberPresenter(this, this@PaymentAddCardFragment)
            expirationPresenter = PaymentExpirationDatePresenter(
                findViewById(R.id.view_expiration_interceptor), findViewById(R.id.cc_expiration),
                this@PaymentAddCardFragment, this@PaymentAddCardFragment
            )
            cvcEditText = findViewById(R.id.cc_cvc)
            cvcEditText.setCustomActionImageResource(R.drawable.ic_info_black_16dp)
            // The CVC field's action icon opens the CVC help screen.
            cvcEditText.setCustomActionClickListener { startActivity(HelpActivity.newCvcHelpIntent(requireContext())) }
            countryPresenter = PaymentCountryPresenter(this, this@PaymentAddCardFragment)
            zipCodePresenter = PaymentZipCodePresenter(findViewById(R.id.cc_zip_code), this@PaymentAddCardFragment)
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Asks the host activity to show its Save button for this form.
        getPaymentAddUpdateActivity()?.showSaveButton(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the country dialog changes the country; a cancel or any other
        // request code goes to the superclass.
        if (requestCode == PaymentCountryPresenter.REQUEST_CODE_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra(CountryCodeDialogFragment.EXTRA_COUNTRY_CODE) as? Country)?.let {
                countryPresenter.setSelectedCountry(it)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getScreenTitle(): String = getString(R.string.payment_add_card_screen_title)

    override fun getBackTappedEvent(): Event = Event.PAYMENT_ADD_PAYMENT_METHOD_ADD_DEBIT_OR_CREDIT_BACK_TAPPED

    override fun onCreditCardNumberEnteredNextClicked() = expirationPresenter.setFocus()

    /**
     * Tapping the expiry field first takes focus from the number field.
     */
    override fun onExpiryDateFieldClicked() = numberPresenter.removeFocus(false)

    override fun onDateSet() {
        cvcEditText.requestEditTextFocus()
    }

    override fun onCancel() {
        // The expiry stays as it was.
    }

    /**
     * Takes the same path as onSave.
     */
    override fun saveCreditCard() = onSave()

    override fun onSave() {
        trackEvent(Event.PAYMENT_ADD_PAYMENT_METHOD_ADD_DEBIT_OR_CREDIT_SAVE_TAPPED)
        // Dashes are stripped before validation and sending, so 1111-2222-3333-4444 becomes
        // 1111222233334444.
        val number = numberPresenter.number.replace("-", "")
        val month = expirationPresenter.expMonth
        val year = expirationPresenter.expYear
        // Validation stops at the first bad field and marks only that field; CVC, country and ZIP
        // are not checked here.
        if (!isCreditCardValid(number)) {
            numberPresenter.creditCardEditText.setError(R.string.payment_card_number_error)
            return
        }
        if (month == null || year == null) {
            expirationPresenter.expiryDateEditText.setError(R.string.payment_expiration_error)
            return
        }
        // The country is sent as its two-letter alpha2 code.
        val card = CreditCard(
            number, month, year, cvcEditText.text.toString(),
            countryPresenter.country.alpha2, zipCodePresenter.zipCode
        )
        // The progress dialog stays up until onCardSaved dismisses it.
        dialogHelper?.showProgress(R.string.updating)
        getDefaultScope().get<MojioClient>().servicesApi!!.postCreditCard(card).enqueue(PostCreditCardCallback(this))
    }

    /**
     * A null id, whether from a failed call, an unsuccessful response or an empty body, counts as
     * an error and offers a retry.
     */
    private fun onCardSaved(paymentMethod: PaymentMethod?) {
        dialogHelper?.dismissProgress()
        val id = paymentMethod?.id
        if (id != null) {
            trackEvent(Event.PAYMENT_ADD_PAYMENT_METHOD_ADD_DEBIT_OR_CREDIT_SUCCESS)
            getPaymentAddUpdateActivity()?.onPaymentMethodAdded(id)
        } else {
            trackEvent(Event.PAYMENT_ADD_PAYMENT_METHOD_ADD_DEBIT_OR_CREDIT_ERROR)
            dialogHelper?.showRetryError(true)
        }
    }

    /**
     * Holds the fragment through a WeakReference and drops results once the fragment is no longer
     * added, so UI calls are never made on a detached screen.
     */
    private class PostCreditCardCallback(parent: PaymentAddCardFragment) :
        LoggingCallback<PaymentMethod?>(parent.context, parent.TAG) {
        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(call: Call<PaymentMethod?>, response: Response<PaymentMethod?>) {
            // Unsuccessful responses are turned into null, so onCardSaved handles them like
            // failures.
            parentRef.get()?.takeIf { it.isAdded }?.onCardSaved(if (response.isSuccessful) response.body() else null)
        }

        override fun onCallbackFailure(call: Call<PaymentMethod?>, t: Throwable) {
            parentRef.get()?.takeIf { it.isAdded }?.onCardSaved(null)
        }
    }

    companion object {
        fun newArguments(): Bundle = Bundle()

        fun newInstance() = PaymentAddCardFragment().apply { arguments = newArguments() }
    }
}
