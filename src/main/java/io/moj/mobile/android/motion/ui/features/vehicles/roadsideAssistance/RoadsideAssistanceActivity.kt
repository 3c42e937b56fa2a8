/*
 * Hosts a roadside-assistance flow in which every screen is a fragment placed in one shared
 * container. The companion factories build an Intent that carries a fragment class name and its
 * argument Bundle, and onCreate instantiates that fragment as the root screen. The public on...
 * methods each push the next screen onto the back stack in the same container, so Back or the
 * toolbar's up arrow returns through the steps in reverse. selectedFlow records whether the tow
 * destination came from the mechanics list or from an address the user picked. The activity also
 * implements SearchHistoryRepository, using a preference key and a capacity of 10 for address
 * search history.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.CommonStartFlowFragment.SimilarScreenType
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.analog.SettingsRoadsideAssistanceFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service.RoadsideServiceRequestFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service.RoadsideServiceRequestSubmissionFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info.AdditionalInfoFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.ConfirmAnotherLocationFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services.AllstateServiceMenuFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services.FlatTireTutorialFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow.TowAddressConfirmMapFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow.TowAddressPickerFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow.TowMechanicsListFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.addressPicker.SearchHistoryRepository
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.AllstateTowAddress
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.setupActionBar

class RoadsideAssistanceActivity :
    AuthenticatedActivity(),
    DialogInterface.OnClickListener,
    TowAddressPickerFragment.OnAddressSelectedListener,
    SearchHistoryRepository {

    companion object {
        /**
         * All screens share this single container, and getFragment reads whichever fragment
         * currently occupies it.
         */
        private val FRAGMENT_CONTAINER = R.id.container_content
        /**
         * Exposed as the SearchHistoryRepository capacity.
         */
        private const val HISTORY_QUEUE_CAPACITY = 10
        private const val TAG_DISCARD_DIALOG = "TAG_DISCARD_DIALOG"

        /**
         * Kept private so that only newIntent writes this extra. onCreate reads it with !!, so an
         * Intent without it crashes with a NullPointerException.
         */
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"
        /**
         * These are the two values of selectedFlow. onTowSelected sets LIST and
         * onTowElseWhereAddressSelected sets OWN.
         */
        const val FLOW_TOW_DESTINATION_LIST = 0
        const val FLOW_TOW_DESTINATION_OWN = 1

        /**
         * Every public factory goes through this method, which guarantees that both extras
         * onCreate requires are present.
         */
        private fun newIntent(context: Context, fragmentName: String, dataBundle: Bundle): Intent {
            return Intent(context, RoadsideAssistanceActivity::class.java)
                .putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
                .putExtra(EXTRA_DATA_BUNDLE, dataBundle)
        }

        /**
         * Starts the flow directly at the service menu, skipping the settings entry screen.
         */
        fun newIntentForAllstateMenu(context: Context, allstateRequest: AllstateRequest): Intent {
            val fragmentName = AllstateServiceMenuFragment::class.java.name
            val argumentsBundle = AllstateServiceMenuFragment.newArguments(allstateRequest)
            return newIntent(context, fragmentName, argumentsBundle)
        }

        /**
         * Opens the settings fragment as an error screen showing the given title and message
         * resources.
         */
        fun newIntentForAllstateError(context: Context, vehicleId: String, @StringRes titleId: Int, @StringRes msgId: Int): Intent {
            val fragmentName = SettingsRoadsideAssistanceFragment::class.java.name
            // Error screens opened this way always use tosAccepted = true and isAnalogFlow = true.
            val args = SettingsRoadsideAssistanceFragment.newErrorArguments(titleId, msgId, vehicleId, tosAccepted = true, isAnalogFlow = true)

            return newIntent(context, fragmentName, args)
        }

        /**
         * Error entry points differ only in the argument bundle. The hosted fragment class is the
         * same for each.
         */
        fun newIntentNoPairedDevicesError(context: Context): Intent {
            val fragmentName = SettingsRoadsideAssistanceFragment::class.java.name

            return newIntent(context, fragmentName, SettingsRoadsideAssistanceFragment.newPairDevicesErrorArgs())
        }

        fun newIntentNoClaimedDevicesError(context: Context): Intent {
            val fragmentName = SettingsRoadsideAssistanceFragment::class.java.name

            return newIntent(context, fragmentName, SettingsRoadsideAssistanceFragment.newNoClaimedDevicesErrorArgs())
        }

        fun newRoadsideAssistanceIntent(
            context: Context,
            vehicleId: String? = null,
            vin: String? = null,
            tosAccepted: Boolean,
            isAnalogFlow: Boolean,
            shownOnSignIn: Boolean = false
        ): Intent {
            // The entry fragment's class name is read from a string resource rather than a class
            // reference. It must name a Fragment subclass, or Fragment.instantiate in onCreate
            // fails.
            val roadsideAssistanVehicleFragmentClass = context.getString(R.string.roadside_assistance_analog_fragment_entry_point_class_name)
            val settingsAssistanceArgs = SettingsRoadsideAssistanceFragment.newArguments(vehicleId, vin, tosAccepted, isAnalogFlow, shownOnSignIn)

            return newIntent(context, roadsideAssistanVehicleFragmentClass, settingsAssistanceArgs)
        }

        /**
         * Follows the same pattern as the analog entry, using a different class-name resource and
         * ADAC arguments that carry only the optional vehicle name.
         */
        fun newRoadsideAdacIntent(context: Context, vehicleName: String? = null): Intent {
            val roadsideAssistanVehicleFragmentClass = context.getString(R.string.roadside_assistance_adac_fragment_entry_point_class_name)
            val adacAssistanceArgs = SettingsRoadsideAssistanceFragment.newAdacArguments(vehicleName)

            return newIntent(context, roadsideAssistanVehicleFragmentClass, adacAssistanceArgs)
        }
    }

    /**
     * These overrides supply the activity, storage preference and capacity that
     * SearchHistoryRepository works with.
     */
    override val appCompatActivity: AppCompatActivity
        get() = this
    override val searchHistoryStoringPreference: Preference
        get() = Preference.ALLSTATE_SEARCH_HISTORY
    override val capacity: Int
        get() = HISTORY_QUEUE_CAPACITY
    /**
     * Returns null when the container is empty. The cast throws ClassCastException if the top
     * fragment is not a BaseFragment.
     */
    override fun getFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER) as BaseFragment?

    var selectedFlow: Int = FLOW_TOW_DESTINATION_LIST

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        // The toolbar id comes from the data module's R class, not this app's R.
        val toolbar = findViewById<View>(io.moj.motion.data.R.id.toolbar) as Toolbar
        toolbar.setupActionBar(this@RoadsideAssistanceActivity, true, R.string.roadside_assistance)

        // Both extras are asserted non-null. Launching this activity without one of the factories
        // fails here.
        val dataBundle = intent.getBundleExtra(EXTRA_DATA_BUNDLE)!!
        val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)!!

        // Fragment.instantiate creates the fragment reflectively by class name and attaches
        // dataBundle as its arguments.
        val fragment = Fragment.instantiate(this, fragmentName, dataBundle)
        // The entry screen is the only one added with addToBackStack = false; every screen opened
        // later uses animate = true and addToBackStack = true.
        addFragment(FRAGMENT_CONTAINER, fragment, animate = false, addToBackStack = false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow behaves like Back, popping the most recent screen or finishing the activity
        // when only the root remains.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only the positive (Discard) button acts; Cancel simply dismisses. The pop removes the entry
     * named AdditionalInfoFragment and everything pushed after it. If no entry has that name,
     * nothing is popped.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> supportFragmentManager.popBackStack("AdditionalInfoFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * The toolbar was installed as the support action bar, so the title is also set there to keep
     * both in step.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        supportActionBar?.title = title
    }

    /**
     * Does nothing if no action bar is installed.
     */
    fun setSubtitle(subtitle: String) {
        supportActionBar?.subtitle = subtitle
    }

    /**
     * Forwards the picker's result to the same handler that other screens can call directly.
     */
    override fun onAddressSelected(allstateRequest: AllstateRequest, name: String, address: String, latLng: LatLng, isModification: Boolean) {
        onTowElseWhereAddressSelected(allstateRequest, name, address, latLng, isModification)
    }

    /**
     * The dialog is non-cancelable, so the user must choose Discard or Cancel. Registering this
     * activity as the listener routes the choice to onClick.
     */
    fun onExit() {
        val callback = AlertDialogFragment.Builder(this)
            .title(R.string.roadside_assistance_additional_info_discard_dialog_title)
            .message(R.string.roadside_assistance_additional_info_discard_dialog_text)
            .positiveButton(R.string.discard)
            .negativeButton(R.string.cancel)
            .cancelable(false)
            .build()
        callback.setOnClickListener(this@RoadsideAssistanceActivity)
        callback.show(supportFragmentManager, TAG_DISCARD_DIALOG)
    }

    /**
     * Pushes the service menu once account data for the request is available.
     */
    fun onAccountRetrieved(allstateRequest: AllstateRequest) {
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = AllstateServiceMenuFragment.newInstance(allstateRequest),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * flowStep defaults to UNKNOWN when the caller does not specify which variant of the shared
     * start screen to show.
     */
    fun onServiceSelected(allstateRequest: AllstateRequest, flowStep: SimilarScreenType = SimilarScreenType.UNKNOWN) {
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = CommonStartFlowFragment.newInstance(allstateRequest, flowStep),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * The tow address is null for services that involve no tow.
     */
    fun onCarInfoProvided(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress?) {
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = RoadsideServiceRequestFragment.newInstance(allstateRequest, allstateTowAddress),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * Returns the fragment it added so the caller can keep a reference to the picker instance.
     */
    fun onTowElseWhere(allstateRequest: AllstateRequest, isModification: Boolean = false): TowAddressPickerFragment {
        val fragmentToAdd = TowAddressPickerFragment.newInstance(allstateRequest, isModification)
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = fragmentToAdd,
            animate = true,
            addToBackStack = true
        )
        return fragmentToAdd
    }

    /**
     * Records the list flow before pushing the mechanics list, so later screens can tell how the
     * destination was chosen.
     */
    fun onTowSelected(allstateRequest: AllstateRequest, isModification: Boolean = false) {
        selectedFlow = FLOW_TOW_DESTINATION_LIST
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = TowMechanicsListFragment.newInstance(allstateRequest, isModification),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * Fuel delivery needs no tow destination, so it goes straight to the additional-info screen
     * with a null tow address.
     */
    fun onFuelDeliverySelected(allstateRequest: AllstateRequest) {
        onProvideCarInfo(allstateRequest)
    }

    /**
     * AdditionalInfoFragment is the screen that onClick's discard pops back past by name.
     */
    fun onProvideCarInfo(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress? = null) {
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = AdditionalInfoFragment.newInstance(allstateRequest, allstateTowAddress),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * Pushes the final submission screen, which takes no request arguments.
     */
    fun onServiceConfirmed() {
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = RoadsideServiceRequestSubmissionFragment.newInstance(),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * Starts HomeActivity without calling finish, so this activity's back stack is left in place.
     */
    fun onReturnToHomeScreen() {
        startActivity(HomeActivity.newNormalDRARequestedIntent(this, null))
    }

    /**
     * Pushes a screen for confirming a different location for the same request.
     */
    fun onEditLocation(allstateRequest: AllstateRequest) {
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = ConfirmAnotherLocationFragment.newInstance(allstateRequest),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * Pushes the flat tire tutorial, which takes no request arguments.
     */
    fun onFlatTireTutorialSelected() {
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = FlatTireTutorialFragment.newInstance(),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * Marks the own-address flow. Unlike onAddressSelected, name may be null here and is passed
     * through to the confirm map screen as is.
     */
    fun onTowElseWhereAddressSelected(allstateRequest: AllstateRequest, name: String?, address: String, latLng: LatLng, isModification: Boolean = false) {
        selectedFlow = FLOW_TOW_DESTINATION_OWN
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = TowAddressConfirmMapFragment.newInstance(allstateRequest, name, address, latLng, isModification),
            animate = true,
            addToBackStack = true
        )
    }
}
