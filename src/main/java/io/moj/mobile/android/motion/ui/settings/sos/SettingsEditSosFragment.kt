/*
 * Keeps one SosContact as the working copy: the arguments seed it, a loader refreshes it when an
 * id is given, and edit dialogs change it one field at a time. The presenter only displays values
 * and reports taps. Each dialog's result comes back through onActivityResult, keyed by request
 * code. onSaveClicked checks the name and phone, and syncData then chooses update or create by
 * whether the contact has an id. On success the back stack is popped; on error Save is re-enabled
 * and the server's message is shown.
 */
package io.moj.mobile.android.motion.ui.settings.sos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import com.google.gson.Gson
import com.google.i18n.phonenumbers.NumberParseException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.SaveSosContactCallback
import io.moj.mobile.android.motion.data.loader.SosContactLoaderCallbacks
import io.moj.mobile.android.motion.ui.sos.SosNavigation
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.EditTextDialogFragment
import io.moj.motion.data.model.sos.SosContact
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response
import java.util.Locale

/**
 * Adds an SOS contact (from a name and phone picked from the phone's contacts) or edits a saved one
 * (from its id), and saves it: a new one is posted, a saved one put under its id.
 */
class SettingsEditSosFragment : BaseFragment(), SettingsEditSosPresenter.OnSettingsChangedListener,
        SosContactLoaderCallbacks.Listener, SaveSosContactCallback.Listener {

    /**
     * The copy that is shown and saved; whether it has an id decides between update and create in
     * syncData.
     */
    private val contact = SosContact()
    private var presenter: SettingsEditSosPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contact.name = arguments.string(ARG_NAME)
        contact.phoneNumber = arguments.string(ARG_PHONE)
        // An empty id counts as none, so the contact stays new and Save posts it.
        arguments.string(ARG_CONTACT_ID).takeIf { it.isNotEmpty() }?.let { contact.setId(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_edit_sos, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SosNavigation)?.setTitle(getString(R.string.settings_sos_contact_information))
        presenter = SettingsEditSosPresenter(view).apply {
            setOnSettingsChangedListener(this@SettingsEditSosFragment)
            setContactName(contact.name)
            setContactPhone(contact.phoneNumber)
        }
        // Only a saved contact is loaded, and the loaded values replace those from the arguments.
        contact.id?.let {
            LoaderManager.getInstance(this).initLoader(LOADER_ID_CONTACT,
                    SosContactLoaderCallbacks.newArguments(it),
                    SosContactLoaderCallbacks.newInstance(requireContext(), this))
        }
    }

    override fun onSosContactLoaded(sosContact: SosContact?) {
        // A null load result keeps the values from the arguments.
        sosContact ?: return
        contact.name = sosContact.name
        contact.phoneNumber = sosContact.phoneNumber
        presenter?.setContactName(contact.name)
        presenter?.setContactPhone(contact.phoneNumber)
    }

    /**
     * The name dialog capitalises each word.
     */
    override fun onNameChanged(name: String?) = showEditDialog(R.string.settings_sos_contact_name, name,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS, REQUEST_CODE_EDIT_NAME)

    // The dialog shows the country code beside the field and puts it in front of the result, so the field holds the rest.
    // A number that doesn't parse opens an empty field.
    override fun onPhoneChanged() = showEditDialog(R.string.settings_sos_contact_phone,
            try {
                PhoneUtils.getPhoneNumber(requireContext(), contact.phoneNumber, DEFAULT_COUNTRY)
            } catch (e: NumberParseException) {
                Log.e(TAG, "Error formatting SOS contact phone number '${contact.phoneNumber}'", e)
                ""
            },
            InputType.TYPE_CLASS_PHONE, REQUEST_CODE_EDIT_PHONE)

    /**
     * The dialog reports back to this fragment's onActivityResult with the given requestCode
     * through its target.
     */
    private fun showEditDialog(titleRes: Int, text: String?, inputType: Int, requestCode: Int) {
        EditTextDialogFragment.Builder(requireContext())
                .title(titleRes)
                .text(text.orEmpty())
                .positiveButton(R.string.save)
                .negativeButton(R.string.cancel)
                .inputType(inputType)
                .target(this, requestCode)
                .show(parentFragmentManager, EditTextDialogFragment.TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The edited text arrives in the RESULT_TEXT extra.
        val text = data?.getStringExtra("RESULT_TEXT")
        // A cancel or missing text leaves the contact unchanged.
        if (resultCode != Activity.RESULT_OK || text == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        when (requestCode) {
            REQUEST_CODE_EDIT_NAME -> {
                contact.name = text
                presenter?.setContactName(text)
            }
            REQUEST_CODE_EDIT_PHONE -> {
                // The dialog's whole result replaces the stored number.
                contact.phoneNumber = text
                presenter?.setContactPhone(text)
            }
        }
    }

    override fun onSaveClicked() {
        // The name is checked on the presenter and the phone on the contact; if either is missing,
        // no request is sent.
        if (presenter?.hasContactName() != true || contact.phoneNumber.isNullOrEmpty()) {
            // The presenter blocks Save once this returns; a refused form may be saved again.
            view?.post { presenter?.enableSaveButton(true) }
            dialogHelper?.showErrorMessageDialog(R.string.settings_sos_contact_information,
                    getString(R.string.settings_sos_contact_incomplete), true)
            return
        }
        syncData(REQUEST_CODE_API_SAVE)
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_SAVE -> {
                dialogHelper?.showProgress(R.string.saving)
                // A contact with an id is updated under that id and any other is posted as new;
                // SaveSosContactCallback reports back to the two listener methods below.
                val sfApi = get<MojioClient>().sfApi!!
                (contact.id?.let { sfApi.updateSosContact(it, contact) } ?: sfApi.saveSosContact(contact))
                        .enqueue(SaveSosContactCallback(this, requestCode, true))
            }
            else -> super.syncData(requestCode)
        }
    }

    override fun onApiSaveContactSuccess(contact: SosContact?) {
        dialogHelper?.dismissProgress()
        // Returns to the previous screen once the save succeeds.
        parentFragmentManager.popBackStack()
    }

    override fun onApiSaveContactError(call: Call<SosContact>, response: Response<SosContact>) {
        dialogHelper?.dismissProgress()
        // Re-enabled so the user can retry after the error.
        presenter?.enableSaveButton(true)
        // Shows the server's reason, such as a phone number of the wrong length.
        dialogHelper?.showErrorMessageDialog(R.string.dialog_title_network_error,
                getString(ErrorUtils.getErrorResId(Gson(), response, R.string.error_unknown)), true)
    }

    companion object {
        private const val ARG_NAME = "ARG_NAME"
        private const val ARG_PHONE = "ARG_PHONE"
        private const val ARG_CONTACT_ID = "ARG_CONTACT_ID"
        private const val LOADER_ID_CONTACT = 0
        private const val REQUEST_CODE_EDIT_NAME = 1
        private const val REQUEST_CODE_EDIT_PHONE = 2
        private const val REQUEST_CODE_API_SAVE = 3
        /**
         * Passed to PhoneUtils.getPhoneNumber along with the stored number when the phone dialog
         * opens.
         */
        private val DEFAULT_COUNTRY = Country(null, 1, Locale.US.country)

        /**
         * Used for a new contact picked from the phone's contacts; there is no id, so Save posts
         * it.
         */
        fun newInstance(name: String, phone: String) = SettingsEditSosFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_NAME, name)
                putString(ARG_PHONE, phone)
            }
        }

        /**
         * Used for a saved contact; its name and phone come from the loader.
         */
        fun newInstance(contactId: String) = SettingsEditSosFragment().apply {
            arguments = Bundle().apply { putString(ARG_CONTACT_ID, contactId) }
        }
    }
}
