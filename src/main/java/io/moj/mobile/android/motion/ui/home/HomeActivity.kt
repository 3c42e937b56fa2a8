/*
 * Hosts the signed-in home screen, which has a bottom tab bar and a side drawer. The tabs swap
 * overview, timeline, glovebox and services fragments into one content container. The drawer's
 * navigation fragment is picked from device connection state. HomeVM supplies the selected asset
 * and an asset/device map, and each map emission runs a small state machine over mode that chooses
 * the tabbed home, an add-asset empty screen or a selector screen. Intents built by the companion
 * factories set the starting mode and extra actions. mode is written only in setMode, and
 * currentView only in setMode, showView and onSelectedAssetChanged.
 */
package io.moj.mobile.android.motion.ui.home

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.interactor.user.UserInteractor
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.featureNavigation.OnboardingTutorialActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxEntry
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication.GloveBoxAuthenticationActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services.ServicesFragment
import io.moj.mobile.android.motion.ui.home.empty.HomeEmptyFragment
import io.moj.mobile.android.motion.ui.home.empty.HomeSelectorFragment
import io.moj.mobile.android.motion.ui.home.navdrawer.NavigationFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.os.IntentUtils
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.helper.isGloveboxAuthenticationEnabled
import io.moj.motion.base.helper.timlineBizExpensingEnabled
import io.moj.motion.base.preferences.Preference
import io.moj.motion.timeline.view.fragment.TimelineHomeFragment
import io.moj.motion.timeline.view.fragment.TimelineHomeOldFragment
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Besides being the activity, it is its own drawer listener, asset/device map callback and tab
 * selection listener, so all of those events arrive in the methods below.
 */
class HomeActivity :
    AuthenticatedActivity(),
    DrawerLayout.DrawerListener,
    AssetDeviceMapLoaderCallbacks.Listener,
    BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * The tab content currently in the container. currentView holds one of these, or null when a
     * non-tab screen such as the empty or selector fragment is shown.
     */
    private enum class ScreenType {
        VEHICLE_OVERVIEW,
        VEHICLE_TIMELINE,
        VEHICLE_GLOVEBOX,
        VEHICLE_SERVICES,
    }

    /**
     * Shared view model. Its selectedAsset and assetDeviceMap LiveData are observed in
     * setUpViewModel, and their current values are also read directly by showView and the getters.
     */
    private val homeVM by viewModel<HomeVM>()

    // View Components
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Its menu is rebuilt whenever the selected asset's id changes, so item positions (0 for
     * overview, 1 for timeline) depend on the inflated menu resource.
     */
    private lateinit var bottomNavigationView: BottomNavigationView

    // Drawer
    private lateinit var drawerToggle: ActionBarDrawerToggle

    // model
    private var connectionStates: List<DeviceConnection>? = null

    // State
    private var mode: Int = 0 // TBD, NORMAL, ADD_ASSET, SELECTOR, PLUG_IN_DEVICE
    /**
     * Taken from EXTRA_FIRST_LOGIN. It becomes false once showTutorial has launched the tutorial.
     * While it stays true and tutorials are enabled, setMode ignores every call.
     */
    private var isFirstLogin: Boolean = false
    /**
     * Null until onSelectedAssetChanged or showView sets it, and reset to null when the add-asset
     * or selector screens replace the tabs. showView uses it to skip re-adding the same fragment.
     */
    private var currentView: ScreenType? = null
    /**
     * Id of the asset the tab menu was last built for. It lets the observer skip rebuilding the
     * menu when the same asset is emitted again.
     */
    private var currentAssetId: String? = null

    // Navigation drawer variant currently shown
    private var menu: Int = -1

    /**
     * Sets up the drawer, tabs and observers. The mode is normally left at MODE_TBD so that the
     * first asset/device map emission decides it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isFirstLogin = intent.getBooleanExtra(EXTRA_FIRST_LOGIN, false)
        // Called before the layout exists because it only starts another activity. It clears
        // isFirstLogin when it does, which lets later setMode calls go through.
        showTutorial()

        setContentView(R.layout.activity_home)

        // Remove notifications
        if (intent.getBooleanExtra(EXTRA_REMOVE_NOTIFICATIONS, false)) {
            // Done before the views are built. It only touches the system notification list and
            // needs nothing from the layout.
            removeNotificationsForSelectedAsset()
        }

        // Side Navigation Drawer
        drawerLayout = findViewById(R.id.layout_drawer)
        drawerToggle =
            ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.string.nav_content_description_drawer_open,
                R.string.nav_content_description_drawer_close,
            )
        // The activity itself is the listener, so drawer events reach onDrawerSlide and
        // onDrawerClosed here rather than going straight to the toggle.
        drawerLayout.addDrawerListener(this)

        // Navigation TABs
        bottomNavigationView = findViewById(R.id.layout_tabs)
        bottomNavigationView.setOnNavigationItemSelectedListener(this)

        // Written to true on every creation of this activity.
        Preference.SHOW_VEHICLE_SCAN_FULL_SCREEN_ANIMATION.setValue(baseContext, true)

        // Observers are registered before the mode switch below, so later map emissions can move
        // the mode away from the one set from the intent.
        setUpViewModel()

        // A launch without EXTRA_MODE defaults to MODE_NORMAL. That skips the switch below and
        // leaves mode at MODE_TBD for onAssetDeviceMapLoaded to resolve.
        val mode = intent.getIntExtra(EXTRA_MODE, MODE_NORMAL)
        // Only switch mode on a fresh start that asks for a mode other than normal
        if ((savedInstanceState == null) && (mode != MODE_NORMAL)) {
            // Skipped on recreation so a restored instance does not reapply the launch intent's
            // mode over the one the map logic produces.
            setMode(mode)
        }
    }

    /**
     * Wires both LiveData streams to the activity's handlers for the activity's lifecycle.
     */
    private fun setUpViewModel() {
        // Tracks whether the asset/device map is emitted for the first time
        var assetDeviceMapFirstLoad = true

        homeVM.selectedAsset.observe(this) {
            onSelectedAssetChanged()
        }

        // The captured flag is true only for the first emission seen by this observer and false
        // for every later one, so the handler can tell the initial load from refreshes.
        homeVM.assetDeviceMap.observe(this) { assetDeviceMap ->
            onAssetDeviceMapLoaded(assetDeviceMap, assetDeviceMapFirstLoad)
            assetDeviceMapFirstLoad = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Forces a fresh asset/device map on every resume. The new emission reruns
        // onAssetDeviceMapLoaded and may change the mode or the drawer variant.
        homeVM.invalidateAssetDeviceMap()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Empties the bundle after the superclass has written into it, so the fragment and view
        // state saved by super is not handed to a recreated instance.
        outState.clear()
    }

    /**
     * Handles a relaunch of the running instance, for example through the FLAG_ACTIVITY_CLEAR_TOP
     * intents below. A new or missing mode goes through setMode. When the mode is the same, the
     * cancel and confirmed-request flags are checked instead.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // With no extras the first test is true, and setMode is called with the current mode;
        // since the mode does not change, that call only refreshes the drawer. getInt falls back
        // to the current mode, so an intent without EXTRA_MODE counts as "same mode".
        if (intent?.extras == null || mode != intent?.extras?.getInt(EXTRA_MODE, mode)) {
            setMode(intent?.extras?.getInt(EXTRA_MODE, mode) ?: mode)

            val returnOverview = intent?.extras?.getBoolean(EXTRA_RETURN_OVERVIEW, false) ?: false
            if (returnOverview) {
                openOverview()
            }
        } else {
            if (intent?.extras?.getBoolean(EXTRA_CANCEL_REQUEST, false) == true) {
                // Only reaches the HomeFragment found by its tag, so nothing happens when another
                // tab's fragment is in the container. The enabled flag defaults to true when
                // absent.
                getHomeFragment()?.doCancel(
                    intent?.extras?.getString(EXTRA_CANCEL_REQUEST_PHONE),
                    intent?.extras?.getString(EXTRA_CANCEL_REQUEST_PROVIDER_NAME),
                    intent?.extras?.getBoolean(EXTRA_CANCEL_REQUEST_ENABLED, true) ?: true,
                )
            } else if (intent?.extras?.getBoolean(EXTRA_DRA_CONFIRMED_REQUEST) == true) {
                openOverview()
            }
        }
    }

    /**
     * The toolbar home button opens the drawer with animation. Other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START, true)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDrawerSlide(
        drawerView: View,
        slideOffset: Float,
    ) {
        // The toggle always gets an offset of 0 instead of slideOffset, so the toggle's indicator
        // does not follow the drawer's slide.
        drawerToggle.onDrawerSlide(drawerView, 0f)
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerClosed(drawerView: View) {
        // Resets the drawer list scroll each time it closes, so it reopens at the top.
        getNavigationFragment()?.scrollToTop()
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    /**
     * The return value decides whether the tapped tab appears selected. Reselecting the current
     * tab returns true without rebuilding its fragment.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_glovebox -> {
                if (currentView == ScreenType.VEHICLE_GLOVEBOX) return true
                // The authentication prompt shows only while the feature is enabled and the
                // preference, which defaults to true, has not yet been cleared by a successful
                // authentication in onActivityResult.
                if (isGloveboxAuthenticationEnabled() &&
                    Preference.SHOW_GLOVEBOX_AUTHENTICATION.getBooleanValue(this, true)
                ) {
                    val selectedAsset = homeVM.selectedAsset.value
                    val vehicle = selectedAsset?.vehicle?.vehicle
                    if (vehicle != null) {
                        // Nothing is launched when the selected asset has no vehicle, but the tab
                        // still stays unselected.
                        startActivityForResult(
                            GloveBoxAuthenticationActivity.newIntent(
                                this,
                                VehicleUtils.normalizeVehicleName(this, vehicle),
                            ),
                            REQUEST_CODE_GLOVEBOX_AUTHENTICATION,
                        )
                    }
                    // false keeps the previous tab checked. onActivityResult switches to the
                    // glovebox and checks its item only after authentication succeeds.
                    return false
                }

                showView(ScreenType.VEHICLE_GLOVEBOX)
                return true
            }

            R.id.action_services -> {
                if (currentView == ScreenType.VEHICLE_SERVICES) return true
                showView(ScreenType.VEHICLE_SERVICES)
                return true
            }

            R.id.action_overview -> {
                // openOverview already skips the switch when the overview is showing, so no
                // reselect check is needed here.
                openOverview()
                return true
            }

            R.id.action_timeline -> {
                if (currentView == ScreenType.VEHICLE_TIMELINE) return true
                showView(ScreenType.VEHICLE_TIMELINE)
                return true
            }

            else -> return true
        }
    }

    /**
     * Back presses are handled in a fixed order: close an open drawer, then return from any other
     * tab to the overview, and only then let the current fragment handle it. Finally the
     * activity's default handling runs, unless the fragment returned true.
     */
    override fun onBackPressed() {
        when {
            drawerLayout.isDrawerOpen(GravityCompat.START) -> drawerLayout.closeDrawer(GravityCompat.START)
            currentView != null && currentView != ScreenType.VEHICLE_OVERVIEW -> showView(ScreenType.VEHICLE_OVERVIEW)
            else -> {
                if (getFragment()?.onBackPressed() != true) {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Runs on each selectedAsset emission. The tab menu is rebuilt only when the asset id actually
     * changes, and then the glovebox and services tabs are removed when the resource flag or the
     * flavour turns them off.
     */
    private fun onSelectedAssetChanged() {
        homeVM.selectedAsset.value?.let {
            if (currentAssetId != it.id) {
                currentAssetId = it.id
                // Clearing before inflating avoids duplicate items when the asset changes more
                // than once.
                bottomNavigationView.menu.clear()
                bottomNavigationView.inflateMenu(R.menu.menu_navigation_tabs)

                if (!resources.getBoolean(R.bool.glovebox_enabled)) {
                    bottomNavigationView.menu.removeItem(R.id.action_glovebox)
                }

                if (!get<FlavourManager>().supportServices()) {
                    bottomNavigationView.menu.removeItem(R.id.action_services)
                }
            }
        }

        // Marks the overview as current only in normal mode with nothing shown yet. The tabbed
        // home fragment itself is added by setMode, not here.
        if (currentView == null && mode == MODE_NORMAL) {
            currentView = ScreenType.VEHICLE_OVERVIEW
        }
    }

    /**
     * Checks if there is more than one asset
     */
    fun hasMultipleAssets(): Boolean {
        // Counts assets in the latest map. A missing map or asset list counts as 0, so the result
        // is true only for two or more assets.
        homeVM.assetDeviceMap.value?.let {
            return it.assets?.size ?: 0 > 1
        }
        return false
    }

    /**
     * Recomputes the mode from device connection states on every map emission. Example: in
     * MODE_TBD with one device CONNECTING and none CONNECTED, setMode(MODE_PLUG_IN_DEVICE) runs,
     * and setMode stores MODE_SELECTOR. On a later load where that device is CONNECTED, the
     * MODE_SELECTOR branch keeps the selector, because that branch only leaves for MODE_ADD_ASSET
     * when no device is connected or connecting.
     */
    override fun onAssetDeviceMapLoaded(
        assetDeviceMap: AssetDeviceMap?,
        isFirstLoad: Boolean,
    ) {
        if (assetDeviceMap == null) {
            return
        }

        // Stops without touching the stored states when no connection list can be built, so the
        // previous states stay in effect.
        val connectionStates = assetDeviceMap.getDeviceConnectionList(this) ?: return

        this.connectionStates = connectionStates
        // Looks the selected asset up again by id in the new map so its data stays current.
        // Emitting it also runs onSelectedAssetChanged.
        homeVM.selectedAsset.value?.id?.let { homeVM.setSelectedAsset(assetDeviceMap.getAsset(it)) }

        val hasAnyConnectedDevice = connectionStates?.any { it.connectionState == DeviceConnection.ConnectionState.CONNECTED } == true
        // UNPLUGGED and ACQUIRING_LOCATION count as connecting here, so such a device leads to the
        // selector or plug-in flow rather than to add-asset.
        val hasAnyConnectingDevice =
            connectionStates?.any {
                it.connectionState == DeviceConnection.ConnectionState.CONNECTING ||
                    it.connectionState == DeviceConnection.ConnectionState.ACQUIRING_LOCATION ||
                    it.connectionState == DeviceConnection.ConnectionState.UNPLUGGED
            } == true

        // Called before the mode switch so the drawer reflects the new states even when setMode
        // returns early.
        updateNavDrawer()
        when (mode) {
            // In every branch setMode is called even when it would keep the same mode. A same-mode
            // call changes nothing except refreshing the drawer again.
            MODE_TBD ->
                when {
                    hasAnyConnectedDevice -> setMode(MODE_NORMAL)
                    hasAnyConnectingDevice -> setMode(MODE_PLUG_IN_DEVICE)
                    else -> setMode(MODE_ADD_ASSET)
                }
            // In normal mode, devices that are only connecting or unplugged move the screen to the
            // selector, and no devices at all move it to add-asset.
            MODE_NORMAL ->
                when {
                    !hasAnyConnectedDevice && !hasAnyConnectingDevice -> setMode(MODE_ADD_ASSET)
                    !hasAnyConnectedDevice -> setMode(MODE_SELECTOR)
                    else -> setMode(MODE_NORMAL)
                }

            MODE_ADD_ASSET ->
                when {
                    hasAnyConnectedDevice -> setMode(MODE_NORMAL)
                    hasAnyConnectingDevice -> setMode(MODE_SELECTOR)
                    else -> setMode(MODE_ADD_ASSET)
                }

            MODE_SELECTOR ->
                when {
                    !hasAnyConnectedDevice && !hasAnyConnectingDevice -> setMode(MODE_ADD_ASSET)
                    else -> setMode(MODE_SELECTOR)
                }
        }
    }

    // **********************************************************************************************
    // Getters
    // **********************************************************************************************

    override fun getFragment(): BaseFragment? {
        return supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as? BaseFragment
    }

    // **********************************************************************************************
    // Callback
    // **********************************************************************************************

    fun onMenuPressed() {
        drawerLayout.openDrawer(GravityCompat.START, true)
    }

    fun onNavigation() {
        drawerLayout.closeDrawers()
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops it from being opened by a swipe.
     * Unlocking restores normal behaviour.
     */
    fun enableNavDrawer(enabled: Boolean) {
        if (enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    private fun openOverview() {
        if (currentView != ScreenType.VEHICLE_OVERVIEW) {
            showView(ScreenType.VEHICLE_OVERVIEW)
        }
    }

    /**
     * Null when the drawer container holds no NavigationFragment. The drawer-close handler then
     * does nothing.
     */
    private fun getNavigationFragment() = supportFragmentManager.findFragmentById(FRAGMENT_NAVIGATION_RES_ID) as? NavigationFragment

    /**
     * Found by tag rather than by container id, so it returns null when the overview is not the
     * fragment carrying HomeFragment.TAG.
     */
    private fun getHomeFragment() = supportFragmentManager.findFragmentByTag(HomeFragment.TAG) as? HomeFragment

    // **********************************************************************************************
    // Utils
    // **********************************************************************************************

    private fun setMode(mode: Int) {
        val resources = resources

        // While tutorials are enabled and isFirstLogin is still true, meaning showTutorial has not
        // launched one, every mode change is ignored and the drawer is not refreshed.
        if (resources.getBoolean(R.bool.menu_show_tutorial)) {
            if (isFirstLogin) return
        }
        if (this.mode != mode) {
            Log.d(TAG, "mode: $mode")
            this.mode = mode

            // Only reached for a real mode change during a first login, with tutorials disabled or
            // already shown.
            if (isFirstLogin) {
                if (resources.getBoolean(R.bool.vehicle_image_enabled)) {
                    Preference.FUEL_MISSING_IMAGE_FLOW_NEW_USER_SHOW.setValue(this, true)
                }
            }

            when (mode) {
                MODE_NORMAL -> {
                    bottomNavigationView.visibility = View.VISIBLE
                    addHomeFragment()
                }

                MODE_ADD_ASSET -> {
                    bottomNavigationView.visibility = View.GONE
                    currentView = null
                    // The launching intent's extra is cleared so a later recreation reads
                    // isFirstLogin as false. The fragment below still receives the current value.
                    intent.putExtra(EXTRA_FIRST_LOGIN, false)
                    addFragment(
                        FRAGMENT_CONTAINER_RES_ID,
                        HomeEmptyFragment.newInstance(isFirstLogin),
                        false,
                        false,
                    )
                }

                MODE_SELECTOR -> {
                    bottomNavigationView.visibility = View.GONE
                    currentView = null
                    addFragment(
                        FRAGMENT_CONTAINER_RES_ID,
                        HomeSelectorFragment.newInstance(),
                        false,
                        false,
                    )
                }

                MODE_PLUG_IN_DEVICE -> {
                    bottomNavigationView.visibility = View.GONE
                    currentView = null
                    // Stored as MODE_SELECTOR rather than MODE_PLUG_IN_DEVICE. Later map loads
                    // therefore go through the selector branch, and the plug-in activity is not
                    // started again on each load.
                    this.mode = MODE_SELECTOR
                    addFragment(
                        FRAGMENT_CONTAINER_RES_ID,
                        HomeSelectorFragment.newInstance(),
                        false,
                        false,
                    )
                    // Launched after the selector fragment is in place, so returning from
                    // onboarding lands on the selector screen.
                    startActivity(OnboardingDeviceActivity.newIntentForPlugIn(baseContext))
                }
            }
        }
        // Runs on every call, including the same-mode case, so the drawer can follow new
        // connection states.
        updateNavDrawer()
    }

    /**
     * Passes the selected asset's coordinates only when both latitude and longitude are known.
     * Otherwise it uses the fragment's no-argument factory.
     */
    private fun addHomeFragment() {
        val lat = homeVM.selectedAsset.value?.location?.lat
        val lng = homeVM.selectedAsset.value?.location?.lng
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            if (lat != null && lng != null) HomeFragment.newInstance(lat, lng) else HomeFragment.newInstance(),
            false,
            false,
        )
    }

    /**
     * Hides the tab bar before showing the timeline, then checks the second menu item by position
     * so the tab selection matches the screen.
     */
    fun navigateToTimeline() {
        showBottomNavigation(false)
        showView(ScreenType.VEHICLE_TIMELINE, true)
        bottomNavigationView.menu.getItem(1).isChecked = true
    }

    fun showBottomNavigation(isVisible: Boolean) {
        bottomNavigationView.visible(isVisible)
    }

    /**
     * Replaces the container content with the fragment for screenType and records it in
     * currentView. Asking for the screen already shown does nothing. showOverlay is not read in
     * this method.
     */
    private fun showView(
        screenType: ScreenType,
        showOverlay: Boolean = false,
    ) {
        if (currentView == screenType) return

        when (screenType) {
            // Re-adds the home fragment, checks the first tab and sets currentView to overview.
            ScreenType.VEHICLE_OVERVIEW -> {
                showTutorial()
                addHomeFragment()
                bottomNavigationView.menu.getItem(0).isChecked = true
            }
            ScreenType.VEHICLE_TIMELINE -> {
                // Needs a selected vehicle with both an id and a createdOn value. If any is
                // missing, no fragment is added, while currentView is still set to timeline below.
                homeVM.selectedAsset.value?.vehicle?.vehicle?.let {
                    val vehicle = it
                    val id = vehicle.id ?: return@let
                    val createdDate = vehicle.createdOn ?: return@let
                    // The timeline gets the user's first email address, or null when the user or
                    // their email list is missing.
                    val userEmail = this.app.get<UserInteractor>().getUser()?.emails?.firstOrNull()?.address

                    // The feature check picks between the two timeline fragments. Both get the
                    // same arguments.
                    if (this.timlineBizExpensingEnabled()) {
                        addFragment(
                            FRAGMENT_CONTAINER_RES_ID,
                            TimelineHomeFragment.newInstance(
                                id,
                                createdDate,
                                VehicleUtils.normalizeVehicleName(this, vehicle),
                                userEmail,
                            ),
                            false,
                            false,
                        )
                    } else {
                        addFragment(
                            FRAGMENT_CONTAINER_RES_ID,
                            TimelineHomeOldFragment.newInstance(
                                id,
                                createdDate,
                                VehicleUtils.normalizeVehicleName(this, vehicle),
                                userEmail,
                            ),
                            false,
                            false,
                        )
                    }
                }
            }
            ScreenType.VEHICLE_GLOVEBOX -> {
                // Requires a selected asset whose vehicle has an id. The !! throws when any part
                // of that chain is null.
                val vehicleId = homeVM.selectedAsset.value?.vehicle?.vehicle?.id!!
                addFragment(
                    FRAGMENT_CONTAINER_RES_ID,
                    GloveBoxEntry.primaryFlow(vehicleId),
                    false,
                    false,
                )
            }

            ScreenType.VEHICLE_SERVICES -> {
                homeVM.selectedAsset.value?.vehicle?.vehicle?.let {
                    val vehicle = it
                    val vin = vehicle.vin
                    // The vin may be null, but the vehicle id is required by the !! here. The imei
                    // comes from the device mapped to the selected asset and may be null.
                    val vehicleId = vehicle.id!!
                    val imei = homeVM.assetDeviceMap.value?.getDeviceWithAssetId(homeVM.selectedAsset.value?.id)?.imei
                    val vehicleName = VehicleUtils.normalizeVehicleName(this, vehicle)
                    addFragment(
                        FRAGMENT_CONTAINER_RES_ID,
                        ServicesFragment.newInstance(
                            vin,
                            vehicleId,
                            vehicleName,
                            imei,
                        ),
                        false,
                        false,
                    )
                }
            }
        }
        currentView = screenType
    }

    /**
     * Starts the tutorial at most once per first login. isFirstLogin is cleared only when the
     * navigator returns an intent, which also unblocks setMode.
     */
    private fun showTutorial() {
        val resources = resources
        if (resources.getBoolean(R.bool.menu_show_tutorial)) {
            if (isFirstLogin) {
                OnboardingTutorialActivityFeatureNavigator(this).newIntent()?.let {
                    startActivity(it)
                    isFirstLogin = false
                }
            }
        }
    }

    /**
     * A successful glovebox authentication clears the preference, so later glovebox taps skip the
     * prompt. It then switches to that tab and checks its item by id, because
     * onNavigationItemSelected returned false when the prompt was launched.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_GLOVEBOX_AUTHENTICATION && resultCode == RESULT_OK) {
            Preference.SHOW_GLOVEBOX_AUTHENTICATION.setValue(this, false)
            showView(ScreenType.VEHICLE_GLOVEBOX)
            bottomNavigationView.menu.findItem(R.id.action_glovebox).isChecked = true
        } else if (requestCode == REQUEST_CODE_TUTORIAL) {
            // Reapplies the current mode. Since it equals this.mode, this only refreshes the
            // drawer, unless the tutorial guard still blocks the call.
            setMode(mode)
        }
    }

    /**
     * Cancels every active notification whose group key contains the stored selected asset value
     * as text. Matching is by substring, and each match is cancelled by its notification id.
     */
    private fun removeNotificationsForSelectedAsset() {
        val selectedAsset = Preference.SELECTED_ASSET.getValue(this)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val filteredNotifications =
            notificationManager.activeNotifications.filter {
                it.groupKey.toString().contains(selectedAsset.toString())
            }

        for (notification in filteredNotifications) {
            notificationManager.cancel(notification.id)
        }
    }

    /**
     * Picks the drawer variant: 2 when any device is CONNECTED, 1 when the map has devices but
     * none connected, and 0 otherwise. Example: two devices, both UNPLUGGED, give 1.
     */
    private fun updateNavDrawer() {
        var navView = 0

        if (connectionStates?.any { it.connectionState == DeviceConnection.ConnectionState.CONNECTED } == true) {
            navView = 2
        } else {
            // let is used without a safe call, so a missing device list reaches isNullOrEmpty and
            // leaves the variant at 0.
            homeVM.assetDeviceMap.value?.devices.let {
                if (it.isNullOrEmpty().not()) {
                    navView = 1
                }
            }
        }

        // The menu field starts at -1, so the first call always adds a fragment. After that the
        // navigation fragment is replaced only when the variant changes.
        if (menu != navView) {
            menu = navView
            addFragment(
                FRAGMENT_NAVIGATION_RES_ID,
                NavigationFragment.newInstance(navView),
                false,
                false,
            )
        }
    }

    /**
     * The intent factories below set the mode and FLAG_ACTIVITY_CLEAR_TOP, so a running instance
     * receives them through onNewIntent instead of a new one being created.
     */
    companion object {
        /**
         * Container ids for the main content and the drawer. Fragments are swapped into these and
         * looked up by them.
         */
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
        private val FRAGMENT_NAVIGATION_RES_ID = R.id.container_nav

        // Intent extras
        private const val EXTRA_MODE = "EXTRA_MODE"
        private const val EXTRA_FIRST_LOGIN = "EXTRA_FIRST_LOGIN"
        private const val EXTRA_DRA_CONFIRMED_REQUEST = "EXTRA_DRA_CONFIRMED_REQUEST"
        private const val EXTRA_CANCEL_REQUEST = "EXTRA_CANCEL_REQUEST"
        private const val EXTRA_CANCEL_REQUEST_PHONE = "EXTRA_CANCEL_REQUEST_PHONE"
        private const val EXTRA_CANCEL_REQUEST_PROVIDER_NAME = "EXTRA_CANCEL_REQUEST_PROVIDER_NAME"
        private const val EXTRA_CANCEL_REQUEST_ENABLED = "EXTRA_CANCEL_REQUEST_ENABLED"
        private const val EXTRA_REMOVE_NOTIFICATIONS = "EXTRA_REMOVE_NOTIFICATIONS"
        private const val EXTRA_RETURN_OVERVIEW = "EXTRA_RETURN_OVERVIEW"

        // LOG
        private const val TAG = "HomeActivity"

        // Request Codes
        private const val REQUEST_CODE_GLOVEBOX_AUTHENTICATION = 1
        /**
         * Checked in onActivityResult, but showTutorial starts the tutorial with plain
         * startActivity.
         */
        private const val REQUEST_CODE_TUTORIAL = 2

        // Mode
        private const val MODE_TBD = 0
        private const val MODE_NORMAL = 1
        private const val MODE_ADD_ASSET = 2
        private const val MODE_SELECTOR = 3
        private const val MODE_PLUG_IN_DEVICE = 4

        // **************************************************

        fun newNormalDRARequestedIntent(
            context: Context,
            assetId: String?,
        ): Intent {
            // Writes the asset to the SELECTED_ASSET preference while the intent is being built,
            // not when it is delivered. onNewIntent then opens the overview when the mode is
            // unchanged.
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(EXTRA_MODE, MODE_NORMAL)
            intent.putExtra(EXTRA_DRA_CONFIRMED_REQUEST, true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            assetId?.let { Preference.SELECTED_ASSET.setValue(context, it) }
            return intent
        }

        fun newNormalStateIntent(
            context: Context,
            assetId: String?,
            openOverview: Boolean = false,
        ): Intent {
            // As with the other factories, a non-null assetId is saved immediately. openOverview
            // makes onNewIntent switch to the overview after a mode change.
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(EXTRA_MODE, MODE_NORMAL)
            intent.putExtra(EXTRA_RETURN_OVERVIEW, openOverview)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            assetId?.let { Preference.SELECTED_ASSET.setValue(context, it) }
            return intent
        }

        fun newNormalStateIntentForSummaryNotification(
            context: Context,
            assetId: String?,
        ): Intent {
            // Takes an assetId that it does not use. Notification removal relies on the
            // SELECTED_ASSET preference already stored. Extra flags from IntentUtils are added on
            // top of CLEAR_TOP.
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(EXTRA_MODE, MODE_NORMAL)
            intent.putExtra(EXTRA_REMOVE_NOTIFICATIONS, true)
            intent.putExtra("EXTRA_IS_NOTIFICATION", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            IntentUtils.addClearBackstackFlags(intent)

            return intent
        }

        fun newEmptyStateIntent(
            context: Context,
            firstLogin: Boolean,
        ): Intent {
            // Starts in add-asset mode. firstLogin controls the tutorial launch and the value
            // given to the empty fragment.
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(EXTRA_FIRST_LOGIN, firstLogin)
            intent.putExtra(EXTRA_MODE, MODE_ADD_ASSET)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        fun newOnboardingPlugInStateIntent(context: Context): Intent {
            // On a fresh start this runs the plug-in flow: selector screen plus onboarding
            // activity, with mode stored as MODE_SELECTOR.
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(EXTRA_MODE, MODE_PLUG_IN_DEVICE)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
