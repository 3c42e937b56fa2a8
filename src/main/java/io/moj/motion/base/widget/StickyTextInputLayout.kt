/*
 * Wraps a boxed text input and an auto-complete edit text inside a frame layout. Around them it
 * adds a footer line, a clear icon, a custom action icon, a show/hide toggle for passwords, a
 * country code selector for phone input and an error label. Every constructor inflates the layout
 * through createView, which looks up the child views, reads XML attributes and registers this view
 * as text watcher, focus listener and click handler. Text and focus changes flow into
 * onUpdateTextState, which sets the activated state; the framework then calls
 * drawableStateChanged, which resizes the footer and pushes the enabled and error flags down to
 * the edit text. The hint is cached so it can be restored once an error clears, and SavedState
 * nests the inner layout's and edit text's saved states.
 */
package io.moj.motion.base.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.R

/**
 * Acts as its own focus listener for the edit text, click handler for the clear, show and country
 * code views, and text watcher, so all three kinds of callback land in the methods below.
 */
class StickyTextInputLayout : FrameLayout, View.OnFocusChangeListener, View.OnClickListener, TextWatcher {
    companion object {
        /**
         * togglePasswordVisiblity assigns this or the visible type as the whole input type, so any
         * extra flags set earlier are dropped on each toggle.
         */
        private const val INPUT_TYPE_PASSWORD_HIDDEN =
            InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD

        private const val INPUT_TYPE_PASSWORD_SHOWN =
            InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

        /**
         * Single custom state merged in by onCreateDrawableState while hasError is true;
         * drawableStateChanged looks for it to forward the error flag.
         */
        private val STATE_ERROR = intArrayOf(
            R.attr.state_error
        )

        private val TAG = StickyTextInputLayout::class.java.simpleName

        /**
         * Compares only the variation bits and ignores the class: TYPE_CLASS_TEXT or
         * TYPE_TEXT_VARIATION_PASSWORD (0x81) masks to 0x80 and matches, while the
         * visible-password variation (0x90) does not.
         */
        private fun isPasswordInputType(inputType: Int): Boolean {
            return inputType and InputType.TYPE_MASK_VARIATION == InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        /**
         * Masks class and variation together, so flags are ignored but any variation makes the
         * check fail; plain TYPE_CLASS_PHONE (3) matches.
         */
        private fun isPhoneNumberInputType(inputType: Int): Boolean {
            return inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION) == InputType.TYPE_CLASS_PHONE
        }

        private fun isVisiblePasswordInputType(inputType: Int): Boolean {
            return inputType and InputType.TYPE_MASK_VARIATION == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
    }

    /**
     * Footer heights in pixels, computed once in createView from 2 and 1 via ViewUtils.dpToPx;
     * onActivatedChanged picks between them.
     */
    private var activeFooterHeight: Int = 0

    private var inactiveFooterHeight: Int = 0

    /**
     * Nullable and publicly settable, yet assigned in createView and dereferenced with !!
     * throughout, so most methods depend on it staying non-null.
     */
    var textInputLayout: BoxedTextInputLayout? = null

    /**
     * Kotlin property initializers run before secondary constructor bodies, so this starts as null
     * and createView assigns it.
     */
    var editText: AutoCompleteTextInputEditText? = null
        private set

    private lateinit var footerView: View

    private lateinit var countryCodeContainer: View

    private lateinit var countryCodeTextView: TextView

    private var errorTextView: TextView? = null

    /**
     * Public so callers can reach the icon directly; setCustomActionImageResource and
     * removeCustomAction also switch its visibility.
     */
    lateinit var customActionView: TintableImageView

    private lateinit var clearImageView: TintableImageView

    private lateinit var showImageView: ImageView

    private lateinit var showTextView: TextView

    private lateinit var showContainer: View

    /**
     * Backing flag for hasError and onCreateDrawableState; setError(Boolean) changes only this
     * flag, while setError(String) also updates the label and hint.
     */
    private var error: Boolean = false

    /**
     * Only permits the clear icon; setClearIconVisibility also requires non-empty text before
     * showing it.
     */
    private var clearable: Boolean = false

    /**
     * Last hint passed to setHint, kept so setError(String) can restore it after removing the
     * label during an error.
     */
    private var hint: CharSequence? = null

    private var countryCode: Int = 1

    /**
     * Optional callbacks, null until their setters run; onClick and onFocusChange call each one
     * before doing this view's own handling of the same event.
     */
    private var countrySelectorClickListener: OnClickListener? = null

    private var clearClickListener: OnClickListener? = null

    private var showHideClickListener: OnClickListener? = null

    private var editTextClickListener: OnClickListener? = null

    constructor(context: Context) : super(context) {
        createView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        createView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        createView(context, attrs, defStyleAttr)
    }

    /**
     * With attachToRoot true, inflate returns this layout itself, so inside apply the receiver is
     * this view. The lookups must come before the attribute blocks, because setInputType, setText
     * and setClearable use the show, country code and clear views.
     */
    fun createView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ): View = LayoutInflater.from(context)
        .inflate(R.layout.view_sticky_text_input_layout, this, true)
        .apply {
            textInputLayout = findViewById(R.id.text_input)
            editText = findViewById(R.id.edit_text)
            // Registered before setText runs below, so the initial XML text already passes through
            // onTextChanged and onUpdateTextState.
            editText!!.addTextChangedListener(this@StickyTextInputLayout)
            countryCodeContainer = findViewById(R.id.container_country_code)
            countryCodeTextView = countryCodeContainer.findViewById(R.id.txt_country_code)
            countryCodeContainer.setOnClickListener(this@StickyTextInputLayout)
            // countryCodeAccessibilityDelegate is declared further down, but as a property
            // initializer it has already run before this constructor body.
            setOnCountryCodeAccessibilityDelegate(countryCodeAccessibilityDelegate)
            errorTextView = findViewById(R.id.txt_error)
            clearImageView = findViewById(R.id.img_clear)
            clearImageView.setOnClickListener(this@StickyTextInputLayout)
            customActionView = findViewById(R.id.img_custom_action)
            showTextView = findViewById(R.id.txt_show)
            showImageView = findViewById(R.id.img_show)
            showContainer = findViewById(R.id.container_show)
            footerView = findViewById(R.id.footer)
            activeFooterHeight = ViewUtils.dpToPx(resources, 2f).toInt()
            inactiveFooterHeight = ViewUtils.dpToPx(resources, 1f).toInt()

            // Clear icon is tinted with the accent colour when activated, with the hint colour otherwise
            var typedArray: TypedArray? = null
            var viewAttributes: TypedArray? = null
            // Two arrays are open at once: the view's own styleable for an explicit hint colour,
            // and theme values for the default hint colour and accent. The finally block recycles
            // both even if reading throws.
            try {
                viewAttributes = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.StickyTextInputLayout,
                    defStyleAttr,
                    0
                )
                typedArray = context.obtainStyledAttributes(
                    intArrayOf(
                        android.R.attr.textColorHint,
                        R.attr.accentOneColor
                    )
                )
                val defaultHintColor = typedArray.getColor(0, Color.WHITE)
                val accentColor = typedArray.getColor(1, Color.WHITE)
                val tintColor = viewAttributes.getColor(R.styleable.StickyTextInputLayout_android_textColorHint, defaultHintColor)
                // A resolved tint equal to WHITE, which is also the fallback above, leaves the
                // clear icon without a colour filter.
                if (tintColor != Color.WHITE) {
                    // ColorStateList uses the first state set that matches, so activated (accent
                    // colour) is checked before not-activated (hint colour).
                    val colorStates = arrayOf(
                        intArrayOf(android.R.attr.state_activated),
                        intArrayOf(-android.R.attr.state_activated)
                    )

                    val colors = intArrayOf(accentColor, tintColor)
                    clearImageView.setColorFilter(ColorStateList(colorStates, colors))
                }

                val enableCaptureBackspaceOnEmptyField: Boolean =
                    viewAttributes.getBoolean(
                        R.styleable.StickyTextInputLayout_captureEmptyBackspace,
                        false
                    )

                editText!!.enableCaptureBackspaceOnEmptyField(enableCaptureBackspaceOnEmptyField)
            } finally {
                typedArray?.recycle()
                viewAttributes?.recycle()
            }

            // Load attributes
            try {
                // typedArray is reused after being recycled above and is recycled again in the
                // finally at the end of this block.
                typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.StickyTextInputLayout,
                    defStyleAttr,
                    0
                )

                // Defaults to TYPE_NULL, which matches neither the password nor the phone check,
                // so setInputType hides the country code container and leaves the show container
                // as inflated.
                val inputType: Int =
                    typedArray.getInt(
                        R.styleable.StickyTextInputLayout_android_inputType,
                        InputType.TYPE_NULL
                    )
                val enableShowIcon =
                    typedArray.getBoolean(R.styleable.StickyTextInputLayout_enableShowIcon, false)
                setInputType(inputType = inputType, enableShowIcon = enableShowIcon)

                // Autofill importance exists only from API 26, so older devices skip this
                // attribute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val importantForAutofill: Int =
                        typedArray.getInt(
                            R.styleable.StickyTextInputLayout_android_importantForAutofill,
                            View.IMPORTANT_FOR_AUTOFILL_AUTO
                        )
                    editText?.importantForAutofill = importantForAutofill
                }

                val bottomLinePadding: Int =
                    typedArray.getDimension(
                        R.styleable.StickyTextInputLayout_bottomLinePadding,
                        0f
                    ).toInt()
                // These params make the footer 1 pixel high with a bottom margin; setFooterHeight
                // later changes only the height, so the margin stays.
                if (bottomLinePadding > 0) {
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        1,
                        Gravity.BOTTOM
                    ).apply {
                        setMargins(0, 0, 0, bottomLinePadding)
                    }.run {
                        footerView?.layoutParams = this
                    }
                }

                // Each optional attribute uses -1 as "not set", so the edit text keeps its own
                // value unless the XML supplies one.
                typedArray.getInt(R.styleable.StickyTextInputLayout_android_nextFocusDown, -1)
                    .takeIf { it != -1 }
                    ?.run { editText!!.nextFocusDownId = this }

                typedArray.getInt(R.styleable.StickyTextInputLayout_android_nextFocusForward, -1)
                    .takeIf { it != -1 }
                    ?.run { editText!!.nextFocusForwardId = this }

                // getDimension already returns pixels, hence COMPLEX_UNIT_PX.
                typedArray.getDimension(R.styleable.StickyTextInputLayout_android_textSize, -1f)
                    .takeIf { it != -1f }
                    ?.run { editText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, this) }

                typedArray.getResourceId(R.styleable.StickyTextInputLayout_hintTextAppearance, -1)
                    .takeIf { it != -1 }
                    ?.run { this@StickyTextInputLayout.textInputLayout!!.setHintTextAppearance(this) }

                // setText fires onTextChanged while clearable is still false, so the clear icon
                // stays hidden until setClearable below re-evaluates it.
                setText(typedArray.getString(R.styleable.StickyTextInputLayout_android_text))
                setHint(typedArray.getString(R.styleable.StickyTextInputLayout_android_hint))

                typedArray.getInt(R.styleable.StickyTextInputLayout_android_maxLength, -1)
                    .takeIf { it != -1 }
                    ?.run { setMaxLength(this) }

                typedArray.getInt(R.styleable.StickyTextInputLayout_android_imeOptions, -1)
                    .takeIf { it != -1 }
                    ?.run { editText!!.imeOptions = this }

                typedArray.getInt(R.styleable.StickyTextInputLayout_completionThreshold, -1)
                    .takeIf { it != -1 }
                    ?.run { editText!!.threshold = this }

                // Applied before the custom action: a non-zero customActionDrawable then calls
                // setClearable(false), so with both attributes set the custom action wins.
                setClearable(
                    typedArray.getBoolean(
                        R.styleable.StickyTextInputLayout_clearable,
                        false
                    )
                )

                // A resource id of 0 makes setCustomActionImageResource do nothing, leaving the
                // icon as inflated.
                typedArray.getResourceId(R.styleable.StickyTextInputLayout_customActionDrawable, 0)
                    .run { setCustomActionImageResource(this) }

                // Only the left padding is zeroed; top, right and bottom are kept on all three
                // views.
                if (typedArray.getBoolean(R.styleable.StickyTextInputLayout_forceNoLeftPadding, false)) {
                    textInputLayout!!.setPadding(0, textInputLayout!!.paddingTop, textInputLayout!!.paddingRight, textInputLayout!!.paddingBottom)
                    editText!!.setPadding(0, editText!!.paddingTop, editText!!.paddingRight, editText!!.paddingBottom)
                    errorTextView!!.setPadding(0, errorTextView!!.paddingTop, errorTextView!!.paddingRight, errorTextView!!.paddingBottom)
                }
            } finally {
                typedArray?.recycle()
            }

            editText!!.onFocusChangeListener = this@StickyTextInputLayout
        }

    /**
     * Asks for one extra slot so mergeDrawableStates has room to append STATE_ERROR to the array.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray
        if (hasError()) {
            drawableState = super.onCreateDrawableState(extraSpace + 1)
            mergeDrawableStates(drawableState, STATE_ERROR)
        } else {
            drawableState = super.onCreateDrawableState(extraSpace)
        }

        return drawableState
    }

    /**
     * Runs after every drawable state refresh, so setActivated in onUpdateTextState and both
     * setError overloads end up here. Activated drives the footer height, and the enabled and
     * error flags are copied onto the edit text.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()

        var activated = false
        var enabled = false
        // Shadows the error field; it reflects the drawable state, which follows the field through
        // onCreateDrawableState.
        var error = false
        for (state in drawableState) {
            when (state) {
                android.R.attr.state_activated -> activated = true

                android.R.attr.state_enabled -> enabled = true

                R.attr.state_error -> error = true
            }
        }

        onActivatedChanged(activated)
        onEnabledChanged(enabled)
        onErrorChanged(error)
    }

    /**
     * Gaining focus counts as a click for editTextClickListener. The listener set on this layout
     * is then told with this layout as the source, and activation is recomputed because focus
     * alone activates the view.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            editTextClickListener?.onClick(v)
        }
        onFocusChangeListener?.onFocusChange(this, hasFocus)
        onUpdateTextState()
    }

    /**
     * The caller's listener runs before the built-in action, so it sees the text and input type as
     * they were before clearing or toggling.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_clear -> {
                clearClickListener?.onClick(v)
                // Clearing fires onTextChanged, which hides the clear icon again.
                editText!!.setText(null)
            }
            R.id.container_show -> {
                showHideClickListener?.onClick(v)
                togglePasswordVisiblity()
            }
            R.id.container_country_code -> {
                countrySelectorClickListener?.onClick(v)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        onUpdateTextState()
    }

    override fun afterTextChanged(s: Editable) {
    }

    /**
     * Replaces every existing filter on the edit text with a single length filter; setMaxLength(4)
     * keeps at most four characters.
     */
    fun setMaxLength(maxLength: Int) {
        val filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(maxLength)
        )
        editText!!.filters = filters
    }

    /**
     * Turning clearable on removes the custom action, and a non-zero custom action turns clearable
     * off, so these two setters never leave both enabled.
     */
    fun setClearable(clearable: Boolean) {
        if (clearable) {
            removeCustomAction()
        }
        this.clearable = clearable
        onUpdateTextState()
    }

    /**
     * Zero is ignored, so it cannot remove the action; removeCustomAction does that.
     */
    fun setCustomActionImageResource(@DrawableRes src: Int) {
        if (src != 0) {

            // we'll assume that we want a custom action to replace a clearable button.
            setClearable(false)

            customActionView.visibility = View.VISIBLE
            customActionView.setImageResource(src)
        }
    }

    fun setCustomActionClickListener(listener: OnClickListener) {
        customActionView.setOnClickListener(listener)
    }

    fun removeCustomAction() {
        customActionView.visibility = View.GONE
        customActionView.setImageDrawable(null)
        customActionView.setOnClickListener(null)
    }

    fun setTextIsSelectable(selectable: Boolean) {
        editText!!.setTextIsSelectable(selectable)
    }

    /**
     * @param enableShowIcon set true to use icon instead of text
     */
    fun setInputType(inputType: Int, enableShowIcon: Boolean = false) {
        // The show container is only ever made visible here; a later non-password type leaves it
        // visible. The country code container is shown or hidden on every call.
        editText!!.inputType = inputType

        if (isPasswordInputType(inputType)) {
            if (enableShowIcon) {
                showTextView.visibility = View.GONE
                showImageView.visibility = View.VISIBLE
            } else {
                showTextView.visibility = View.VISIBLE
                showImageView.visibility = View.GONE
            }
            showContainer.visibility = View.VISIBLE
            // Taps then reach onClick, which switches between the two password types.
            showContainer.setOnClickListener(this)
        }

        countryCodeContainer.visibility =
            if (isPhoneNumberInputType(inputType)) View.VISIBLE else View.GONE
    }

    fun requestEditTextFocus(): Boolean {
        return editText!!.requestFocus()
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        editText!!.addTextChangedListener(watcher)
    }

    fun removeTextChangedListener(watcher: TextWatcher) {
        editText!!.removeTextChangedListener(watcher)
    }

    fun onActivatedChanged(activated: Boolean) = setFooterHeight(
        if (activated) {
            activeFooterHeight
        } else {
            inactiveFooterHeight
        }
    )

    fun onEnabledChanged(enabled: Boolean) {
        editText!!.isEnabled = enabled
    }

    fun onErrorChanged(error: Boolean) {
        editText!!.setError(error)
    }

    /**
     * Activated while the edit text has focus or holds text, so an unfocused field with text keeps
     * the 2 dp footer. Setting isActivated refreshes the drawable state when the value changes.
     */
    fun onUpdateTextState() {
        val hasText = hasText()
        isActivated = editText!!.hasFocus() || hasText
        setClearIconVisibility(hasText)
    }

    fun <T> setCompletionAdapter(adapter: T) where T : ListAdapter, T : Filterable {
        editText!!.setAdapter(adapter)
    }

    /**
     * Changes only the flag and drawable state; the error label and hint are left as they are.
     */
    fun setError(error: Boolean) {
        this.error = error

        invalidate()
        refreshDrawableState()
    }

    @Suppress("unused")
    fun setError(@StringRes messageResId: Int) = setError(context.getString(messageResId))

    /**
     * Null and empty both clear the error. Clearing restores the cached hint and makes the label
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    fun setError(errorMessage: String?) {
        error = !errorMessage.isNullOrEmpty()

        if (hasError()) {
            // Announce the error message for accessibility services.
            textInputLayout?.announceForAccessibility(errorMessage)

            // The label is hidden while an error is shown.
            textInputLayout!!.hint = null

            errorTextView!!.text = errorMessage
            errorTextView!!.visibility = View.VISIBLE
        } else {
            textInputLayout!!.hint = hint
            errorTextView!!.text = null
            errorTextView!!.visibility = View.INVISIBLE
        }

        invalidate()
        refreshDrawableState()
    }

    fun hasError(): Boolean {
        return error
    }

    fun setText(@StringRes resId: Int) {
        editText!!.setText(resId)
    }

    fun setText(text: CharSequence?) {
        editText!!.setText(text)
    }

    fun append(text: CharSequence?) {
        editText!!.append(text)
    }

    fun setTextSize(unit: Int, textSize: Float) {
        editText!!.setTextSize(unit, textSize)
    }

    fun setHint(hint: CharSequence?) {
        this.hint = hint
        textInputLayout!!.hint = hint
    }

    val text: Editable get() = editText!!.text

    /**
     * Any character counts, so a single space makes hasText true and shows the clear icon when
     * clearable.
     */
    fun hasText(): Boolean = editText!!.text.isNotEmpty()

    /**
     * The displayed text and the content description use the same formatted code, the latter
     * wrapped in the accessibility string.
     */
    fun setCountryCode(countryCode: Int) {
        this.countryCode = countryCode
        countryCodeTextView.text = PhoneUtils.formatCountryCode(countryCode)
        countryCodeTextView.contentDescription = resources.getString(
            R.string.accessibility_country_code_is,
            PhoneUtils.formatCountryCode(countryCode)
        )
    }

    /**
     * Replaces the delegate set in createView, which is the one that adds the open-selector click
     * action.
     */
    fun setOnCountryCodeAccessibilityDelegate(accessibilityDelegate: AccessibilityDelegate) {
        countryCodeContainer.accessibilityDelegate = accessibilityDelegate
    }

    fun getCountryCode(): Int = countryCode

    fun setOnCountryCodeClickListener(clickListener: OnClickListener) {
        countrySelectorClickListener = clickListener
    }

    fun setOnClearClickListener(clickListener: OnClickListener) {
        clearClickListener = clickListener
    }

    fun setOnShowHideClickListener(clickListener: OnClickListener) {
        showHideClickListener = clickListener
    }

    fun setOnEditTextClickListener(clickListener: OnClickListener) {
        editTextClickListener = clickListener
    }

    /**
     * Reads the edit text's current type, so the result flips each time the show container is
     * tapped.
     */
    fun isVisiblePasswordInputType(): Boolean {
        return isVisiblePasswordInputType(editText!!.inputType)
    }

    fun isCountryCodeContainerVisible(): Boolean {
        return countryCodeContainer.visibility == View.VISIBLE
    }

    /**
     * Mutates the existing params and reassigns them so a new layout is requested; the bottom
     * margin set in createView is kept.
     */
    private fun setFooterHeight(px: Int) {
        footerView.layoutParams = footerView.layoutParams.apply {
            height = px
        }
    }

    private fun setClearIconVisibility(visible: Boolean) {
        clearImageView.visibility = if (clearable && visible) View.VISIBLE else View.GONE
    }

    /**
     * A visible type becomes hidden and the label and icon offer showing; any other type becomes
     * visible and they offer hiding. The cursor is then placed at the end of the text.
     */
    private fun togglePasswordVisiblity() {
        val isVisible = isVisiblePasswordInputType(editText!!.inputType)
        editText!!.inputType = if (isVisible) INPUT_TYPE_PASSWORD_HIDDEN else INPUT_TYPE_PASSWORD_SHOWN
        showTextView.setText(if (isVisible) R.string.show else R.string.hide)
        showImageView.setImageResource(if (isVisible) R.drawable.ic_hide else R.drawable.ic_show)
        editText!!.setSelection(editText!!.length())
    }

    /**
     * Adds a labelled click action to the country code container's accessibility node; nothing is
     * added when info is null.
     */
    private val countryCodeAccessibilityDelegate = object : AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo?) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            val openSelectorText = resources.getText(R.string.accessibility_custom_action_open_selector)
            val clickAction = AccessibilityNodeInfo.AccessibilityAction(
                AccessibilityNodeInfo.ACTION_CLICK,
                openSelectorText
            )
            info?.addAction(clickAction)
        }
    }

    /**
     * Saves the states of the inner input layout and edit text along with the view's own state.
     */
    override fun onSaveInstanceState(): Parcelable? {
        // When the superclass returns null, this returns null too and the children's states are
        // not saved.
        return super.onSaveInstanceState()?.let { parentState ->
            SavedState(parentState).apply {
                boxedTextInputState = textInputLayout?.onSaveInstanceState()

                editTextState = editText?.onSaveInstanceState()
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The parent gets back its own state unwrapped from SavedState; any other state is passed
        // through unchanged and the children are not restored.
        super.onRestoreInstanceState(if (state is SavedState) state.superState else state)

        when (state) {
            is SavedState -> {
                textInputLayout?.onRestoreInstanceState(state.boxedTextInputState)

                editText?.onRestoreInstanceState(state.editTextState)
            }
        }
    }

    /**
     * Holds the saved states of the inner input layout and edit text.
     */
    class SavedState : BaseSavedState {
        /**
         * Either may be null; writeToParcel writes a 0 or 1 marker before each so readFromParcel
         * knows whether a parcelable follows.
         */
        var boxedTextInputState: Parcelable? = null
        var editTextState: Parcelable? = null

        constructor(source: Parcel) : super(source) {
            readFromParcel(source)
        }

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            readFromParcel(source)
        }

        constructor(superState: Parcelable) : super(superState)

        /**
         * Reads in the same order writeToParcel writes: marker then state for the boxed layout,
         * then marker then state for the edit text. The class loaders come from the children's
         * SavedState classes so their types can be rebuilt.
         */
        private fun readFromParcel(source: Parcel) {
            val hasBoxedTextInputLayoutState: Boolean = source.readInt() != 0
            boxedTextInputState = if (hasBoxedTextInputLayoutState) {
                source.readParcelable(BoxedTextInputLayout.SavedState::class.java.classLoader)
            } else {
                null
            }

            val hasEditTextState: Boolean = source.readInt() != 0
            editTextState = if (hasEditTextState) {
                source.readParcelable(AutoCompleteTextInputEditText.SavedState::class.java.classLoader)
            } else {
                null
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The base part goes first because the base constructor reads it before readFromParcel
            // runs.
            super.writeToParcel(out, flags)

            val avoidNullPointerExceptionWhenWriting: Boolean = boxedTextInputState == null
            out.writeInt(if (avoidNullPointerExceptionWhenWriting) 0 else 1)
            if (!avoidNullPointerExceptionWhenWriting) {
                out.writeParcelable((boxedTextInputState as Parcelable?)!!, 0)
            }

            val alsoCheckForEditTextState: Boolean = editTextState == null
            out.writeInt(if (alsoCheckForEditTextState) 0 else 1)
            if (!alsoCheckForEditTextState) {
                out.writeParcelable((editTextState as Parcelable?)!!, 0)
            }
        }

        companion object {
            /**
             * ClassLoaderCreator lets the framework supply a loader, which is passed to the
             * two-argument constructor.
             */
            @JvmField val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState {
                    return SavedState(source, loader)
                }

                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
