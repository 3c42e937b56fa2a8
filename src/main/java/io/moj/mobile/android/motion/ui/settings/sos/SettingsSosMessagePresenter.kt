/*
 * Binds an SOS message model to an EditText and a character-count TextView. The field starts
 * disabled. setMessageData stores the model, fills the field and shows the count; typing is then
 * capped at 120 characters by afterTextChanged, which keeps the count current.
 * getUpdatedMessageData writes the field text and the isChanged result back into the same stored
 * object and returns it.
 */
package io.moj.mobile.android.motion.ui.settings.sos

import android.text.Editable
import android.text.TextUtils
import android.text.TextUtils.isEmpty
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.data.model.sos.SosMessage

class SettingsSosMessagePresenter(private val messageEditText: EditText,
                                  private val msgLengthTextView: TextView
) : TextWatcher, View.OnFocusChangeListener {

    /**
     * Null only until setMessageData runs, which always stores an object, so getUpdatedMessageData
     * returns null only before that first call.
     */
    private var sosMessage: SosMessage? = null

    init {
        messageEditText.addTextChangedListener(this)
        messageEditText.onFocusChangeListener = this
        messageEditText.isEnabled = false
    }

    /**
     * Compares the field with the stored message. With no data, any text counts as a change. With
     * a custom message enabled, text in the field counts. Otherwise the field is compared with the
     * default, cut to the field limit.
     */
    fun isChanged(): Boolean {
        if (sosMessage == null) {
            if (!isEmpty(messageEditText.text)) {
                return true
            }
        } else if (sosMessage!!.isEnableCustomMessage()) {
            if (!isEmpty(messageEditText.text.toString())) {
                return true
            }
        } else {
            var lastMessage: CharSequence? = sosMessage?.defaultMessage

            // Cut to CHARACTER_LIMIT, because the field can never hold more. A longer default would
            // otherwise never equal the field text.
            if (lastMessage != null && lastMessage.length > CHARACTER_LIMIT) lastMessage = lastMessage.substring(0, CHARACTER_LIMIT)

            // Empty text never counts as a change: with a default of "Help", the text "Help" or ""
            // gives false and "Help me" gives true.
            if (!isEmpty(messageEditText.text.toString()) && !TextUtils.equals(lastMessage, messageEditText.text.toString())) {
                return true
            }
        }
        return false
    }

    fun getUpdatedMessageData(): SosMessage? {
        // isChanged reads the stored enable flag before it is overwritten here, so the new flag
        // depends on the old one.
        sosMessage?.setEnableCustomMessage(isChanged())

        sosMessage?.customMessage = messageEditText.text.toString()

        return sosMessage
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            if (sosMessage != null) {
                // On gaining focus, the field is cleared when no custom message is saved or the
                // saved one equals the default.
                if (sosMessage!!.customMessage == null || sosMessage?.customMessage == sosMessage?.defaultMessage) {
                    messageEditText.setText(null)
                }
            }
        }
    }

    fun setMessageData(messageData: SosMessage?) {
        // a null messageData still yields an empty SosMessage, but the field stays disabled
        sosMessage = messageData ?: SosMessage()

        val openMessage = messageData != null && messageData.isEnableCustomMessage()
        var messageLength = 0

        if (messageData != null) {
            messageEditText.isEnabled = true

            // With custom text off the field is blanked even if customMessage holds text. setText
            // also fires afterTextChanged, which sets the same count that is set below.
            messageEditText.setText((if (openMessage) messageData.customMessage else ""))

            messageLength = messageEditText.text.toString().length
        }
        msgLengthTextView.text = messageEditText.resources.getString(R.string.settings_sos_message_length, messageLength)
    }

    fun setEditTextOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        messageEditText.setOnEditorActionListener(listener)
    }

    fun closeKeyboard() {
        ViewUtils.closeSoftKeyboard(messageEditText)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Deleting the excess edits the Editable again, so afterTextChanged runs once more with
        // length 120 and that nested call updates the count. For example, pasting 130 characters
        // removes indexes 120 to 129 and the label ends at 120.
        if (s.length > CHARACTER_LIMIT) {
            s.delete(CHARACTER_LIMIT, s.length)
        } else {
            msgLengthTextView.text = messageEditText.resources.getString(R.string.settings_sos_message_length, s.length)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    companion object {
        private const val CHARACTER_LIMIT = 120
    }
}
