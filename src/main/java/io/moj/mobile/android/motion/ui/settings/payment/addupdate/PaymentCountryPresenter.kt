/*
 * Drives the card form's country field. An interceptor view covers the field; a tap on it closes
 * the keyboard and opens a country picker dialog, targeted at the card fragment with
 * REQUEST_CODE_COUNTRY_CODE. The chosen country comes back through setSelectedCountry, which
 * stores it, shows its name and moves focus onward.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.view.View
import android.view.inputmethod.EditorInfo
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.widget.StickyTextInputLayout
import java.util.Locale

class PaymentCountryPresenter(container: View, private var targetFragment: PaymentAddCardFragment?) : View.OnClickListener {

    private val countryView: StickyTextInputLayout
    private val clickInterceptor: View

    /**
     * Every assignment also writes the name into the field, so the field always shows the stored
     * country.
     */
    var country: Country = DEFAULT_COUNTRY
        set(value) {
            field = value
            countryView.setText(country.name)
        }

    init {
        countryView = container.findViewById(R.id.cc_country)
        // This assignment comes after countryView is found because the setter writes into that
        // view.
        country = DEFAULT_COUNTRY
        clickInterceptor = container.findViewById(R.id.view_country_interceptor)
        clickInterceptor.setOnClickListener(this)
    }

    fun setTargetFragment(targetFragment: PaymentAddCardFragment) {
        this.targetFragment = targetFragment
    }

    fun setSelectedCountry(country: Country) {
        this.country = country
        countryView.setText(country.name)
        // Sending IME_ACTION_NEXT moves on from the field, as pressing next on the keyboard would.
        countryView.editText?.onEditorAction(EditorInfo.IME_ACTION_NEXT)
    }

    /**
     * Focusing the field means opening the picker, the same as a tap.
     */
    fun setFocus() {
        onClick(clickInterceptor)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_country_interceptor -> {
                ViewUtils.closeSoftKeyboard(clickInterceptor)
                // A target fragment must be set by now, through the constructor or
                // setTargetFragment, or the non-null assertion throws.
                targetFragment!!.parentFragmentManager.let {
                    CountryCodeDialogFragment.newInstance(DEFAULT_COUNTRY).apply {
                        setTargetFragment(this@PaymentCountryPresenter.targetFragment, REQUEST_CODE_COUNTRY_CODE)
                        show(it, CountryCodeDialogFragment.TAG)
                    }
                }
            }
        }
    }

    companion object {
        const val REQUEST_CODE_COUNTRY_CODE = 9998

        /**
         * Built from Locale.US, so its name is shown in the device's display language.
         */
        private val DEFAULT_COUNTRY = Country(Locale.US.displayCountry, 1, Locale.US.country)
    }

}
