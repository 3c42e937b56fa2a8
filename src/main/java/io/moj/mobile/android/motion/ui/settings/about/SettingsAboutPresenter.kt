/*
 * Builds the About settings screen from a root view by showing or hiding each row according to
 * build-time resources, then forwarding row clicks to one callback object. The constructor does
 * all the binding: each clickable row goes through initSetting, which sets the title and colour
 * and registers the presenter as that row's click handler. onClick maps the clicked row's id to
 * the matching callback method. No clicks reach the callback until setOnClickListener is called,
 * and a later call replaces the earlier listener.
 */
package io.moj.mobile.android.motion.ui.settings.about

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.EnvironmentUtils

class SettingsAboutPresenter(root: View) : View.OnClickListener {

    /**
     * Stays null until setOnClickListener is called, and onClick drops clicks while it is null.
     */
    private var listener: OnClickListener? = null
    private val mojioCopyright: TextView = root.findViewById(R.id.mojio_copyright)
    private val additionalInfo: TextView = root.findViewById(R.id.additional_info)
    private val ivBranding: ImageView = root.findViewById(R.id.iv_branding)

    init {
        val context = root.context
        val res = context.resources

        // The version row is always shown, with a subtitle of the app version plus a space and the
        // environment prefix when one resolves. With version "1.2.3" and prefix "dev" it shows
        // "1.2.3 dev". With no prefix it shows just "1.2.3".
        initSetting(
            enabled = true,
            container = root.findViewById(R.id.container_version),
            titleResId = R.string.settings_about_version,
            subTitleText = DeviceUtils.getAppVersion(root.context) + (envPrefix(root)?.let { " $it" } ?: "")
        )

        // The legal header only gets its title set here, so it keeps its layout visibility and has
        // no click handler.
        root.findViewById<View>(R.id.container_header_legal)
            .findViewById<TextView>(R.id.txt_title).setText(R.string.settings_about_header_legal)

        initSetting(
            enabled = res.getBoolean(R.bool.about_show_terms),
            container = root.findViewById(R.id.container_tos),
            titleResId = R.string.settings_about_terms_and_conditions
        )

        initSetting(
            enabled = res.getBoolean(R.bool.about_show_privacy),
            container = root.findViewById(R.id.container_privacy),
            titleResId = R.string.settings_about_privacy
        )

        initSetting(
            enabled = res.getBoolean(R.bool.about_show_marketing),
            container = root.findViewById(R.id.container_marketing),
            titleResId = R.string.tos_marketing_opt_in
        )

        initSetting(
            enabled = res.getBoolean(R.bool.about_show_about_mojio),
            container = root.findViewById(R.id.container_site),
            titleResId = R.string.settings_about_site
        )

        // Only the presence of the URL matters here; the URL itself is not passed to the row.
        initSetting(
            enabled = res.getString(R.string.about_dns_url).isNotEmpty(),
            container = root.findViewById(R.id.container_dns),
            titleResId = R.string.settings_about_dns
        )

        // The privacy center row shows if either URL is non-empty, so one configured URL is
        // enough.
        val showPcc = res.getString(R.string.about_ccpa_url).isNotEmpty() ||
                res.getString(R.string.about_privacy_center_url).isNotEmpty()
        initSetting(
            enabled = showPcc,
            container = root.findViewById(R.id.container_privacy_center),
            titleResId = R.string.settings_about_privacy_center
        )

        initSetting(
            enabled = res.getBoolean(R.bool.account_delete_by_url_enabled),
            container = root.findViewById(R.id.container_delete_account),
            titleResId = R.string.settings_about_delete_account
        )

        initSetting(
            enabled = res.getBoolean(R.bool.about_show_license),
            container = root.findViewById(R.id.container_license),
            titleResId = R.string.settings_about_license
        )

        initSetting(
            enabled = res.getBoolean(R.bool.about_show_info_and_faq),
            container = root.findViewById(R.id.container_info_and_faq),
            titleResId = R.string.settings_about_info_and_faq
        )

        initSetting(
            enabled = res.getBoolean(R.bool.about_show_google_map_copyright),
            container = root.findViewById(R.id.container_google_map_copyright),
            titleResId = R.string.settings_about_google_map_copyright
        )
        // The imprint text is plain text rather than a row, so it is shown only when the string
        // has content and is never clickable.
        val imprint = root.findViewById<TextView>(R.id.txt_imprint)
        val imprintContent = root.context.getString(R.string.about_info)

        if (!TextUtils.isEmpty(imprintContent)) {
            imprint.text = imprintContent
            imprint.visibility = View.VISIBLE
        } else {
            imprint.visibility = View.GONE
        }

        // The title colour comes from a theme attribute, so each theme can colour this row
        // differently.
        initSetting(
            enabled = res.getBoolean(R.bool.about_show_rescinding_consent),
            container = root.findViewById(R.id.container_rescinding_content),
            titleResId = R.string.nav_rescinding_consent,
            textColor = context.resolveColorAttr(R.attr.textRescindingConsentColor)
        )

        // Both conditions must hold, and isNotBlank also hides the row when the string is only
        // whitespace.
        initSetting(
            enabled = res.getBoolean(R.bool.vehicle_image_enabled) &&
                    res.getString(R.string.about_show_vehicle_image_license).isNotBlank(),
            container = root.findViewById(R.id.container_licenses_list),
            titleResId = R.string.settings_about_licenses_list
        )

        // These three views are toggled directly without initSetting, so they get no click
        // handler.
        mojioCopyright.visibility =
            if (context.getBoolean(R.bool.about_show_brand_copyright)) View.VISIBLE else View.GONE
        additionalInfo.visibility =
            if (context.getString(R.string.about_show_additional_info).isNotEmpty()) View.VISIBLE else View.GONE
        ivBranding.visibility =
            if (context.getBoolean(R.bool.about_show_branding_image)) View.VISIBLE else View.GONE
    }

    /**
     * Rows are told apart only by view id. The version row has a click handler but no branch here,
     * so clicking it does nothing.
     */
    override fun onClick(v: View) {
        val listener = this.listener ?: return
        when (v.id) {
            R.id.container_site -> listener.onSiteClicked()
            R.id.container_dns -> listener.onDNSClicked()
            R.id.container_tos -> listener.onTermsOfServiceClicked()
            R.id.container_privacy -> listener.onPrivacyPolicyClicked()
            R.id.container_marketing -> listener.onMarketingClicked()
            R.id.container_privacy_center -> listener.onPrivacyCenterClicked()
            R.id.container_delete_account -> listener.onDeleteAccountClicked()
            R.id.container_google_map_copyright -> listener.onGoogleMapCopyrightClicked()
            R.id.container_license -> listener.onLicenseClicked()
            R.id.container_info_and_faq -> listener.onInfoFaqClicked()
            R.id.container_rescinding_content -> listener.onRescindingContentClicked()
            R.id.container_licenses_list -> listener.onLicensesListClicked()
        }
    }

    /**
     * Holds only one listener; each call overwrites the one set before.
     */
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Callbacks for the About rows, each fired from onClick when the matching row is tapped.
     */
    interface OnClickListener {
        fun onSiteClicked()
        fun onTermsOfServiceClicked()
        fun onPrivacyPolicyClicked()
        fun onMarketingClicked()
        fun onBusinessCustomersClicked()
        fun onPrivacyCenterClicked()
        fun onDNSClicked()
        fun onDeleteAccountClicked()
        fun onGoogleMapCopyrightClicked()
        fun onLicenseClicked()
        fun onInfoFaqClicked()
        fun onRescindingContentClicked()
        fun onLicensesListClicked()
    }

    /**
     * Resolves the title from a string resource using the container's context, then hands off to
     * the String overload.
     */
    private fun initSetting(
        enabled: Boolean,
        container: View,
        @StringRes titleResId: Int,
        subTitleText: String? = null, @ColorInt textColor: Int? = null
    ) {
        val title = container.context.getString(titleResId)
        initSetting(enabled, container, title, subTitleText, textColor)
    }

    /**
     * A disabled row is set to GONE and gets no click handler, so onClick can only fire for
     * enabled rows. An enabled row must contain a txt_title view, and it must also contain
     * txt_subtitle when a subtitle is passed.
     */
    private fun initSetting(
        enabled: Boolean,
        container: View,
        title: String,
        subTitleText: String? = null, @ColorInt textColor: Int? = null
    ) {
        if (enabled) {
            container.visibility = View.VISIBLE
            val textView = container.findViewById<TextView>(R.id.txt_title)
            textView.text = title
            // With no colour given, the title keeps the colour from its layout.
            textColor?.let { textView.setTextColor(it) }
            container.setOnClickListener(this)
            // The subtitle is made visible only when text is supplied. Otherwise its visibility is
            // left as the layout set it.
            subTitleText?.let {
                container.findViewById<TextView>(R.id.txt_subtitle).apply {
                    this.text = it
                    this.visibility = View.VISIBLE
                }
            }
        } else {
            container.visibility = View.GONE
        }
    }

    /**
     * Looks up the stored environment key through EnvironmentUtils. The safe calls yield null when
     * the key matches no environment, and the caller then adds no suffix.
     */
    private fun envPrefix(view: View) = EnvironmentUtils.fromKey(view.context, Preference.ENVIRONMENT.getValue(view.context))?.mojioEnvironment?.prefix
}
