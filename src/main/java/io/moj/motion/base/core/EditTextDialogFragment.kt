/*
 * Shows a single-field text-entry dialog whose settings travel in the fragment arguments Bundle.
 * The nested Builder writes that Bundle through newInstance, and onCreateDialog reads it back. The
 * typed text survives recreation through onSaveInstanceState. When the input layout shows a
 * country-code box, a separate CountryCodeDialogFragment picker updates the shared country field
 * through onActivityResult. The dialog buttons, the positive-button override set up in onShow and
 * the keyboard Done action all end in deliverResult, which passes the text to onResult under the
 * RESULT_TEXT key, prefixed with the country code when that box is visible.
 */
package io.moj.motion.base.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.R
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.motion.base.core.shared.CountryCodeDialogFragment
import io.moj.motion.base.core.shared.ResultDialogFragment
import io.moj.motion.base.extention.getDefaultString
import io.moj.motion.base.widget.StickyTextInputLayout

/**
 * Acts as its own listener for dialog buttons, dialog show, view clicks and editor actions, so
 * every user path funnels into the few methods below.
 */
class EditTextDialogFragment : ResultDialogFragment(), DialogInterface.OnClickListener,
        DialogInterface.OnShowListener, View.OnClickListener, TextView.OnEditorActionListener {

    private lateinit var stickyTextInputLayout: StickyTextInputLayout
    private lateinit var textDescription: TextView
    private lateinit var subtitle: TextView
    /**
     * Selected country. onCreateDialog seeds it from the app resource or the locale, and the
     * picker result replaces it. deliverResult reads it, so it is non-null once the dialog has
     * been created.
     */
    private var country: Country? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.fragment_dialog_edit, null, false)
        // Restored text wins over the initial argument, so a rotation keeps what the user typed
        // instead of resetting to the builder's text.
        val defaultText =
                if (savedInstanceState == null) requireArguments().getString(ARG_TEXT) else savedInstanceState.getString(
                        ARG_TEXT
                )
        stickyTextInputLayout = view.findViewById(R.id.edit)!!
        stickyTextInputLayout.isFocusable = true
        stickyTextInputLayout.setText(defaultText)
        stickyTextInputLayout.editText?.setOnEditorActionListener(this)
        stickyTextInputLayout.addTextChangedListener(ClearErrorTextWatcher(stickyTextInputLayout))
        stickyTextInputLayout.setInputType(requireArguments().getInt(ARG_INPUT_TYPE))
        // A value of 0 or below leaves the field without a length limit; the Builder default is 0.
        val maxInputLength = requireArguments().getInt(ARG_INPUT_MAX_LENGTH, 0)
        if (maxInputLength > 0) {
            stickyTextInputLayout.setMaxLength(maxInputLength)
        }
        stickyTextInputLayout.textInputLayout?.setCounterEnabled(true)

        // The counter limit reads the same argument. The 50 fallback applies only when the key is
        // absent, and newInstance always writes it, so with the Builder default the counter limit
        // is 0.
        stickyTextInputLayout.textInputLayout?.setCounterMaxLength(
            requireArguments().getInt(ARG_INPUT_MAX_LENGTH, 50)
        )
        // The click listener is attached only when the layout shows its country-code box; clicks
        // then reach onClick(View) with that box's id.
        if (stickyTextInputLayout.isCountryCodeContainerVisible()) {
            stickyTextInputLayout.setOnCountryCodeClickListener(this)
        }

        textDescription = view.findViewById(R.id.txt_description)!!
        val placeholder = requireArguments().getString(ARG_HINT)
        if (!TextUtils.isEmpty(placeholder)) {
            stickyTextInputLayout.editText?.setHint(placeholder)
        }
        if (!TextUtils.isEmpty(requireArguments().getString(ARG_DESCRIPTION_TEXT))) {
            textDescription.text = requireArguments().getString(ARG_DESCRIPTION_TEXT)
            textDescription.visibility = View.VISIBLE
            // The Gravity.CENTER fallback is used only when the key is missing. The Builder always
            // stores its descriptionAlignment, which defaults to 0.
            textDescription.gravity =
                    requireArguments().getInt(ARG_DESCRIPTION_ALIGNMENT, Gravity.CENTER)
        } else {
            textDescription.visibility = View.GONE
        }

        subtitle = view.findViewById(R.id.txt_subtitle)
        if (!TextUtils.isEmpty(requireArguments().getString(ARG_SUBTITLE_TEXT))) {
            subtitle.text = requireArguments().getString(ARG_SUBTITLE_TEXT)
            subtitle.visibility = View.VISIBLE
        } else {
            subtitle.visibility = View.GONE
        }
        val locale = ResourceUtils.getLocale(requireContext())
        // An app-configured country code takes precedence over the one derived from the locale
        var countryCode =
                context?.resources?.getInteger(R.integer.app_default_country_code) ?: 0
        // 0 means no app-configured code, so the code is looked up from the locale's region
        // instead.
        if (countryCode == 0) {
            countryCode = PhoneUtils.instance.getCountryCodeForRegion(locale.country)
        }

        // Name and region always come from the locale, even when the code came from the app
        // resource, so the code need not match them.
        country = Country(locale.displayName, countryCode, locale.country)

        if (stickyTextInputLayout.isCountryCodeContainerVisible()) {
            stickyTextInputLayout.setCountryCode(
                    PhoneUtils.formatCountryCode(country!!.code)
                            .toInt()
            )
        }

        val builder = AlertDialog.Builder(requireContext()).setView(view)

        // getInt returns 0 for a missing key, so titleResId is null only when arguments itself is
        // null.
        val titleResId = arguments?.getInt(ARG_TITLE_RES_ID)
        val optionalPlaceholder = arguments?.getString(ARG_OPTIONAL_PLACEHOLDER)
        // With a placeholder, the title is formatted with it. Without one, the inner branch yields
        // null and the elvis operator falls back to the unformatted string.
        val title: CharSequence? = titleResId?.let {
            if (optionalPlaceholder != null) {
                context?.getString(titleResId, optionalPlaceholder)
            } else {
                null
            }
        } ?: titleResId?.let { context?.getString(it) }
        // The title is coloured by wrapping the whole string in a foreground span; a null or empty
        // title leaves the dialog without one.
        if (!title.isNullOrEmpty()) {
            val titleColorRes =
                    requireArguments().getInt(ARG_TITLE_COLOR_RES)
            val color = context?.resolveColorRes(titleColorRes)!!
            val foregroundColorSpan = ForegroundColorSpan(color)
            val text = SpannableStringBuilder(title)
            text.setSpan(foregroundColorSpan, 0, title.length, 33)
            builder.setTitle(text)
        }
        val okText = requireArguments().getString(ARG_POSITIVE_TEXT)
        // Each button is added only when its label is non-empty, and all three report to
        // onClick(DialogInterface, Int).
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, this)
        }
        val neutralText = requireArguments().getString(ARG_NEUTRAL_TEXT)
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, this)
        }
        val cancelText = requireArguments().getString(ARG_NEGATIVE_TEXT)
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, this)
        }

        // The show listener is needed because the AlertDialog's buttons can only be fetched once
        // the dialog is shown.
        return builder.create().also { it.setOnShowListener(this) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key as the argument, so onCreateDialog reads either source with one
        // key.
        outState.putString(ARG_TEXT, stickyTextInputLayout.text.toString())
    }

    override fun onShow(dialog: DialogInterface) {
        val editText = stickyTextInputLayout.editText!!
        // Places the cursor after any prefilled text before raising the keyboard.
        editText.setSelection(editText.text.length)
        ViewUtils.showSoftKeyboard(editText)
        // With autoDismiss off, the positive button's listener is replaced by this fragment's
        // View.OnClickListener. This bypasses the dismissal AlertDialog performs after its own
        // button handling.
        if (!requireArguments().getBoolean(ARG_AUTO_DISMISS)) {
            val button = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener(this)
        }
    }

    /**
     * Handles two sources. The country-code box opens the picker; any other view is the overridden
     * positive button from onShow.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.container_country_code) {
            ViewUtils.closeSoftKeyboard(v)
            val countryCodeDialogFragment =
                    CountryCodeDialogFragment.newInstance(country)
            // Targeting this fragment routes the picker's result into onActivityResult under
            // REQUEST_CODE_COUNTRY_CODE.
            countryCodeDialogFragment.setTargetFragment(
                    this,
                    REQUEST_CODE_COUNTRY_CODE
            )
            countryCodeDialogFragment.show(
                    parentFragmentManager,
                    CountryCodeDialogFragment.TAG
            )
        } else {
            deliverResult(DialogInterface.BUTTON_POSITIVE)
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        deliverResult(which)
    }

    /**
     * On RESULT_OK the picked country replaces the current one and the box shows its formatted
     * code. For any result of this request, the keyboard is raised again because onClick closed it
     * before opening the picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            country = data!!.getSerializableExtra("EXTRA_COUNTRY_CODE") as? Country
            stickyTextInputLayout.setCountryCode(
                    PhoneUtils.formatCountryCode(
                            country!!.code
                    ).toInt()
            )
        }
        if (requestCode == REQUEST_CODE_COUNTRY_CODE) {
            ViewUtils.showSoftKeyboard(stickyTextInputLayout.editText!!)
        }
    }

    /**
     * After recreation the picker may still sit in the fragment manager while this fragment is a
     * new instance, so the picker's target is pointed at the current instance again.
     */
    override fun onResume() {
        super.onResume()
        val countryCodeDialogFragment = parentFragmentManager.findFragmentByTag(CountryCodeDialogFragment.TAG)
        countryCodeDialogFragment?.setTargetFragment(
                this,
                REQUEST_CODE_COUNTRY_CODE
        )
    }

    override fun getScreenSuffix(): String? {
        val titleResId = arguments?.getInt(ARG_TITLE_RES_ID)
        return titleResId?.let { context?.getDefaultString(it) }
    }

    /**
     * Lets the caller show a validation message on the field. It needs onCreateDialog to have run,
     * since the layout field is lateinit.
     */
    fun setError(error: String) {
        stickyTextInputLayout.setError(error)
    }

    /**
     * When the country-code box is visible, the numeric code is prepended directly: code 44 and
     * text "123" give "44123". Otherwise the text is sent as typed. The button id, such as
     * DialogInterface.BUTTON_POSITIVE, is passed to onResult as which.
     */
    private fun deliverResult(which: Int) {
        val data = Intent()
        var text = stickyTextInputLayout.text.toString()
        if (stickyTextInputLayout.isCountryCodeContainerVisible()) {
            text = "${country!!.code}$text"
        }
        data.putExtra(RESULT_TEXT, text)
        onResult(which, data)
    }

    /**
     * Done is routed through the positive button's performClick, so it follows the same path as a
     * tap, including the autoDismiss override. Other actions return false and are left to default
     * handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val dialog = dialog as AlertDialog?
            dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            return true
        }
        return false
    }

    /**
     * Collects options through chained setters. The string-resource overloads resolve their text
     * at once with the given context, and build packs everything into arguments.
     */
    class Builder(private val context: Context) {

        private var titleResId: Int = 0
        private var optionalPlaceholder: String? = null
        @ColorRes
        private var titleColorRes: Int = android.R.color.black
        private var subtitle: String? = null
        private var defaultText: String? = null
        private var descriptionText: String? = null
        private var positiveButtonText: String? = null
        private var neutralButtonText: String? = null
        private var negativeButtonText: String? = null
        private var requestCode: Int? = null
        private var targetFragment: Fragment? = null
        private var hint: String? = null

        /**
         * These defaults are written to the arguments whenever the matching setter is not called.
         */
        private var cancelable = true
        private var autoDismiss = true
        private var inputType = 1
        private var maxInputLength = 0
        private var descriptionAlignment = 0

        fun titleColor(@ColorRes colorRes: Int) = apply { this.titleColorRes = colorRes }

        fun title(@StringRes titleResId: Int, optionalPlaceholder: String? = null) =
                apply {
                    this.titleResId = titleResId
                    this.optionalPlaceholder = optionalPlaceholder
                }

        fun subtitle(subtitle: String) = apply { this.subtitle = subtitle }

        fun subtitle(@StringRes subtitleResId: Int) = subtitle(context.getString(subtitleResId))

        fun text(text: String) = apply { this.defaultText = text }

        fun text(@StringRes textResId: Int) = text(context.getString(textResId))

        fun description(descriptionText: String) = apply { this.descriptionText = descriptionText }

        fun descriptionAlignment(alignment: Int) = apply { this.descriptionAlignment = alignment }

        fun description(@StringRes descResId: Int) = description(context.getString(descResId))

        fun positiveButton(text: String) = apply { this.positiveButtonText = text }

        fun positiveButton(@StringRes textResId: Int) = positiveButton(context.getString(textResId))

        fun negativeButton(text: String) = apply { this.negativeButtonText = text }

        fun negativeButton(@StringRes textResId: Int) = negativeButton(context.getString(textResId))

        fun neutralButton(text: String) = apply { this.neutralButtonText = text }

        fun neutralButton(@StringRes textResId: Int) = neutralButton(context.getString(textResId))

        /**
         * Target and request code are set together, which build relies on when it unwraps
         * requestCode.
         */
        fun target(target: Fragment, requestCode: Int) = apply {
            this.targetFragment = target
            this.requestCode = requestCode
        }

        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun autoDismiss(autoDismiss: Boolean) = apply { this.autoDismiss = autoDismiss }

        fun inputType(inputType: Int) = apply { this.inputType = inputType }

        fun maxInputLength(max: Int) = apply {
            maxInputLength = max
        }

        fun hint(hint: String?) = apply { this.hint = hint }

        /**
         * The target fragment does not go into the Bundle. It is attached to the built fragment
         * afterwards, and only when target was called.
         */
        fun build(): EditTextDialogFragment {
            val fragment = newInstance(titleResId, titleColorRes, defaultText, descriptionText, descriptionAlignment, subtitle,
                    positiveButtonText, neutralButtonText, negativeButtonText, cancelable,
                    autoDismiss, inputType, maxInputLength, hint, optionalPlaceholder)

            if (targetFragment != null) {
                fragment.setTargetFragment(targetFragment, requestCode!!)
            }
            return fragment
        }

        fun show(fragmentManager: FragmentManager, tag: String) {
            val fragment = build()
            fragment.show(fragmentManager, tag)
        }
    }

    companion object {
        private const val ARG_TITLE_RES_ID = "ARG_TITLE_RES_ID"
        private const val ARG_OPTIONAL_PLACEHOLDER = "ARG_OPTIONAL_PLACEHOLDER"
        private const val ARG_TEXT = "ARG_TEXT"
        private const val ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT"
        private const val ARG_NEUTRAL_TEXT = "ARG_NEUTRAL_TEXT"
        private const val ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT"
        private const val ARG_AUTO_DISMISS = "ARG_AUTO_DISMISS"
        private const val ARG_TITLE_COLOR_RES = "ARG_TITLE_COLOR_RES"
        private const val ARG_SUBTITLE_TEXT = "ARG_SUBTITLE_TEXT"
        private const val ARG_DESCRIPTION_TEXT = "ARG_DESCRIPTION_TEXT"
        private const val ARG_INPUT_TYPE = "ARG_INPUT_TYPE"
        private const val ARG_DESCRIPTION_ALIGNMENT = "ARG_DESCRIPTION_ALIGNMENT"
        private const val ARG_INPUT_MAX_LENGTH = "ARG_INPUT_MAX_LENGTH"
        private const val ARG_HINT = "ARG_HINT"
        val TAG: String = "EditTextDialogFragment"
        const val RESULT_TEXT = "RESULT_TEXT"

        /**
         * Private request code that identifies the picker's result in onActivityResult.
         */
        private const val REQUEST_CODE_COUNTRY_CODE = 9998

        /**
         * Kept private so that instances come from Builder. optionalPlaceholder is stored only
         * when non-null, and onCreateDialog relies on that to choose between the formatted and the
         * plain title.
         */
        private fun newInstance(
            @StringRes titleResId: Int,
            @ColorRes titleColorRes: Int,
            text: String?,
            descriptionText: String?,
            descriptionAlignment: Int,
            subtitle: String?,
            positiveText: String?,
            neutralText: String?,
            negativeText: String?,
            cancelable: Boolean,
            autoDismiss: Boolean,
            inputType: Int,
            maxInputLength: Int,
            hint: String?,
            optionalPlaceholder: String?
        ): EditTextDialogFragment {
            val arguments = Bundle()
            arguments.putInt(ARG_TITLE_RES_ID, titleResId)
            optionalPlaceholder?.let { arguments.putString(ARG_OPTIONAL_PLACEHOLDER, it) }
            arguments.putInt(ARG_TITLE_COLOR_RES, titleColorRes)
            arguments.putString(ARG_TEXT, text)
            arguments.putString(ARG_DESCRIPTION_TEXT, descriptionText)
            arguments.putString(ARG_SUBTITLE_TEXT, subtitle)
            arguments.putString(ARG_POSITIVE_TEXT, positiveText)
            arguments.putString(ARG_NEUTRAL_TEXT, neutralText)
            arguments.putString(ARG_NEGATIVE_TEXT, negativeText)
            arguments.putBoolean(ARG_AUTO_DISMISS, autoDismiss)
            arguments.putInt(ARG_INPUT_TYPE, inputType)
            arguments.putInt(ARG_DESCRIPTION_ALIGNMENT, descriptionAlignment)
            arguments.putInt(ARG_INPUT_MAX_LENGTH, maxInputLength)
            arguments.putString(ARG_HINT, hint)

            // Cancelability is set on the fragment itself instead of being stored in the
            // arguments.
            return EditTextDialogFragment().apply {
                setArguments(arguments)
                this.isCancelable = cancelable
            }
        }
    }
}
