/*
 * Drives the SOS contact edit form. It sets the header title, fills the name and phone rows with a
 * title and a placeholder, and routes clicks on both rows and the save button to one listener. The
 * presenter only displays values and reports clicks; the listener decides what editing means.
 * `onClick` dereferences the listener with `!!`, so `setOnSettingsChangedListener` must run before
 * the user can tap anything.
 */
package io.moj.mobile.android.motion.ui.settings.sos

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import io.moj.mobile.android.motion.R

class SettingsEditSosPresenter internal constructor(root: View) : View.OnClickListener {
    interface OnSettingsChangedListener {
        fun onNameChanged(name: String?)
        fun onPhoneChanged()
        fun onSaveClicked()
    }

    private val saveButton: View = root.findViewById(R.id.btn_save_contact)
    /**
     * Holds the row's subtitle view returned by `initText`, not its title; the name or placeholder
     * is shown there.
     */
    private val contactNameView: TextView
    private val contactPhoneView: TextView
    private var listener: OnSettingsChangedListener? = null
    /**
     * Keeps the raw name, so `onNameChanged` and `hasContactName` see null or empty rather than
     * the placeholder text on screen.
     */
    private var contactNameStr: String? = null

    init {
        val contactDetails = root.findViewById<View>(R.id.container_header_contact_details)

        val title = contactDetails.findViewById<TextView>(R.id.txt_title)
        title.setText(R.string.settings_sos_contact_information)

        val containerContactName = root.findViewById<View>(R.id.container_contact_name)
        contactNameView = initText(
            containerContactName,
            R.string.settings_sos_contact_name,
            R.string.settings_sos_enter_contact_name
        )
        containerContactName.setOnClickListener(this)
        val containerContactPhone = root.findViewById<View>(R.id.container_contact_phone)

        contactPhoneView = initText(
            containerContactPhone,
            R.string.settings_sos_contact_phone,
            R.string.settings_sos_enter_contact_phone
        )
        containerContactPhone.setOnClickListener(this)
        saveButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.container_contact_name -> listener!!.onNameChanged(contactNameStr)
            R.id.container_contact_phone -> listener!!.onPhoneChanged()
            R.id.btn_save_contact -> {
                listener!!.onSaveClicked()
                // After a save is forwarded, taps on save are ignored until
                // `enableSaveButton(true)` is called again.
                enableSaveButton(false)
            }
        }
    }

    internal fun setContactName(name: String?) {
        contactNameStr = name
        // Null and empty both show the placeholder, while `contactNameStr` still records the
        // value, so `hasContactName` returns false.
        if (TextUtils.isEmpty(name)) {
            contactNameView.setText(R.string.settings_sos_enter_contact_name)
        } else {
            contactNameView.text = contactNameStr
        }
    }

    /**
     * Unlike the name, the phone is only displayed and not kept, so nothing here can report
     * whether one was set.
     */
    internal fun setContactPhone(phone: String?) {
        if (TextUtils.isEmpty(phone)) {
            contactPhoneView.setText(R.string.settings_sos_enter_contact_phone)
        } else {
            contactPhoneView.text = phone
        }
    }

    internal fun hasContactName(): Boolean {
        return !TextUtils.isEmpty(contactNameStr)
    }

    fun setOnSettingsChangedListener(listener: OnSettingsChangedListener) {
        this.listener = listener
    }

    /**
     * Returns the subtitle view for later updates. A `subTitleResId` of 0 hides the subtitle, but
     * both callers pass real strings.
     */
    private fun initText(container: View, titleResId: Int, subTitleResId: Int): TextView {
        val txtTitle = container.findViewById<TextView>(R.id.txt_title)
        txtTitle.setText(titleResId)
        val txtSubTitle = container.findViewById<TextView>(R.id.txt_subtitle)
        if (subTitleResId != 0) {
            txtSubTitle.setText(subTitleResId)
            txtSubTitle.visibility = View.VISIBLE
        } else {
            txtSubTitle.visibility = View.GONE
        }
        return txtSubTitle
    }

    /**
     * Changes only clickability, not the enabled look of the button.
     */
    fun enableSaveButton(clickable: Boolean) {
        saveButton.isClickable = clickable
    }
}
