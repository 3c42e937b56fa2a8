/*
 * Lets the user choose which backend environment the app uses and, in debug mode, edit each
 * service URL by hand. On creation, each URL field is filled from its stored preference. The list
 * shows every enum value, or all but the last one when debug info is off. Tapping the same row ten
 * times in a row flips the debug setting, which shows or hides both the URL fields and the last
 * environment. Pressing Set saves the fields to preferences, applies the chosen environment and
 * restarts from the splash screen with the back stack cleared; Cancel only closes the dialog.
 */
package io.moj.mobile.android.motion.ui.login

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.shared.BaseDialogFragment
import io.moj.mobile.module.utility.android.extension.enableTopScrollIndicators
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.os.IntentUtils
import io.moj.motion.base.environment.BrandedMojioEnvironment
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.preferences.Preference.ENVIRONMENT
import io.moj.motion.base.preferences.Preference.ENVIRONMENT_URL_IDENTITY
import io.moj.motion.base.preferences.Preference.ENVIRONMENT_URL_IMAGE
import io.moj.motion.base.preferences.Preference.ENVIRONMENT_URL_LEGACY_API
import io.moj.motion.base.preferences.Preference.ENVIRONMENT_URL_PUSH
import io.moj.motion.base.preferences.Preference.ENVIRONMENT_URL_SERVICE
import io.moj.motion.base.preferences.Preference.ENVIRONMENT_URL_SERVICELINK
import io.moj.motion.base.preferences.Preference.ENVIRONMENT_URL_SF_API
import io.moj.motion.base.preferences.Preference.ENVIRONMENT_URL_V1_API
import io.moj.motion.base.preferences.Preference.ENVIRONMENT_URL_WEBSOCKET
import io.moj.motion.base.preferences.Preference.SHOW_DEBUG_INFO
import io.moj.motion.base.util.imagesApiUrl
import io.moj.motion.base.util.servicelinkApiUrl
import io.moj.motion.base.util.servicesApiUrl
import io.moj.motion.base.util.xMojioApiUrl

/**
 * Dialog that allows the user to switch which environment the app is pointed at
 */
class EnvironmentSwitchDialogFragment : BaseDialogFragment(), AdapterView.OnItemClickListener,
    DialogInterface.OnClickListener {

    /**
     * Counts consecutive taps on one row; it resets whenever a different row is tapped and after
     * each debug toggle.
     */
    private var numberOfTaps: Int = 0
    /**
     * Serves as both a list position and an enum ordinal; the two agree because the list is always
     * the enum values in order, with at most the last one removed.
     */
    private var selectedIndex: Int = 0
    /**
     * Maps each URL field to the preference it is loaded from and saved to; it is filled in
     * initializeCustomFields before any read.
     */
    private lateinit var editTextPreferenceMap: HashMap<EditText, Preference>
    private var adapter: EnvironmentPickerAdapter? = null
    private var containerCustomUrl: View? = null

    /**
     * Creates environment selection dialog
     *
     * @param savedInstanceState saved instance state
     * @return dialog to show
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.fragment_environment_selector, null, false)
        // Runs before the list is built, so the fields already hold the stored URLs.
        initializeCustomFields(view)
        var environmentList = MojioEnvironment.values().toList()
        containerCustomUrl = view.findViewById(R.id.container_custom_url)

        if (SHOW_DEBUG_INFO.getBooleanValue(requireContext(), false)) {
            containerCustomUrl?.visible(true)
        } else {
            // With debug info off, the final enum value is not offered and the URL container keeps
            // its layout visibility.
            environmentList = environmentList.dropLast(1)
        }
        // Get the index of the current environment
        val currentEnvironment =
            MojioEnvironment.values().firstOrNull { it.name == ENVIRONMENT.getValue(requireContext()) }
        // Falls back to the first environment when the stored name matches no enum value.
        selectedIndex = currentEnvironment?.ordinal ?: 0
        adapter = EnvironmentPickerAdapter(requireContext()).apply {
            setEnvironmentList(environmentList)
            setEnvironment(selectedIndex)
        }

        val list = view.findViewById<ListView>(R.id.list)
        list.enableTopScrollIndicators()
        list.adapter = adapter
        list.onItemClickListener = this

        val builder = AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.set, this)
            .setNegativeButton(R.string.cancel, this)
            .setCancelable(false)

        // Set on both the builder and the fragment, so back presses and outside touches do not
        // dismiss the dialog; only its two buttons close it.
        isCancelable = false
        return builder.create()
    }

    /**
     *  Handles click on list item
     *
     * @param parent   view parent
     * @param view     item that was clicked
     * @param position position in the list that was clicked
     * @param id       id of the item clicked
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        adapter?.setEnvironment(position)

        // Example: taps on rows 2, 2, 3 leave the count at 1, because moving to row 3 restarts it.
        if (selectedIndex != position) {
            numberOfTaps = 0
        }

        selectedIndex = position

        numberOfTaps++

        if (numberOfTaps > 9) {
            context?.let {
                val showDebug = SHOW_DEBUG_INFO.getBooleanValue(it, false)
                SHOW_DEBUG_INFO.setValue(it, !showDebug)
                containerCustomUrl?.visible(!showDebug)

                // showDebug holds the value from before the toggle, so this branch turns debug
                // off: the last environment is removed, and a selection on or past it moves back
                // to row 0.
                if (showDebug) {
                    adapter!!.setEnvironmentList(MojioEnvironment.values().toList().dropLast(1))
                    if (selectedIndex >= MojioEnvironment.values().size - 1) {
                        selectedIndex = 0
                        adapter!!.setEnvironment(selectedIndex)
                    }
                } else {
                    adapter!!.setEnvironmentList(MojioEnvironment.values().toList())
                    // Turning debug on refills every URL field and preference with the selected
                    // environment's defaults, which replaces any custom URLs entered earlier.
                    resetUrls(BrandedMojioEnvironment(requireContext(), MojioEnvironment.values()[selectedIndex]))
                }

                // Runs on every toggle, in either direction.
                Preference.clearListWithPrefix(it, Preference.HIDE_SELECTED_DEBUG_INFO.key)
                numberOfTaps = 0
            }
        }
    }

    /**
     *  Handles click on button
     *
     * @param dialog dialog interface
     * @param which  button that was clicked
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Edited URLs are written to preferences before the environment is set and the app
            // restarts.
            writeFromEditTextToPreference()
            app.setEnvironment(BrandedMojioEnvironment(requireContext(), MojioEnvironment.values()[selectedIndex]))
            val intent = SplashActivityFeatureNavigator(requireContext()).newIntent()
            // If the navigator returns no intent, the environment is still changed but no restart
            // happens.
            if (intent != null) {
                startActivity(IntentUtils.addClearBackstackFlags(intent))
            }
        }
    }

    /**
     * Writes each URL from env into its preference, then copies the preferences back into the
     * fields so the two match.
     */
    private fun resetUrls(env: BrandedMojioEnvironment) {
        context?.let {
            ENVIRONMENT_URL_IDENTITY.setValue(it, env.accountsUrl)
            ENVIRONMENT_URL_V1_API.setValue(it, env.getApiUrl(1))
            ENVIRONMENT_URL_LEGACY_API.setValue(it, env.getApiUrl())
            // The cast gives access to the extension functions declared on Environment, which
            // compute these URLs.
            ENVIRONMENT_URL_SF_API.setValue(it, (env as Environment).xMojioApiUrl(it))
            ENVIRONMENT_URL_PUSH.setValue(it, env.pushUrl)
            ENVIRONMENT_URL_SERVICE.setValue(it, (env as Environment).servicesApiUrl(it))
            ENVIRONMENT_URL_SERVICELINK.setValue(it, (env as Environment).servicelinkApiUrl(it))
            ENVIRONMENT_URL_WEBSOCKET.setValue(it, env.wsUrl)
            ENVIRONMENT_URL_IMAGE.setValue(it, (env as Environment).imagesApiUrl(it))
        }

        writeFromPreferenceToEditText()
    }

    private fun writeFromEditTextToPreference() {
        // Each field's text is stored under its own preference, so iteration order does not
        // matter; nothing is saved while the fragment has no context.
        editTextPreferenceMap.forEach {
            context?.let { context ->
                it.value.setValue(context, it.key.text.toString())
            }
        }
    }

    private fun writeFromPreferenceToEditText() {
        editTextPreferenceMap.forEach {
            // This is the reverse copy, and it is also skipped while the fragment is detached.
            context?.let { context ->
                it.key.setText(it.value.getValue(context))
            }
        }
    }

    private fun initializeCustomFields(root: View) {
        // Nine fields, each tied to the same URL preference that resetUrls writes.
        editTextPreferenceMap = hashMapOf(
            root.findViewById<EditText>(R.id.txt_environment_url_identity) to ENVIRONMENT_URL_IDENTITY,
            root.findViewById<EditText>(R.id.txt_environment_url_v1_api) to ENVIRONMENT_URL_V1_API,
            root.findViewById<EditText>(R.id.txt_environment_url_legacy_api) to ENVIRONMENT_URL_LEGACY_API,
            root.findViewById<EditText>(R.id.txt_environment_url_sf_api) to ENVIRONMENT_URL_SF_API,
            root.findViewById<EditText>(R.id.txt_environment_url_push) to ENVIRONMENT_URL_PUSH,
            root.findViewById<EditText>(R.id.txt_environment_url_service) to ENVIRONMENT_URL_SERVICE,
            root.findViewById<EditText>(R.id.txt_environment_url_servicelink) to ENVIRONMENT_URL_SERVICELINK,
            root.findViewById<EditText>(R.id.txt_environment_url_websocket) to ENVIRONMENT_URL_WEBSOCKET,
            root.findViewById<EditText>(R.id.txt_environment_url_image) to ENVIRONMENT_URL_IMAGE
        )

        writeFromPreferenceToEditText()
    }

    companion object {
        val TAG = "EnvironmentSwitchDialogFragment"

        /**
         * Creates a new instance of [EnvironmentSwitchDialogFragment]
         *
         * @return [EnvironmentSwitchDialogFragment]
         */
        fun newInstance(): EnvironmentSwitchDialogFragment {
            return EnvironmentSwitchDialogFragment()
        }
    }
}
