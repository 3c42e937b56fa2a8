/*
 * Implements the account settings screen. It loads the user and the asset-device map through two
 * loaders and passes both to a SettingsAccountPresenter, which renders the view and reports taps
 * back through listener methods. Name, email and phone edits open text dialogs that target this
 * fragment with distinct request codes. onActivityResult routes each result to a validator, which
 * then sends a v2Api request wrapped in DataPersistingCallback. Nested callbacks hold the fragment
 * only weakly; they close the progress dialog and either close the edit dialog or show the server
 * error inside it. A phone change goes through SMS verification, then deletes the user's other
 * numbers and re-fetches the user. Logout confirms, shows a blocking progress dialog, optionally
 * deletes the device and then restarts at the splash screen.
 */
package io.moj.mobile.android.motion.ui.settings.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.loader.app.LoaderManager

import com.google.gson.Gson

import io.moj.java.sdk.model.EmailRequest
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.values.Email
import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.BaseCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.DeletePhoneNumberCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.settings.SettingsVM
import io.moj.mobile.android.motion.ui.settings.payment.list.PaymentActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.sms.SmsVerificationActivity
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.os.IntentUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.EditTextDialogFragment
import io.moj.motion.base.core.ILogoutCallback
import io.moj.motion.base.core.ProgressDialogFragment
import io.moj.motion.base.helper.ApptentiveManager
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.MeasurementUnit

import java.lang.ref.WeakReference
import java.util.ArrayList

import nl.qbusict.cupboard.Cupboard

import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import retrofit2.Call
import retrofit2.Response

/**
 * Besides presenter clicks, receives loader results, unit selection and phone-deletion outcomes,
 * so all of those listeners land on this one instance.
 */
class SettingsAccountFragment : SettingsFragment(), SettingsAccountPresenter.OnSettingsChangedListener, UnitSelectorDialogFragment.OnUnitSelectListener, UserLoaderCallbacks.Listener, DeletePhoneNumberCallback.Listener, AssetDeviceMapLoaderCallbacks.Listener {

    companion object {
        private val TAG = "SettingsAccountFragment";

        private val TAG_DIALOG_LOGOUT = "TAG_DIALOG_LOGOUT";

        /**
         * Extra key that the verification activity's result intent must use for the verified
         * number; any other key makes the changed-phone branch do nothing.
         */
        private val KEY_NEW_PHONE_NUMBER = "KEY_NEW_PHONE_NUMBER";

        /**
         * Loader ids only need to differ from each other within this fragment's LoaderManager.
         */
        private val LOADER_ID_USER = 0;
        private val LOADER_ID_ASSETS = 1;

        /**
         * Request codes must stay distinct because onActivityResult dispatches on them alone: 0 to
         * 3 tag dialog targets, 4 tags the SMS verification activity, and 5 is handed to
         * DeletePhoneNumberCallback.
         */
        private val REQUEST_CODE_LOGOUT = 0;
        private val REQUEST_CODE_EDIT_NAME = 1;
        private val REQUEST_CODE_EDIT_EMAIL = 2;
        private val REQUEST_CODE_EDIT_PHONE = 3;
        private val REQUEST_CODE_CHANGED_PHONE = 4;
        private val REQUEST_CODE_API_DELETE_PHONE = 5;

        private val ARG_USER_ID = "ARG_USER_ID";
        private val ARG_MENU = "ARG_MENU";

        /**
         * A user id is mandatory, because onCreate throws when it is absent; menu is passed
         * through to the presenter unchanged.
         */
        fun newInstance(userId: String, menu: Int): SettingsAccountFragment {
            val arguments = newArguments(userId, menu);

            val fragment = SettingsAccountFragment();
            fragment.arguments = arguments;

            return fragment;
        }

        /**
         * Also usable on its own to build arguments for a fragment created elsewhere, with the
         * same keys newInstance relies on.
         */
        fun newArguments(userId: String, menu: Int): Bundle {
            return Bundle().apply {
                putString(ARG_USER_ID, userId)
                putInt(ARG_MENU, menu)
            }
        }
    }

    /**
     * Set in onCreate from the arguments; every API call below is made against this id, not the
     * loaded user's.
     */
    private lateinit var userId: String;

    /**
     * Scoped to the host activity through Koin, so it is shared with sibling screens; here it is
     * only used to delete the device on logout.
     */
    private val viewModel: SettingsVM by sharedViewModel();

    /**
     * Created in onCreateView, so loader and listener callbacks must not arrive before the view
     * exists or this access throws.
     */
    private lateinit var presenter: SettingsAccountPresenter;

    /**
     * Last user delivered by the loader and null until then; email updates are silently skipped
     * and phone duplicate checks are skipped while it is null.
     */
    private var user: User? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        userId = requireArguments().getString(ARG_USER_ID)!!;
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_account, container, false);

        // Falls back to menu 0 when arguments are missing.
        val menu = arguments?.getInt(ARG_MENU) ?: 0;
        val manager = getDefaultScope().get<FlavourManager>();

        presenter = SettingsAccountPresenter(view, menu, manager);
        presenter.setOnSettingsChangedListener(this);

        return view;
    }

    override val titleResId: Int
        get() = R.string.settings_account_title

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState);

        // restartLoader discards any earlier loader for that id and loads again each time the
        // activity is created, so the presenter always receives a fresh load.
        LoaderManager.getInstance(this).restartLoader(LOADER_ID_USER, UserLoaderCallbacks.newArguments(userId), UserLoaderCallbacks(requireContext(), this));
        LoaderManager.getInstance(this).restartLoader(LOADER_ID_ASSETS, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this));
    }

    /**
     * The first-load flag is ignored; every delivery is forwarded the same way.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        presenter.onAssetDeviceMapLoaded(assetDeviceMap);
    }

    override fun onResume() {
        super.onResume();

        // After recreation the edit dialog may still point at the old fragment instance;
        // re-targeting it here, with its original request code, makes its result reach this
        // instance's onActivityResult.
        val dialogHelper = dialogHelper;
        val dialog = if (dialogHelper == null) null else dialogHelper.getDialog(EditTextDialogFragment.TAG);
        dialog?.setTargetFragment(this, dialog.targetRequestCode);
    }

    override fun getBackTappedEvent(): Event {
        return Event.ACCOUNT_BACK_TAPPED;
    }

    override fun onUserLoaded(user: User?) {
        this.user = user;

        presenter.setUser(user);
    }

    /**
     * autoDismiss(false) keeps the dialog open after Save so that validation and server errors can
     * be shown in it; it closes only from UpdateNameCallback on success.
     */
    override fun onNameClicked(user: User?) {
        trackEvent(Event.ACCOUNT_NAME_TAPPED)

        context?.let {
            EditTextDialogFragment.Builder(it)
                    .title(R.string.settings_account_name)
                    .text(if (user == null) "" else UserUtils.getName(user))
                    .positiveButton(R.string.save)
                    .negativeButton(R.string.cancel)
                    .autoDismiss(false)
                    .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                    .target(this, REQUEST_CODE_EDIT_NAME)
                    .show(parentFragmentManager, EditTextDialogFragment.TAG)
        }
    }

    override fun onDevicesClicked() {
        trackEvent(Event.NAVIGATION_MENU_DEVICES_TAPPED)

        startActivity(context?.let { SettingsActivity.newDevicesIntent(it) });
    }

    /**
     * Splits the trimmed name at its first space. Example: "  Ana  Maria Lopez " becomes "Ana
     * Maria Lopez", index 3, first name "Ana" and last name "Maria Lopez" after the second trim;
     * "Ana" alone gives first "Ana" and last "". An empty or blank result shows an error and sends
     * nothing.
     */
    private fun onNameUpdated(result: String) {
        val name = result.trim();

        if (TextUtils.isEmpty(name)) {
            dialogHelper?.setEditDialogError(R.string.settings_account_dialog_empty_name);

            return;
        }

        // A new User carries only the two names; both start as "" so a one-word name sends an
        // empty last name rather than leaving it unset.
        val userToSend = User();
        userToSend.firstName = "";
        userToSend.lastName = "";

        val index = name.indexOf(" ");
        if (index > -1) {
            userToSend.firstName = name.substring(0, index);
            userToSend.lastName = name.substring(index + 1, name.length).trim { it <= ' ' };
        } else {
            userToSend.firstName = name;
        }

        // The progress dialog is shown right after enqueuing; UpdateNameCallback dismisses it on
        // both response and failure.
        getDefaultScope().get<MojioClient>().v2Api?.updateUser(userId, userToSend)?.enqueue(DataPersistingCallback.wrap(requireContext(), UpdateNameCallback(this)));

        dialogHelper?.showProgress(R.string.updating);
    }

    /**
     * Pre-fills the user's default email, or an empty field when there is none or the user is not
     * loaded yet.
     */
    override fun onEmailClicked(user: User?) {
        trackEvent(Event.ACCOUNT_EMAIL_TAPPED)

        context?.let {
            EditTextDialogFragment.Builder(it)
                    .title(R.string.settings_account_dialog_title_email)
                    .text(UserUtils.getDefaultEmail(user) ?: "")
                    .positiveButton(R.string.save)
                    .negativeButton(R.string.cancel)
                    .autoDismiss(false)
                    .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .target(this, REQUEST_CODE_EDIT_EMAIL)
                    .show(parentFragmentManager, EditTextDialogFragment.TAG)
        }
    }

    /**
     * The field always starts empty, unlike name and email, so the user types the full number.
     */
    override fun onPhoneClicked(user: User?) {
        trackEvent(Event.ACCOUNT_MOBILE_NUMBER_TAPPED)

        context?.let {
            EditTextDialogFragment.Builder(it)
                    .title(R.string.add_update_phone_update_phone)
                    .text("")
                    .description(R.string.phone_footer)
                    .positiveButton(R.string.save)
                    .negativeButton(R.string.cancel)
                    .autoDismiss(false)
                    .inputType(InputType.TYPE_CLASS_PHONE)
                    .target(this, REQUEST_CODE_EDIT_PHONE)
                    .show(parentFragmentManager, EditTextDialogFragment.TAG)
        }
    }

    override fun onEmergencyContactsClicked() {
        settingsActivity.onSosSelected();
    }

    override fun onExportTripsClicked(user: User?) {
        trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_TAPPED)
        settingsActivity.onExportTripSelected();
    }

    override fun onPaymentClicked() {
        trackEvent(Event.NAVIGATION_MENU_PAYMENT_METHODS_TAPPED)
        startActivity(PaymentActivity.newIntent(requireContext(), false))
    }

    /**
     * Trims and validates before any request; an invalid address leaves the dialog open with an
     * error. The request is sent only once a user is loaded, because UpdateEmailCallback is
     * constructed with it.
     */
    private fun onEmailUpdated(email: String) {
        val trimmedEmail = email.trim();

        if (!ValidationUtils.isEmailValid(trimmedEmail)) {
            dialogHelper?.setEditDialogError(R.string.sign_up_error_invalid_email);

            return;
        }

        user?.let {
            getDefaultScope().get<MojioClient>().v2Api?.updateEmail(userId, EmailRequest(trimmedEmail))?.enqueue(DataPersistingCallback.wrap(requireContext(), UpdateEmailCallback(this, it)));

            dialogHelper?.showProgress(R.string.updating);
        }
    }


    private fun onPhoneUpdated(phoneNumber: String) {
        // The number is normalized with formatServer before validation, so both the check and the
        // duplicate comparison see the server form.
        val formatted = PhoneUtils.formatServer(phoneNumber.trim { it <= ' ' })
        val context = context ?: return

        // Validate
        val errorMessage = ValidationUtils.validatePhoneNumber(context, formatted)
        // validatePhoneNumber returns a message for invalid input and null when the number is
        // acceptable.
        if (errorMessage != null) {
            dialogHelper?.setEditDialogError(errorMessage)
            return
        }
        // Rejects a number the loaded user already has, compared case-insensitively; null entries
        // in the list are skipped.
        user?.let {
            it.phoneNumbers?.let { existingPhoneNumbers ->
                for (existingPhoneNumber in existingPhoneNumbers) {
                    if (!SanityUtils.isNull(existingPhoneNumber)) {
                        if (existingPhoneNumber.phoneNumber.equals(formatted, true)) {
                            dialogHelper?.setEditDialogError(R.string.add_update_phone_same_number_error)
                            return
                        }
                    }
                }
            }
        }
        // API call
        getDefaultScope().get<MojioClient>().v2Api?.addUpdatePhone(userId, formatted, true)?.enqueue(DataPersistingCallback.wrap(requireContext(), UpdatePhoneCallback(this)));
        // The response goes to UpdatePhoneCallback, which starts SMS verification on success.
        dialogHelper?.showProgress(R.string.updating)
    }

    /**
     * Verification runs in its own activity; its result comes back under
     * REQUEST_CODE_CHANGED_PHONE.
     */
    private fun onUnverifiedPhoneAdded(newPhoneNumber: String) {
        context?.let {
            val intent = SmsVerificationActivity.newIntent(it, userId, newPhoneNumber, false)
            startActivityForResult(intent, REQUEST_CODE_CHANGED_PHONE)
        }
    }

    /**
     * Passes no inner callback, so the only effect of the response is what DataPersistingCallback
     * persists.
     */
    private fun syncUser() {
        // fetches the user again and persists the result
        getDefaultScope().get<MojioClient>().v2Api?.getUser(userId)?.enqueue(DataPersistingCallback(requireContext(), this.TAG, "GetUser"))
    }

    /**
     * Logout itself only happens once the dialog returns RESULT_OK under REQUEST_CODE_LOGOUT.
     */
    override fun onLogout(user: User?) {
        trackEvent(Event.ACCOUNT_SIGNOUT_TAPPED)

        context?.let {
            AlertDialogFragment.Builder(it)
                    .title(R.string.settings_account_dialog_title_logout)
                    .message(R.string.settings_account_dialog_message_logout)
                    .cancelable(true)
                    .positiveButton(R.string.settings_account_dialog_button_positive_logout)
                    .negativeButton(R.string.cancel)
                    .target(this, REQUEST_CODE_LOGOUT)
                    .show(parentFragmentManager, TAG_DIALOG_LOGOUT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);

        when (requestCode) {
            // On a verified number the presenter shows it at once, the user is re-fetched, and
            // every other number is deleted.
            REQUEST_CODE_CHANGED_PHONE -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    data.getStringExtra(KEY_NEW_PHONE_NUMBER)?.let { phoneNumber ->
                        presenter.updatePhoneNumber(phoneNumber)
            // refresh the user from the server
            syncUser()

            // The cached user here is still the one loaded before syncUser's response, so its list
            // holds the numbers from before verification. Example: numbers A and B with verified C
            // queues deletes for A and B.
            user?.let { thisUser ->
                thisUser.phoneNumbers?.let {
                    // every other phone number of the user is deleted
                    var phoneNumbersToDelete = ArrayList<PhoneNumber>()
                    for (existingPhoneNumber in it) {
                        if (existingPhoneNumber.phoneNumber != phoneNumber) {
                            phoneNumbersToDelete.add(existingPhoneNumber)
                        }
                    }

                    for (phoneNumberToDelete in phoneNumbersToDelete) {
                        // Every delete reports to this fragment, and both its success and error
                        // handlers call syncUser, so there is one extra fetch per deleted number.
                        getDefaultScope().get<MojioClient>()?.v2Api?.deletePhone(userId, phoneNumberToDelete.phoneNumber)
                                ?.enqueue(DataPersistingCallback.wrap(requireContext().app, DeletePhoneNumberCallback(this, REQUEST_CODE_API_DELETE_PHONE, true)))
                    }
                }
            }
                    }
                }
            }
            // The progress dialog is not cancelable, so the user cannot interact while the logout
            // runs.
            REQUEST_CODE_LOGOUT -> {
                if (Activity.RESULT_OK == resultCode) {
                    context?.let {
                        ProgressDialogFragment.Builder(it)
                                .cancelable(false)
                                .message(R.string.settings_account_dialog_message_logging_out)
                                .show(parentFragmentManager, ProgressDialogFragment.TAG)
                        // A missing terminal id becomes "" and skips the device deletion; logout
                        // proceeds either way.
                        val terminalId = Preference.TERMINAL_UUID.getValue(requireContext()) ?: ""
                        if (terminalId.isNotEmpty()) {
                            viewModel.deleteDevice(terminalId);
                        }
                        // LogoutCallback clears the backstack and opens the splash screen when
                        // logout completes.
                        requireContext().app.logout(LogoutCallback(this))
                    }
                }
            }

            REQUEST_CODE_EDIT_NAME -> {
                if (Activity.RESULT_OK == resultCode) {
                    trackEvent(Event.ACCOUNT_NAME_EDIT_NAME_SAVE_TAPPED)

                    // A missing "RESULT_TEXT" becomes "", which onNameUpdated rejects as empty
                    // with an error in the dialog.
                    onNameUpdated(data?.getStringExtra("RESULT_TEXT") ?: "");
                } else {
                    trackEvent(Event.ACCOUNT_NAME_EDIT_NAME_BACK_TAPPED)
                }
            }
            REQUEST_CODE_EDIT_EMAIL -> {
                if (Activity.RESULT_OK == resultCode) {
                    trackEvent(Event.ACCOUNT_EMAIL_EDIT_EMAIL_SAVE_TAPPED)

                    // A missing text becomes "", which fails email validation instead of sending a
                    // request.
                    onEmailUpdated(data?.getStringExtra("RESULT_TEXT") ?: "");
                } else {
                    trackEvent(Event.ACCOUNT_EMAIL_EDIT_EMAIL_BACK_TAPPED)
                }
            }
            // Unlike name and email, phone results are not tracked, and a cancel does nothing.
            REQUEST_CODE_EDIT_PHONE -> {
                if (Activity.RESULT_OK == resultCode) {
                    onPhoneUpdated(data?.getStringExtra("RESULT_TEXT") ?: "")
                }
            }
        }
    }

    override fun onMetricsClicked() {
        trackEvent(Event.ACCOUNT_MEASUREMENT_UNITS_TAPPED)

        context?.let {
            // The dialog appears only when the stored preference maps to a known unit; if fromKey
            // returns null the tap has no visible effect.
            MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(it))?.let { measurementUnit ->
                with(UnitSelectorDialogFragment.newInstance(measurementUnit)) {
                    // Inside with, this is the dialog, so the fragment must be named through the
                    // qualified this.
                    setListener(this@SettingsAccountFragment)
                    show(this@SettingsAccountFragment.parentFragmentManager, UnitSelectorDialogFragment.TAG)
                }
            }
        };
    }


    /**
     * After saving the unit key, a change is signalled on the content URI of every entity Cupboard
     * has registered, so observers of stored data can reload under the new unit; the presenter is
     * updated even when there is no context.
     */
    override fun onUnitSelected(unit: MeasurementUnit) {
        context?.let { context ->
            Preference.MEASUREMENT_UNIT.setValue(context, unit.key)

            getDefaultScope().get<Cupboard>().registeredEntities?.forEach { entity ->
                context.contentResolver.notifyChange(ContentUri.forEntity(entity), null)
            }
        }

        presenter.setMeasurementUnit(unit);
    }

    override fun onDeleteAccountClicked() {
        settingsActivity.onDeleteAccountSelected()
    }

    /**
     * Success and failure both re-fetch the user, so the list shown matches the server whichever
     * way a delete ends.
     */
    override fun onApiDeletePhoneSuccess(devices: MessageResponse?) {
        syncUser()
    }

    override fun onApiDeletePhoneError(call: Call<MessageResponse>?, response: Response<MessageResponse>?) {
        syncUser()
    }

    /**
     * Holds the fragment through a WeakReference so a pending request does not keep it alive; if
     * the fragment is gone when the response arrives, nothing happens.
     */
    private class UpdateNameCallback(parent: SettingsAccountFragment) : BaseCallback<User>(parent, -1, true) {

        val parentRef: WeakReference<SettingsAccountFragment> = WeakReference<SettingsAccountFragment>(parent)

        /**
         * The progress dialog is dismissed first in every outcome. On success the edit dialog
         * closes; on error the response is mapped to a string resource, falling back to
         * error_unknown, and shown in the still-open dialog.
         */
        override fun onCallbackResponse(call: Call<User>, response: Response<User>) {
            parentRef.get()?.let {
                it.dialogHelper?.dismissProgress()

                if (response.isSuccessful) {
                    it.dialogHelper?.dismiss(EditTextDialogFragment.TAG);
                } else {
                    it.context?.app?.let { app ->
                        it.dialogHelper?.let { dialogHelper ->
                            val errorResId = ErrorUtils.getErrorResId(app.getDefaultScope().get<Gson>(), response, R.string.error_unknown)
                            // The max-length error is reformatted to include the field label, so
                            // the message names the name field.
                            val errorText = if (errorResId == R.string.error_max_length) {
                                parentRef.get()?.getString(R.string.error_field_max_length, it.getString(R.string.settings_account_name))
                            } else {
                                it.getString(errorResId)
                            };

                            dialogHelper.setEditDialogError(errorText ?: "");
                        }
                    }
                }
            };
        }

        /**
         * On a transport failure only the progress dialog closes before BaseCallback's own
         * handling; the edit dialog stays open for a retry.
         */
        override fun onCallbackFailure(call: Call<User>, t: Throwable) {
            parentRef.get()?.let {
                it.dialogHelper?.dismissProgress()

                super.onCallbackFailure(call, t)
            }
        }

    }

    /**
     * The email response carries no User, so on success the fragment re-fetches the user to pick
     * up the change.
     */
    private class UpdateEmailCallback(parent: SettingsAccountFragment, val user: User) : BaseCallback<Email>(parent, -1, true) {

        val parentRef: WeakReference<SettingsAccountFragment> = WeakReference<SettingsAccountFragment>(parent)

        override fun onCallbackResponse(call: Call<Email>, response: Response<Email>) {
            parentRef.get()?.let {
                it.dialogHelper?.dismissProgress()

                if (response.isSuccessful) {
                    // Closing the dialog and then syncing makes the persisted user reflect the new
                    // email.
                    it.dialogHelper?.dismiss(EditTextDialogFragment.TAG);
                    it.syncUser();
                } else {
                    it.trackEvent(Event.ACCOUNT_EMAIL_EDIT_EMAIL_ERROR_INVALID_EMAIL)
                    it.context?.app?.let { app ->
                        it.dialogHelper?.setEditDialogError(ErrorUtils.getErrorResId(app.getDefaultScope().get<Gson>(), response, R.string.error_unknown));
                    }
                }
            };
        }

        override fun onCallbackFailure(call: Call<Email>, t: Throwable) {
            parentRef.get()?.let {
                it.dialogHelper?.dismissProgress()

                super.onCallbackFailure(call, t)
            }
        }

    }

    /**
     * On success the edit dialog closes and verification starts with the number the server
     * returned, which may differ from the typed text; the non-null assertion throws if the body or
     * its number is missing. Errors use a parameterized message built from the response.
     */
    private class UpdatePhoneCallback(parent: SettingsAccountFragment) : BaseCallback<PhoneNumber>(parent, -1, true) {

        val parentRef: WeakReference<SettingsAccountFragment> = WeakReference<SettingsAccountFragment>(parent)

        override fun onCallbackResponse(call: Call<PhoneNumber>, response: Response<PhoneNumber>) {
            parentRef.get()?.let {
                it.dialogHelper?.dismissProgress()

                if (response.isSuccessful) {
                    it.dialogHelper?.dismiss(EditTextDialogFragment.TAG)
                    it.onUnverifiedPhoneAdded(response.body()?.phoneNumber!!)
                } else {
                    it.trackEvent(Event.ACCOUNT_MOBILE_NUMBER_EDIT_MOBILE_NUMBER_ERROR_INVALID_NUMBER)
                    it.context?.app?.let { app ->
                        it.dialogHelper?.setEditDialogError(ErrorUtils.getParameterizedErrorMessage(app.getDefaultScope().get<Gson>(), response, R.string.error_unknown, app));
                    }
                }
            };
        }

        /**
         * Same failure path as the other update callbacks: progress closed, edit dialog left open.
         */
        override fun onCallbackFailure(call: Call<PhoneNumber>, t: Throwable) {
            parentRef.get()?.let {
                it.dialogHelper?.dismissProgress()

                super.onCallbackFailure(call, t)
            }
        }

    }

    /**
     * Runs once app logout finishes, using only a weak reference, so each step is skipped if the
     * fragment has already been released.
     */
    private class LogoutCallback(parent: SettingsAccountFragment) : ILogoutCallback {

        val parentRef: WeakReference<SettingsAccountFragment> = WeakReference<SettingsAccountFragment>(parent)

        /**
         * Clears the stored device versions kept by the flavour manager, then, if a context
         * remains, opens the splash screen with backstack-clearing flags and finally logs out the
         * helper manager from the default scope.
         */
        override fun onLogout() {
            parentRef.get()?.let {
                it.getDefaultScope().get<FlavourManager>()?.mojioMR1Manager?.clearMojiosVersions()
            }

            parentRef.get()?.context?.let {
                SplashActivityFeatureNavigator(it).newIntent()?.let { intent ->
                    parentRef.get()?.startActivity(IntentUtils.addClearBackstackFlags(intent))
                }

                parentRef.get()?.let {
                    it.getDefaultScope().get<ApptentiveManager>()?.logout()
                }
            }
        }
    }
}
