/*
 * Runs the About settings screen. A presenter built on the inflated view forwards row taps to the
 * click callbacks here, which log analytics events and open a web page, another activity or a
 * bottom sheet for choosing a brand. Marketing consent lives in isPrivacyTermsAccepted. It is
 * seeded by a user storage lookup started in onActivityCreated, whose answer arrives in
 * onApiStorageSuccess, and updated from the terms screen's result in onActivityResult, which also
 * passes it to StorageHelper. When a boolean resource says so, the terms link's address is first
 * read from an XML document and then opened in onUrlRetrieved.
 */
package io.moj.mobile.android.motion.ui.settings.about

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.java.sdk.Resource
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.ui.features.common.roadside.GetStringStorageCallback
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CCPAActivity
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.shared.ThreeOptionBottomSheetFragment
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.preferences.Preference
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getDefaultScope

class SettingsAboutFragment : SettingsFragment(),
        SettingsAboutPresenter.OnClickListener,
        GetStringStorageCallback.Listener,
        UrlUtils.OnUrlRetrievedCallback,
        ThreeOptionBottomSheetFragment.OnDeviceOptionListener {

    /**
     * Tri-state flag: null until known. It becomes true only for the stored string "accepted" or
     * for RESULT_OK from the terms screen, and is handed unchanged to
     * TermsActivity.newIntentForPrivacyTerms.
     */
    private var isPrivacyTermsAccepted: Boolean? = null

    override val titleResId: Int = R.string.nav_about

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_about, container, false)
        // The presenter is not kept in a field; it reaches this fragment only through the listener
        // set here, so row taps land in the on...Clicked overrides below.
        SettingsAboutPresenter(view).setOnClickListener(this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val termsUrl = getString(R.string.home_forced_terms_acceptance_url)
        // An empty terms URL resource skips the consent lookup, which leaves
        // isPrivacyTermsAccepted null until the terms screen returns a result.
        if (termsUrl.isNotEmpty()) {
            val primaryUserId = Preference.PRIMARY_USER.getValue(requireContext())
            val termsStorageKey = requireContext().getString(R.string.about_marketing_consent_terms_acceptance_key)
            // Asks for the primary user's value under the consent key. The response passes through
            // StorageUpdateDataPersistingCallback, which wraps GetStringStorageCallback, and that
            // reports back to this fragment as the listener. The !! throws if v1Api is null.
            get<MojioClient>().v1Api!!
                    .getStorageValue(Resource.USER.path, primaryUserId, termsStorageKey)
                    .enqueue(StorageUpdateDataPersistingCallback(requireContext(), termsStorageKey, GetStringStorageCallback(context, this@SettingsAboutFragment, termsStorageKey, TAG)))
        }
    }



    override fun onApiStorageSuccess(storageKey: String, value: String?) {
        when (storageKey) {
            // The branch key is the consent key read from the context. If the fragment is
            // detached, the elvis return exits before any comparison, so a late response does
            // nothing.
            context?.getString(R.string.about_marketing_consent_terms_acceptance_key) ?: return -> {
                // A stored value only sets the flag, and only the exact string "accepted" makes it
                // true. A null value instead opens the terms screen with the flag unchanged, so
                // the user is asked directly.
                value?.let {
                    isPrivacyTermsAccepted = value == "accepted"
                } ?: context?.let {
                    startActivityForResult(TermsActivity.newIntentForPrivacyTerms(it, isPrivacyTermsAccepted), REQUEST_CODE_PRIVACY_TOS)
                }
            }
        }
    }

    override fun onApiStorageError(storageKey: String) {
    }

    override fun getBackTappedEvent(): Event = Event.ABOUT_BACK_TAPPED

    override fun onTermsOfServiceClicked() {
        trackEvent(Event.ABOUT_TOS_TAPPED)
        context?.let { ctx ->
            if (ctx.getBoolean(R.bool.about_terms_url_parse_xml_for_url)) {
                val termsXmlUrl = getString(R.string.about_terms_url_xml)
                UrlUtils.getUrlFromXml(this, termsXmlUrl)
            } else {
                UrlUtils.launch(ctx, R.string.about_terms_url, R.string.settings_about_terms_and_conditions, Event.ABOUT_TERMS_AND_CONDITIONS_BACK_TAPPED)
            }
        }
    }

    override fun onPrivacyPolicyClicked() {
        trackEvent(Event.ABOUT_PRIVACY_POLICY_TAPPED)
        context?.let {
            UrlUtils.launch(it, R.string.about_privacy_url, R.string.settings_about_privacy, Event.ABOUT_PRIVACY_BACK_TAPPED)
        }
    }

    override fun onMarketingClicked() {
        trackEvent(Event.ABOUT_PRIVACY_POLICY_TAPPED)
        context?.let {
            // This is the same terms-screen launch as the null-value branch of
            // onApiStorageSuccess. Both use REQUEST_CODE_PRIVACY_TOS, so onActivityResult handles
            // either one.
            startActivityForResult(TermsActivity.newIntentForPrivacyTerms(it, isPrivacyTermsAccepted), REQUEST_CODE_PRIVACY_TOS)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with null data is ignored, which leaves both the flag and the stored status
        // untouched. Otherwise RESULT_OK counts as accepted and any other code, e.g.
        // RESULT_CANCELED, as declined, in memory and through StorageHelper alike.
        if (requestCode == REQUEST_CODE_PRIVACY_TOS && data != null) {
            isPrivacyTermsAccepted = resultCode == Activity.RESULT_OK
            StorageHelper.updateTosStatus(context, getString(R.string.about_marketing_consent_terms_acceptance_key), resultCode == Activity.RESULT_OK)
        }
    }

    override fun onBusinessCustomersClicked() {
    }

    override fun onSiteClicked() {
        trackEvent(Event.ABOUT_MOJO_TAPPED)
        context?.let { UrlUtils.launch(it, R.string.about_mojio_url) }
    }

    override fun onLicenseClicked() {
        context?.let {
            UrlUtils.launch(it, R.string.about_license_url, R.string.settings_about_license, Event.ABOUT_LICENSE_BACK_TAPPED)
        }
    }

    override fun onDNSClicked() {
        val context = requireContext()

        // The flavour manager's lastKnownTMobileType decides which DNS page resource applies.
        val tmtype = context.app.getDefaultScope().get<FlavourManager>()
                .mojioBrandManager
                .lastKnownTMobileType

        val dnsResId = tmtype.dnsResId

        // A dnsResId of 0 names no page. While the fragment is resumed, the user picks between
        // TmusOnly and MetroOnly in a bottom sheet, and the choice returns through
        // onOptionOneSelected, onOptionTwoSelected or onOptionThreeSelected. Otherwise dnsResId
        // goes straight to UrlUtils.launch.
        if (dnsResId == 0 && isResumed) {
            val tmusOption = getString(R.string.tmus_brand_option)
            val metroOption = getString(R.string.metro_brand_option)
            val cancelOption = getString(R.string.cancel_brand_option)
            val threeOptionBottomSheetFragment = ThreeOptionBottomSheetFragment.newInstance(
                    "", tmusOption, metroOption, cancelOption)
            threeOptionBottomSheetFragment.show(
                    parentFragmentManager,
                    getString(R.string.timeline_select_an_option)
            )
            threeOptionBottomSheetFragment.setListener(this)
        } else {
            this.context?.let { UrlUtils.launch(it, dnsResId) }
        }
    }

    override fun onOptionOneSelected() {
        trackEvent(Event.ABOUT_DNS_TMOBILE_TAPPED)
        context?.let {
            // Opens the TmusOnly page directly, whatever lastKnownTMobileType held when it left
            // dnsResId at 0.
            UrlUtils.launch(it, FlavourManager.TMobileType.TmusOnly.dnsResId)
        }
    }

    override fun onOptionTwoSelected() {
        trackEvent(Event.ABOUT_DNS_METRO_TAPPED)
        context?.let {
            UrlUtils.launch(it, FlavourManager.TMobileType.MetroOnly.dnsResId)
        }
    }

    override fun onOptionThreeSelected() {
        trackEvent(Event.ABOUT_DNS_CANCEL_TAPPED)
    }

    override fun onPrivacyCenterClicked() {
        val url = requireContext().getString(R.string.about_ccpa_url)
        // A non-empty about_ccpa_url resource only switches to the in-app CCPAActivity; the URL
        // itself is not passed on. An empty one falls back to the external privacy center page and
        // logs no event.
        if (url.isNotEmpty()) {
            trackEvent(Event.PRIVACY_CENTER_CCPA_ABOUT_TAPPED)
            val context = requireContext()
            startActivity(CCPAActivity.newIntent(context))
        } else {
            context?.let { UrlUtils.launch(it, R.string.about_privacy_center_url) }
        }
    }

    override fun onDeleteAccountClicked() {
        context?.let {
            // The string is resolved here and the String overload of UrlUtils.launch is used, with
            // no title or back event.
            val url = getString(R.string.about_delete_account_url)
            UrlUtils.launch(it, url)
        }
    }

    override fun onInfoFaqClicked() {
        context?.let {
            UrlUtils.launch(it, R.string.about_info_faq_url, R.string.settings_about_info_and_faq, Event.ABOUT_INFO_AND_FAQ_BACK_TAPPED)
        }
    }

    override fun onGoogleMapCopyrightClicked() {
        context?.let {
            UrlUtils.launch(it, R.string.about_google_map_license, R.string.settings_about_google_map_copyright, Event.ABOUT_GOOGLE_MAP_LICENSE_BACK_TAPPED)
        }
    }

    override fun onRescindingContentClicked() {
        context?.let { startActivity(SettingsActivity.newRescindingConsentIntent(it)) }
    }

    override fun onLicensesListClicked() {
        context?.let { startActivity(SettingsActivity.newLicencesListIntent(it)) }
    }

    /**
     * Completes UrlUtils.getUrlFromXml from onTermsOfServiceClicked. Nothing opens if the fragment
     * detached while the XML was loading.
     */
    override fun onUrlRetrieved(url: String) {
        context?.let { UrlUtils.launch(it, url) }
    }

    companion object {
        /**
         * Request code shared by both launches of the terms screen; onActivityResult acts only on
         * results that carry it.
         */
        private const val REQUEST_CODE_PRIVACY_TOS = 100
    }
}
