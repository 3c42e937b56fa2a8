/*
 * Runs the home screen's navigation drawer. It inflates the drawer layout, hands it to
 * NavigationPresenter, and sends each tapped item to an analytics event plus an activity, help
 * centre, link or support contact, then tells HomeActivity that a navigation happened. Two loaders
 * fill in state that later taps read: hasGeofences, and the asset-device map, whose Mojio devices
 * also drive brand detection. On first creation it fetches the user's stored privacy-terms answer
 * and launches TermsActivity when none exists. Help and feedback may first ask for a brand through
 * a bottom sheet and for phone-call permission.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import io.intercom.android.sdk.Intercom
import io.moj.java.sdk.Resource
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.alexa.AlexaInfoActivity
import io.moj.mobile.android.motion.ui.featureNavigation.OnboardingTutorialActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.features.common.roadside.GetStringStorageCallback
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.misc.InfoActivity
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceActivity
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.motion.base.core.shared.ThreeOptionBottomSheetFragment
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.preferences.Preference
import io.moj.motion.logger.DebugInfoActivity
import org.koin.android.ext.android.getDefaultScope

/**
 * Implements the adapter, loader, storage, support and bottom-sheet listener interfaces, so each
 * of those components reports back into this one fragment.
 */
class NavigationFragment : BaseFragment(), NavigationAdapter.OnNavigationListener,
    GeofencesLoaderCallback.Listener, GetStringStorageCallback.Listener,
    AssetDeviceMapLoaderCallbacks.Listener, CustomerSupportUtils.Supportable,
    ThreeOptionBottomSheetFragment.OnDeviceOptionListener {

    companion object {
        /**
         * Menu variants passed through newInstance; the chosen value is forwarded to
         * NavigationPresenter and to the account settings intent.
         */
        const val MINIMAL_MENU = 0
        const val MINIMAL_MENU_WITH_DEVICES = 1
        const val FULL_MENU = 2

        val TAG: String = NavigationFragment::class.java.simpleName
        /**
         * Loader IDs must differ so the two loaders stay separate within this fragment's
         * LoaderManager.
         */
        private const val LOADER_ID_GEOFENCES = 1
        private const val LOADER_ID_ASSET_DEVICE_MAP = 3

        private const val ARG_MENU = "ARG_MENU"
        /**
         * Request codes keep results apart: 100 matches the TermsActivity result in
         * onActivityResult, and 0 matches the CALL_PHONE request in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_PRIVACY_TOS = 100
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0

        /**
         * The menu goes into arguments so it survives fragment recreation; onCreateView reads it
         * back and falls back to 0 (MINIMAL_MENU) when there are no arguments.
         */
        fun newInstance(menu: Int): NavigationFragment {
            return NavigationFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_MENU, menu)
                }
            }
        }
    }

    /**
     * Assigned in onCreateView; navPresenter is built there too, so scrollToTop must not run
     * before the view exists.
     */
    private lateinit var root: View
    private lateinit var navPresenter: NavigationPresenter
    /**
     * Stays false until the geofence loader reports a non-empty list; the value is passed to
     * GeofenceActivity.
     */
    private var hasGeofences: Boolean = false
    /**
     * Null until the asset-device loader delivers; the notifications and custom-link branches then
     * behave as if there were no devices.
     */
    private var assetDeviceMap: AssetDeviceMap? = null

    private var customUserNavigation: CustomUserNavigation? = null

    /**
     * Null means no answer is known yet; the stored value or the TermsActivity result sets it, and
     * it is passed back into TermsActivity.
     */
    private var isPrivacyTermsAccepted: Boolean? = null

    /**
     * Built on first use with this fragment as the Supportable, so the support flow reads
     * contactRes and getContactSupportFragment from here.
     */
    private val contactSupport: CustomerSupportUtils.ContactSupport by lazy {
        CustomerSupportUtils.CustomerSupportFactory.create(
            this
        )
    }

    /**
     * Set only by bottom-sheet options one and two, and read by contactRes only when the detected
     * brand is TmusMetro; it is 0 before any choice.
     */
    private var selectedBrandHelpAndFeedbackResId: Int = 0

    override fun getContactSupportFragment(): Fragment = this

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root = inflater.inflate(R.layout.fragment_navigation, container, false)
        navPresenter = NavigationPresenter(
            root = root,
            navListener = this,
            menu = arguments?.getInt(ARG_MENU) ?: 0
        )

        // Created per view with this screen's key; the CUSTOM_URL items delegate to it.
        customUserNavigation =
            CustomUserNavigationImpl(root.context, getScreenKey())

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs only on first creation, so a restored fragment neither starts these loaders again
        // nor re-fetches the terms answer and prompts the user again.
        if (savedInstanceState == null && context != null) {
            LoaderManager.getInstance(this).initLoader(
                LOADER_ID_GEOFENCES,
                Bundle.EMPTY,
                GeofencesLoaderCallback.newInstance(requireContext(), this)
            )

            // An empty URL resource turns the forced terms-acceptance check off completely.
            val tacUrl = getString(R.string.home_forced_terms_acceptance_url)
            if (tacUrl.isNotEmpty()) {
                val userId = Preference.PRIMARY_USER.getValue(requireContext())
                val key = requireContext().getString(R.string.about_marketing_consent_terms_acceptance_key)
                // Reads the value stored under the terms key for the primary user; the !! throws
                // if the client has no v1 API.
                val call = getDefaultScope().get<MojioClient>().v1Api!!.getStorageValue(Resource.USER.path, userId, key)
                // The wrapped GetStringStorageCallback reports back through onApiStorageSuccess or
                // onApiStorageError with the same key.
                call.enqueue(
                    StorageUpdateDataPersistingCallback(
                        requireContext(),
                        key,
                        GetStringStorageCallback(context, this, key, TAG)
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        context?.let {
            // Called on every resume; initLoader reuses an existing loader with the same ID
            // instead of creating a second one.
            LoaderManager.getInstance(this).initLoader(
                    LOADER_ID_ASSET_DEVICE_MAP,
                    Bundle.EMPTY,
                    AssetDeviceMapLoaderCallbacks(it, this)
            )
        }
    }

    override val contactRes: Int get() {
        // For the TmusMetro brand, the user's bottom-sheet choice decides the resource. For
        // example, choosing Metro yields MetroOnly.helpAndFeedback. Every other brand uses its own
        // helpAndFeedback resource.
        return if (getDefaultScope().get<FlavourManager>()
                .mojioBrandManager.lastKnownTMobileType == FlavourManager.TMobileType.TmusMetro
        ) {
            selectedBrandHelpAndFeedbackResId
        } else {
            requireContext().app.getDefaultScope().get<FlavourManager>()
                .mojioBrandManager
                .lastKnownTMobileType.helpAndFeedback
        }
    }

    // endregion

    // region GeofencesLoaderCallback.Listener

    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
        // A null list and an empty list both leave the flag false.
        hasGeofences = geofenceList?.isNotEmpty() ?: false
    }
    // endregion

    // region AssetDeviceMapLoaderCallbacks.Listener
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Stored even when null, so an earlier map is replaced.
        this.assetDeviceMap = assetDeviceMap
        // Only Mojio devices with a non-null mojio are passed to brand detection; a null map skips
        // detection.
        assetDeviceMap?.devices
            ?.filter { it.isMojio() }
            ?.mapNotNull { it.mojio }
            ?.let {
                getDefaultScope().get<FlavourManager>().mojioBrandManager
                .detectTMobileBrandByMojios(it)
        }
    }
    // endregion

    // region Implementation

    fun scrollToTop() {
        navPresenter.scrollToTop()
    }

    override fun onNavigationItemSelected(item: NavigationItem) {
        // Every branch runs inside this block, so a detached fragment ignores taps and
        // HomeActivity is not notified.
        context?.let { context ->
            when (item) {
                NavigationItem.ACCOUNT -> {
                    trackEvent(Event.NAVIGATION_MENU_ACCOUNT_SETTINGS_TAPPED)
                    // The account screen opens only when a primary user id is stored.
                    Preference.PRIMARY_USER.getValue(context)?.let { userId ->
                        startActivity(SettingsActivity.newAccountIntent(context, userId, arguments?.getInt(ARG_MENU) ?: 0))
                    }
                }
                NavigationItem.PROMOTIONAL_OFFERS -> {
                    Toast.makeText(root.context, "Not implemented", Toast.LENGTH_SHORT).show()
                    trackEvent(Event.NAVIGATION_MENU_PROMOTIONAL_OFFERS_TAPPED)
                }
                NavigationItem.DEVICES -> {
                    trackEvent(Event.NAVIGATION_MENU_DEVICES_TAPPED)
                    startActivity(SettingsActivity.newDevicesIntent(context))
                }
                NavigationItem.NOTIFICATIONS -> {
                    trackEvent(Event.NAVIGATION_MENU_NOTIFICATIONS_TAPPED)
                    val deviceConnectionsList = assetDeviceMap?.let { assetDeviceMap ->
                        assetDeviceMap.getDeviceConnectionList(context)
                    }
                    // Counts connected devices. For example, two connected devices lead to the
                    // asset selector, while one or none open the selected asset's notifications
                    // directly.
                    val count = deviceConnectionsList?.count { it.connectionState == DeviceConnection.ConnectionState.CONNECTED } ?: 0

                    // With several connected devices the user picks the asset first
                    if (count > 1) {
                        startActivity(SettingsActivity.newNotificationsAssetSelectorIntent(context))
                    } else {
                        // Nothing opens if the selected asset is missing from the map or has a
                        // null id; the device id passed along may be null.
                        assetDeviceMap?.getAsset(Preference.SELECTED_ASSET.getValue(context))?.let { asset ->
                            val assetId = asset.id ?: return@let
                            startActivity(SettingsActivity.newNotificationsIntent(
                                activity, assetId, assetDeviceMap
                                    ?.getDeviceWithAssetId(assetId)?.id))
                        }
                    }
                }
                NavigationItem.GEOFENCES -> {
                    trackEvent(Event.NAVIGATION_MENU_GEOFENCES_TAPPED)
                    startActivity(GeofenceActivity.newIntent(context, hasGeofences))
                }
                NavigationItem.ALEXA -> {
                    trackEvent(Event.NAVIGATION_MENU_ALEXA_TAPPED)
                    startActivity(AlexaInfoActivity.newIntent(context))
                }
                NavigationItem.TUTORIAL -> {
                    trackEvent(Event.NAVIGATION_MENU_TUTORIAL_TAPPED)
                    OnboardingTutorialActivityFeatureNavigator(context).newIntent()?.let { startActivity(it) }
                }
                NavigationItem.BROWSE_FAQ -> {
                    Intercom.client().displayHelpCenter()
                }
                NavigationItem.HELP_AND_FEEDBACK -> {
                    // True when the last known brand has a non-zero dnsResId, meaning the brand is
                    // known.
                    val brandNavigationItem = requireContext().app.getDefaultScope()
                            .get<FlavourManager>()
                            .mojioBrandManager
                            .lastKnownTMobileType.dnsResId != 0
                    // Unknown brand: let the user choose between the brands first
                    if (!brandNavigationItem && isResumed) {
                        // Reached only for an unknown brand while the fragment is resumed; a known
                        // brand, or a fragment that is not resumed, goes straight to
                        // goHelpAndFeedback.
                        val tMusBrand = getString(R.string.tmus_brand_option)
                        val metro = getString(R.string.metro_brand_option)
                        val cancel = getString(R.string.cancel_brand_option)
                        // Empty title; the options map in order to onOptionOneSelected (first
                        // brand), onOptionTwoSelected (second brand) and onOptionThreeSelected
                        // (cancel).
                        val threeOptionBottomSheetFragment = ThreeOptionBottomSheetFragment.newInstance(
                            "",
                            tMusBrand,
                            metro,
                            cancel
                        )
                        threeOptionBottomSheetFragment.show(
                            parentFragmentManager,
                            getString(R.string.timeline_select_an_option)
                        )
                        // Choices arrive in the onOption callbacks below, which set the brand
                        // before contacting support.
                        threeOptionBottomSheetFragment.setListener(this)
                    }
                    else {
                        goHelpAndFeedback()
                    }
                }
                NavigationItem.ADDITIONAL_INFO -> {
                    trackEvent(Event.NAVIGATION_MENU_ADDITIONAL_INFO_TAPPED)
                    startActivity(InfoActivity.newIntent(context))
                }
                NavigationItem.DATA_PRIVACY -> {
                    // Opens the data privacy URL resource under its title; the back-tap event is
                    // tracked from inside the launched page.
                    UrlUtils.launch(
                        context,
                        R.string.menu_data_privacy_url,
                        R.string.nav_data_privacy,
                        Event.NAVIGATION_DATA_PRIVACY_BACK_TAPPED
                    )
                    trackEvent(Event.NAVIGATION_MENU_DATA_PRIVACY_TAPPED)
                }
                NavigationItem.ABOUT -> {
                    trackEvent(Event.NAVIGATION_MENU_ABOUT_TAPPED)
                    context.startActivity(SettingsActivity.newAboutIntent(context))
                }
                NavigationItem.NETWORK -> {
                    // Opens the shared debug info screen labelled by the given section name.
                    val ctx = context
                    ctx?.startActivity(
                        DebugInfoActivity.newIntent(
                            ctx, "Network"
                        )
                    )
                }
                NavigationItem.ANALYTICS -> {
                    val ctx = context
                    ctx?.startActivity(
                        DebugInfoActivity.newIntent(
                            ctx, "Analytics"
                        )
                    )
                }
                NavigationItem.THIRD_PARTY_APPS -> {
                    trackEvent(Event.NAVIGATION_THIRD_PARTY_APPS)
                    val url = getString(R.string.menu_third_party_apps_url)

                    // An empty URL resource makes this item do nothing beyond the analytics event.
                    if (!TextUtils.isEmpty(url)) {
                        context?.let {
                            UrlUtils.launch(it, url)
                        }
                    }
                }
                NavigationItem.CUSTOM_URL_1 -> {
                    // Uses the IMEI of the device linked to the selected asset, or an empty string
                    // when there is no map or no such device.
                    val deviceId = assetDeviceMap?.getDeviceWithAssetId(Preference.SELECTED_ASSET.getValue(context))?.imei
                    customUserNavigation?.openFistLink(deviceId.orEmpty())
                }
                NavigationItem.CUSTOM_URL_2 -> {
                    customUserNavigation?.openSecondLink()
                }
                NavigationItem.CUSTOM_URL_3 -> {
                    customUserNavigation?.openThirdLink()
                }
            }

            // Runs after every branch and requires the host to be HomeActivity, since the cast
            // throws otherwise.
            getHomeActivity().onNavigation()
        }
    }
    // endregion

    private fun getHomeActivity() = activity as HomeActivity

    /**
     * Contacts support when possible; otherwise asks for CALL_PHONE, and the permission result
     * resumes the flow.
     */
    private fun goHelpAndFeedback() {
        trackEvent(Event.NAVIGATION_MENU_HELP_AND_FEEDBACK_TAPPED)
        if (contactSupport.canContact()) {
            contactSupport.contactSupport()
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.CALL_PHONE),
                REQUEST_CODE_REQUEST_PERMISSIONS
            )
        }
    }

    /**
     * Only the terms key is handled. A value of "accepted" sets true, any other non-null value
     * sets false, and null opens TermsActivity.
     */
    override fun onApiStorageSuccess(storageKey: String, value: String?) {
        if (storageKey == context?.getString(R.string.about_marketing_consent_terms_acceptance_key)) {
            if (value != null) {
                isPrivacyTermsAccepted = value == "accepted"
                return
            }

            // No stored answer yet: ask the user to accept the privacy terms
            context?.let {
                startActivityForResult(
                    TermsActivity.newIntentForPrivacyTerms(it, isPrivacyTermsAccepted),
                    REQUEST_CODE_PRIVACY_TOS
                )
            }
        }
    }

    override fun onApiStorageError(storageKey: String) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent is ignored, leaving both the flag and the stored status unchanged.
        if (requestCode == REQUEST_CODE_PRIVACY_TOS && data != null) {
            isPrivacyTermsAccepted = resultCode == Activity.RESULT_OK
            // Persists the outcome under the same key that onActivityCreated reads, so later
            // launches find an answer and skip the prompt.
            StorageHelper.updateTosStatus(
                context,
                getString(R.string.about_marketing_consent_terms_acceptance_key),
                resultCode == Activity.RESULT_OK
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Support is contacted only if the permission is now held; a denial does nothing further.
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.CALL_PHONE)) {
                    contactSupport.contactSupport()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Cancelling only records the event; no support flow starts.
     */
    override fun onOptionThreeSelected() {
        trackEvent(Event.NAVIGATION_MENU_HELP_AND_FEEDBACK_CANCEL_TAPPED)
    }

    override fun onOptionOneSelected() {
        // The brand is stored before goHelpAndFeedback, so contactRes already resolves to this
        // brand when support reads it.
        selectedBrandHelpAndFeedbackResId = FlavourManager.TMobileType.TmusOnly.helpAndFeedback
        trackEvent(Event.NAVIGATION_MENU_HELP_AND_FEEDBACK_TMOBILE_TAPPED)
        goHelpAndFeedback()
    }

    override fun onOptionTwoSelected() {
        // Same order as option one, with the second brand's help and feedback resource.
        selectedBrandHelpAndFeedbackResId = FlavourManager.TMobileType.MetroOnly.helpAndFeedback
        trackEvent(Event.NAVIGATION_MENU_HELP_AND_FEEDBACK_METRO_TAPPED)
        goHelpAndFeedback()
    }
}
