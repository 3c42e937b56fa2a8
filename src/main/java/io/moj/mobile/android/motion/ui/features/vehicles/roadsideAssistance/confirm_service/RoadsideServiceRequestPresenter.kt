/*
 * Fills a roadside service confirmation screen from an AllstateRequest and keeps the user's name,
 * phone and email rows in step with the values it is given. The init block writes the car,
 * service, description and location text once, and shows the tow destination row only for TOW
 * requests. After that, updateUserPersonalInfo and the on*Updated methods rewrite the contact
 * rows. Taps on the contact rows and the tow row go to OnUserChangedListener with the stored user
 * or the request, so the host decides what happens next. The name, phone and email getters read
 * back from the TextViews, so isPersonalInfoFulfilled checks whatever was last displayed.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.AllstateTowAddress
import io.moj.motion.base.core.model.enums.AllstateServiceType
import kotlinx.android.extensions.LayoutContainer

/**
 * Every view is found by id on each call with no caching, so the layout in containerView must
 * contain all of these ids.
 */
class RoadsideServiceRequestPresenter(
   override val containerView: View,
   private val allstateRequest: AllstateRequest,
   private val arguments: Bundle?,
   private val personalListener: OnUserChangedListener
) : LayoutContainer, View.OnClickListener {


    /**
     * The user passed to each callback stays null until updateUserPersonalInfo has run at least
     * once.
     */
    interface OnUserChangedListener {
        fun onPhoneClicked(user: User?)
        fun onEmailClicked(user: User?)
        fun onNameClicked(user: User?)
        fun onTowDestinationClicked(allstateRequest: AllstateRequest)
    }

    private val context: Context
        get() = containerView.context

    /**
     * Only updateUserPersonalInfo sets this; onPhoneUpdated and the other update methods change
     * the views but not this field.
     */
    private var user: User? = null

    /**
     * Null arguments or a missing key give a null tow address, so a TOW request still shows the
     * row with just its title.
     */
    init {
        containerView.findViewById<LinearLayout>(R.id.phoneContainer).setOnClickListener(this)
        containerView.findViewById<LinearLayout>(R.id.nameContainer).setOnClickListener(this)
        containerView.findViewById<LinearLayout>(R.id.emailContainer).setOnClickListener(this)

        // The content description joins the row title with the value, so a screen reader reads
        // both as one item.
        buildCarName(allstateRequest).also {
            containerView.findViewById<TextView>(R.id.carValue).text = it
            containerView.findViewById<LinearLayout>(R.id.containerCar).contentDescription =
                    "${context.getString(R.string.service_request_car)} $it"
        }
        context.getString(allstateRequest.serviceType.displayedNameResId).also {
            containerView.findViewById<TextView>(R.id.serviceValue).text = it
            containerView.findViewById<LinearLayout>(R.id.containerServiceRequested).contentDescription =
                    "${context.getString(R.string.service_request_service_requested)} $it"
        }
        containerView.findViewById<TextView>(R.id.requestDescription).text =
                context.getString(allstateRequest.getRequestDescription())

        containerView.findViewById<TextView>(R.id.location).text =
                context.getString(
                        allstateRequest.getLocationHeader() )
        setupTowLocationAddress(
                arguments?.getParcelable<AllstateTowAddress>("ARG_ALLSTATE_TOW_ADDRESS")
        )
    }

    /**
     * A null view or an unmatched id does nothing. The tow branch can fire only for TOW requests,
     * since only setupTowLocationAddress registers that row.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nameContainer -> personalListener.onNameClicked(user)
            R.id.phoneContainer -> personalListener.onPhoneClicked(user)
            R.id.emailContainer -> personalListener.onEmailClicked(user)
            R.id.towDestinationLayout -> {
                personalListener.onTowDestinationClicked(
                        allstateRequest
                )
            }
        }
    }

    /**
     * Non-TOW requests leave the row untouched. The name and address views are set and shown only
     * for non-null values and are never hidden again, so a later call with a null part keeps the
     * old text on screen. The content description uses orEmpty, so missing parts become blank.
     */
    fun setupTowLocationAddress(allstateTowAddress: AllstateTowAddress?) {
        if (allstateRequest.serviceType == AllstateServiceType.TOW) {
            containerView.findViewById<LinearLayout>(R.id.towDestinationLayout).also {
                it.visibility = View.VISIBLE
                it.setOnClickListener(this)

                allstateTowAddress?.towName?.let { name ->
                    containerView.findViewById<TextView>(R.id.towDestinationName).text = name
                    containerView.findViewById<TextView>(R.id.towDestinationName).visibility = View.VISIBLE
                }
                allstateTowAddress?.towAddress?.let { address ->
                    containerView.findViewById<TextView>(R.id.towDestinationAddress).text = address
                    containerView.findViewById<TextView>(R.id.towDestinationAddress).visibility = View.VISIBLE
                }
                val contentDescription =
                        "${it.context.getString(R.string.service_request_tow_destination_title)} " +
                                "${allstateTowAddress?.towName.orEmpty()} ${allstateTowAddress?.towAddress.orEmpty()}"
                it.contentDescription = contentDescription
            }
        }
    }

    /**
     * The phone row is not updated here and needs its own onPhoneUpdated call. A null default
     * email becomes an empty string, which marks the email title as missing.
     */
    fun updateUserPersonalInfo(user: User) {
        this.user = user
        onNameUpdated(UserUtils.getName(user))
        onEmailUpdated(UserUtils.getDefaultEmail(user).orEmpty())
    }

    /**
     * Returns empty when make or model is null. For example, make "M", model "X" and year 2015
     * give "M X (2015)". A null or non-positive year gives "M X " with a trailing space.
     */
    private fun buildCarName(request: AllstateRequest): String {
        if (request.make == null || request.model == null) {
            return ""
        }
        val sb = StringBuilder(request.make!!)
        sb.append(" ").append(request.model).append(" ")
        val year = request.year
        if (year != null && year > 0) {
            sb.append("(").append(year).append(")")
        }
        return sb.toString()
    }

    fun onEmailUpdated(emailUpdated: String) {
        containerView.findViewById<TextView>(R.id.emailTitle).setTextColor(getValidationColor(emailUpdated))
        containerView.findViewById<TextView>(R.id.email).text = emailUpdated
        containerView.findViewById<LinearLayout>(R.id.emailContainer).contentDescription =
                "${context.getString(R.string.service_request_email)} $emailUpdated"
    }

    /**
     * The title colour is judged on the raw input, but the row and the phone getter hold the
     * formatted text from PhoneUtils.formatFriendly.
     */
    fun onPhoneUpdated(phoneUpdated: String) {
        containerView.findViewById<TextView>(R.id.phoneTitle).setTextColor(getValidationColor(phoneUpdated))
        val friendlyPhone = PhoneUtils.formatFriendly(
                phoneUpdated,
                ResourceUtils.getLocale(containerView.context),
                true
        )
        containerView.findViewById<TextView>(R.id.phone).text = friendlyPhone
        containerView.findViewById<LinearLayout>(R.id.phoneContainer).contentDescription =
                "${context.getString(R.string.service_request_mobile)} $friendlyPhone"
    }

    fun onNameUpdated(nameUpdated: String) {
        containerView.findViewById<TextView>(R.id.nameTitle).setTextColor(getValidationColor(nameUpdated))
        containerView.findViewById<TextView>(R.id.name).text = nameUpdated
        containerView.findViewById<LinearLayout>(R.id.nameContainer).contentDescription =
                "${context.getString(R.string.service_request_name)} $nameUpdated"
    }

    /**
     * These getters return the displayed text, not the fields of the stored user.
     */
    val email: String get() {
        return containerView.findViewById<TextView>(R.id.email).text.toString()
    }

    val phone: String get() {
        return containerView.findViewById<TextView>(R.id.phone).text.toString()
    }

    val name: String get() {
        return containerView.findViewById<TextView>(R.id.name).text.toString()
    }

    /**
     * This is true only when all three displayed rows hold non-empty text.
     */
    fun isPersonalInfoFulfilled(): Boolean {
        return email.isNotEmpty() && name.isNotEmpty() && phone.isNotEmpty()
    }

    /**
     * An empty string selects vermillion and any other selects greyish_brown, and the resource is
     * turned into a colour int through resolveColorRes.
     */
    @ColorInt
    private fun getValidationColor(string: String): Int {
        val primaryTextColor = if (string.isEmpty())
            R.color.vermillion
        else
            R.color.greyish_brown
        return context.resolveColorRes(primaryTextColor)
    }
}

/**
 * UNKNOWN shares the tow description. The when has no else, so it must cover every enum value, and
 * a new service type will not compile until it is added here.
 */
@StringRes
internal fun AllstateRequest.getRequestDescription(): Int {
    return when (serviceType) {
        AllstateServiceType.TOW, AllstateServiceType.UNKNOWN -> R.string.service_request_tow_description

        AllstateServiceType.LOCKOUT -> R.string.service_request_lockout_description

        AllstateServiceType.FUEL_DELIVERY -> R.string.service_request_fuel_description

        AllstateServiceType.FLAT_TIRE -> R.string.service_request_flat_tire_description

        AllstateServiceType.JUMP_START ->
            R.string.service_request_jump_start_description
    }
}

/**
 * Only TOW gets service_request_location. Every other type, including UNKNOWN through the else
 * branch, gets the service location header.
 */
@StringRes
internal fun AllstateRequest.getLocationHeader(): Int {
    return when (serviceType) {
        AllstateServiceType.TOW ->
            R.string.service_request_location

        AllstateServiceType.LOCKOUT,
        AllstateServiceType.FUEL_DELIVERY,
        AllstateServiceType.FLAT_TIRE,
        AllstateServiceType.JUMP_START ->
            R.string.service_request_service_location

        else -> R.string.service_request_service_location
    }
}
