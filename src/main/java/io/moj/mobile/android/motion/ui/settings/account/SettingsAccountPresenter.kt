/*
 * Wires the account settings screen: the constructor finds each row in root, fills its label and
 * icon through SettingsViewUtils.initSetting, hides rows whose feature flags are off, and
 * registers this object as the click listener. onClick then maps the clicked row's id to one
 * OnSettingsChangedListener callback. Where the callback takes a user, it passes the last user
 * given to setUser. setUser, updatePhoneNumber, setMeasurementUnit and onAssetDeviceMapLoaded
 * rewrite row texts later through the TextViews kept as fields. Clicks are dropped until
 * setOnSettingsChangedListener is called, and user-taking callbacks get null until setUser
 * receives a non-null user.
 */
package io.moj.mobile.android.motion.ui.settings.account

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.i18n.phonenumbers.NumberParseException

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.settings.SettingsViewUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.helper.isMenuDevicesEnabled
import io.moj.motion.base.helper.timelineHasExport
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.MeasurementUnit

/**
 * menu is only compared with 1 and 2, and either value turns on the last initSetting argument for
 * the devices row; any other value leaves it off.
 */
class SettingsAccountPresenter(
    private val root: View,
    val menu: Int,
    flavourManager: FlavourManager
) :
    View.OnClickListener {
    /**
     * Value TextViews returned by initSetting, kept so the later setters can rewrite the name,
     * email, phone and unit rows without looking them up again.
     */
    private val nameTextView: TextView
    private val emailTextView: TextView
    private val phoneTextView: TextView
    private val unitTextView: TextView
    /**
     * Kept so onAssetDeviceMapLoaded can re-run initSetting on the devices row once the device
     * count is known, even when init hid the row.
     */
    private val devicesContainer: View
    private var listener: OnSettingsChangedListener? = null
    /**
     * Last non-null user given to setUser; handed to the name, email, phone, logout and export
     * callbacks.
     */
    private var user: User? = null

    init {
        // Reads root.context once through the getter declared below; that property has no backing
        // field, so using it inside init is allowed although it is declared later.
        val context = context
        val accentColor = context.resolveColorAttr(R.attr.accentOneColor)

        val profileHeaderContainer = root.findViewById<View>(R.id.container_profile_header)
        val nameContainer = root.findViewById<View>(R.id.container_name)
        val emailContainer = root.findViewById<View>(R.id.container_email)
        val phoneContainer = root.findViewById<View>(R.id.container_phone)
        val contactsContainer = root.findViewById<View>(R.id.container_contacts)
        root.findViewById<View>(R.id.account_sections_divider)

        // Profile

        nameTextView = SettingsViewUtils.initSetting(
            nameContainer,
            R.string.settings_account_name,
            R.string.settings_account_name_empty,
            R.drawable.ic_person_black_24dp,
            accentColor
        )

        emailTextView = SettingsViewUtils.initSetting(
            emailContainer,
            R.string.settings_account_email,
            0,
            R.drawable.ic_email_black_24dp,
            accentColor
        )

        phoneTextView = SettingsViewUtils.initSetting(
            phoneContainer,
            R.string.settings_account_phone,
            0,
            R.drawable.ic_phone_black_24dp,
            accentColor
        )

        (profileHeaderContainer.findViewById<View>(R.id.txt_title) as TextView).setText(R.string.settings_account_header_profile)
        nameContainer.setOnClickListener(this)
        // The hint is also set directly on the TextView, so it shows while the name text is empty,
        // before and after setUser.
        nameTextView.setHint(R.string.settings_account_name_empty)
        nameTextView.visibility = View.VISIBLE

        emailContainer.setOnClickListener(this)
        emailTextView.visibility = View.VISIBLE

        phoneContainer.setOnClickListener(this)
        phoneTextView.visibility = View.VISIBLE

        val res = context.resources
        // The SOS contacts row depends on a boolean resource; null resources are treated like the
        // flag being false, which hides the row.
        if (res != null && res.getBoolean(R.bool.account_sos_enabled)) {
            SettingsViewUtils.initSetting(
                contactsContainer,
                context.getString(R.string.settings_sos_title),
                R.drawable.ic_sos_black_24dp,
                accentColor
            )
            contactsContainer.visibility = View.VISIBLE
            contactsContainer.setOnClickListener(this)
        } else {
            contactsContainer.visibility = View.GONE
        }

        // Devices are listed here only when they are not in the menu
        devicesContainer = root.findViewById(R.id.container_devices)
        // When devices are reachable from the menu this row is hidden, but onAssetDeviceMapLoaded
        // still re-initializes it later.
        if (!context.isMenuDevicesEnabled()) {
            SettingsViewUtils.initSetting(
                devicesContainer,
                context.getString(R.string.nav_devices),
                0,
                0,
                menu == 2 || menu == 1
            )
            devicesContainer.visibility = View.VISIBLE
            devicesContainer.setOnClickListener(this)
        } else {
            devicesContainer.visibility = View.GONE
        }

        //////////////////////////////////////////
        // Settings
        //////////////////////////////////////////

        // Measurement Units

        val unitContainer = root.findViewById<View>(R.id.container_unit)
        unitContainer.visibility = View.VISIBLE
        unitContainer.setOnClickListener(this)

        // fromKey can return null for a stored key it does not recognise, and then 0 is passed
        // instead of a unit string id.
        val savedUnit =
            MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context))
        val unitResId = if (savedUnit != null) savedUnit.resId else 0
        unitTextView = SettingsViewUtils.initSetting(
            unitContainer,
            R.string.settings_general_unit,
            unitResId,
            R.drawable.ic_assessment_black_24dp,
            accentColor
        )
        unitTextView.visibility = View.VISIBLE

        //////////////////////////////////////////
        // Payment Methods
        //////////////////////////////////////////

        val paymentContainer = root.findViewById<View>(R.id.container_payment)
        // The payment row is never made visible here; when payments are supported it keeps
        // whatever visibility the layout gave it.
        if (flavourManager.supportPaymentMethods()) {
            paymentContainer.setOnClickListener(this)
            SettingsViewUtils.initSetting(
                paymentContainer,
                R.string.settings_account_payment,
                R.drawable.ic_credit_card_icon_24,
                accentColor
            )
        } else {
            paymentContainer.visibility = View.GONE
        }

        //////////////////////////////////////////
        // Export
        //////////////////////////////////////////

        val exportContainer = root.findViewById<View>(R.id.container_trip_export)

        // Export is offered here only when the timeline does not already provide it.
        if (!context.timelineHasExport()) {
            exportContainer.visibility = View.VISIBLE
            exportContainer.setOnClickListener(this)
            SettingsViewUtils.initSetting(
                exportContainer,
                R.string.settings_account_export_trip,
                R.drawable.ic_file_upload_black_24px,
                accentColor
            )
        } else {
            exportContainer.visibility = View.GONE
        }


        (root.findViewById<View>(R.id.container_interface_header)
            .findViewById<View>(R.id.txt_title) as TextView).setText(R.string.settings_account_header_interface)
        // Logout has no flag check and is always wired.
        val logoutContainer = root.findViewById<View>(R.id.container_logout)
        logoutContainer.setOnClickListener(this)
        SettingsViewUtils.initSetting(
            logoutContainer,
            R.string.settings_account_logout,
            R.drawable.ic_person_outline_black_24px,
            accentColor
        )

        val deleteAccountContainer = root.findViewById<View>(R.id.container_delete_account)
        val resources = context.resources
        // Same flag pattern as the SOS row; the label formats app_name into the delete string, and
        // the last argument is the fixed red colour rather than accentColor.
        if (resources != null && resources.getBoolean(R.bool.account_delete_enabled)) {
            SettingsViewUtils.initSetting(
                deleteAccountContainer,
                context.getString(R.string.settings_account_delete_account, context.getString(R.string.app_name)),
                R.drawable.ic_delete_forever_black_24dp,
                ContextCompat.getColor(context, R.color.red))
            deleteAccountContainer.visibility = View.VISIBLE
            deleteAccountContainer.setOnClickListener(this)
        } else {
            deleteAccountContainer.visibility = View.GONE
        }
    }

    private val context: Context
        get() = root.context

    /**
     * Only changes the displayed text; it does not write the Preference that init read.
     */
    fun setMeasurementUnit(unit: MeasurementUnit) {
        unitTextView.setText(unit.resId)
    }

    /**
     * Each row's container id maps to one callback; unlisted ids, and any click while no listener
     * is set, do nothing.
     */
    override fun onClick(v: View) {
        if (listener != null) {
            val id = v.id
            if (id == R.id.container_email) {
                listener!!.onEmailClicked(user)
            } else if (id == R.id.container_phone) {
                listener!!.onPhoneClicked(user)
            } else if (id == R.id.container_name) {
                listener!!.onNameClicked(user)
            } else if (id == R.id.container_unit) {
                listener!!.onMetricsClicked()
            } else if (id == R.id.container_logout) {
                listener!!.onLogout(user)
            } else if (id == R.id.container_contacts) {
                listener!!.onEmergencyContactsClicked()
            } else if (id == R.id.container_trip_export) {
                listener!!.onExportTripsClicked(user)
            } else if (id == R.id.container_payment) {
                listener!!.onPaymentClicked()
            } else if (id == R.id.container_devices) {
                listener!!.onDevicesClicked()
            } else if (id == R.id.container_delete_account) {
                listener!!.onDeleteAccountClicked()
            }
        }
    }

    /**
     * A null user is ignored, leaving the previous user and texts in place. The first verified
     * number wins, and any other number is used only when there is no verified one. If the
     * verified number fails to parse, phoneNumber becomes "" and the fallback is skipped. For
     * example, a verified but unparseable number shows a blank row even when another number would
     * format.
     */
    fun setUser(user: User?) {
        if (user != null) {
            this.user = user

            nameTextView.text = UserUtils.getName(user)
            emailTextView.text = UserUtils.getDefaultEmail(user)

            val locale = ResourceUtils.getLocale(context)
            var phoneNumber: String? = UserUtils.getFirstVerifiedPhoneNumber(user)
            if (phoneNumber != null) {
                try {
                    phoneNumber = PhoneUtils.formatFriendly(phoneNumber, locale)
                } catch (e: NumberParseException) {
                    Log.e(
                        TAG,
                        "Error formatting user phone number '$phoneNumber'", e
                    )
                    phoneNumber = ""
                }
            }

            // Only the no-verified-number case reaches this fallback; if it also yields null, the
            // phone row's text is set to null.
            if (phoneNumber == null) {
                val anyPhoneNumber = UserUtils.getAnyPhoneNumber(user)
                phoneNumber = try {
                    anyPhoneNumber?.let { PhoneUtils.formatFriendly(it, locale) }
                } catch (e: NumberParseException) {
                    Log.e(
                        TAG,
                        "Error formatting user phone number '$anyPhoneNumber'", e
                    )
                    ""
                }
            }

            phoneTextView.text = phoneNumber
        }
    }

    fun setOnSettingsChangedListener(listener: OnSettingsChangedListener) {
        this.listener = listener
    }

    /**
     * Formats with the device locale; on a parse failure the old text stays and only a log entry
     * is written.
     */
    fun updatePhoneNumber(phoneNumber: String) {
        val locale = ResourceUtils.getLocale(context)
        try {
            phoneTextView.text = PhoneUtils.formatFriendly(phoneNumber, locale)
        } catch (e: NumberParseException) {
            Log.e(
                TAG,
                "Error formatting user phone number '$phoneNumber'", e
            )
        }
    }

    /**
     * numberOfDevices is null when the map or its device list is null, and then the flag matches
     * the one set in init. Otherwise the flag also needs at least one device: with menu 1, three
     * devices give true and zero devices give false; with any menu other than 1 or 2 it is always
     * false.
     */
    fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?) {
        val numberOfDevices = assetDeviceMap?.devices?.size
        SettingsViewUtils.initSetting(
            devicesContainer,
            context.getString(R.string.nav_devices),
            0,
            0,
            if (numberOfDevices == null) (menu == 2 || menu == 1) else ((menu == 2 || menu == 1) && numberOfDevices != 0))
    }

    /**
     * Implemented by the screen's owner to act on row clicks; onClick is its only caller here.
     */
    interface OnSettingsChangedListener {
        fun onEmailClicked(user: User?)

        fun onPhoneClicked(user: User?)

        fun onNameClicked(user: User?)

        fun onMetricsClicked()

        fun onLogout(user: User?)

        fun onEmergencyContactsClicked()

        fun onExportTripsClicked(user: User?)

        fun onPaymentClicked()

        fun onDevicesClicked()

        fun onDeleteAccountClicked()
    }

    companion object {
        /**
         * Log tag for the phone formatting errors.
         */
        private const val TAG = "SettingsAccountPresenter"
    }
}
