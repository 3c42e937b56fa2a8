/*
 * Shows the SOS contacts and the SOS message and keeps both in step with the backend. The contact
 * list is refetched through syncData on every resume and handed to the adapter. The message
 * reaches the editor through the loader started in onViewCreated and through the answer to a save.
 * Tapping rows toggles them in selectedContacts, which drives the delete button. Deleting sends
 * one request per selected id and reloads the list once every request has answered. Adding goes
 * through the system phone picker, and onActivityResult passes the picked name and number to the
 * host's SosNavigation.
 */
package io.moj.mobile.android.motion.ui.settings.sos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetSosContactsCallback
import io.moj.mobile.android.motion.data.callback.SaveSosMessageCallback
import io.moj.mobile.android.motion.data.callback.SosContactsDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.SosMessageLoaderCallbacks
import io.moj.mobile.android.motion.ui.sos.SosNavigation
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.data.model.sos.SosContact
import io.moj.motion.data.model.sos.SosMessage
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The SOS contacts and the SOS message: add a contact from the phone's contacts, open one to edit,
 * select contacts to delete, and save the message. The message shown is the stored one, which the backend's answers
 * (on opening and on saving) replace.
 */
class SettingsSosFragment : BaseFragment(), SettingsSosListAdapter.OnSosContactClickedListener,
        GetSosContactsCallback.Listener, SaveSosMessageCallback.Listener, SosMessageLoaderCallbacks.Listener {

    private val adapter = SettingsSosListAdapter()
    /**
     * Contacts marked for deletion, in the order they were marked. onDeleteSelected toggles
     * entries in it and deleteSelectedContacts empties it.
     */
    private val selectedContacts = ArrayList<SosContact>()
    /**
     * Null until onViewCreated builds it from the view. Every use goes through ?., so calls made
     * before that do nothing.
     */
    private var messagePresenter: SettingsSosMessagePresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_sos, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SosNavigation)?.setTitle(getString(R.string.settings_sos_title))
        adapter.setOnItemSelectedListener(this)
        view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SettingsSosFragment.adapter
        }
        messagePresenter = SettingsSosMessagePresenter(view.findViewById<EditText>(R.id.edit_text),
                view.findViewById<TextView>(R.id.txt_message))
        view.findViewById<View>(R.id.btn_add_update).setOnClickListener {
            // Picking from phone rows rather than whole contacts makes the returned uri point at
            // one number row. onActivityResult can then read DISPLAY_NAME and NUMBER from it.
            startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                    REQUEST_CODE_PICK_CONTACT)
        }
        view.findViewById<View>(R.id.btn_delete).setOnClickListener { deleteSelectedContacts() }
        view.findViewById<View>(R.id.btn_save).setOnClickListener { syncData(REQUEST_CODE_API_SAVE_MESSAGE) }
        // initLoader reuses an existing loader with this id across re-creation instead of starting
        // a new one.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_MESSAGE, Bundle.EMPTY,
                SosMessageLoaderCallbacks.newInstance(requireContext(), this))
        // No listener of this screen is attached to this request. The message is shown only
        // through onSosMessageLoaded and the save answer.
        get<MojioClient>().sfApi!!.getSosMessages().enqueue(DataPersistingCallback(requireContext(), TAG, "GetSosMessages"))
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume means that returning from the add or edit screen shows their
        // changes.
        syncData(REQUEST_CODE_API_GET_CONTACTS)
    }

    override fun syncData(requestCode: Int) {
        val sfApi = get<MojioClient>().sfApi!!
        when (requestCode) {
            REQUEST_CODE_API_GET_CONTACTS ->
                sfApi.getSosContacts().enqueue(SosContactsDataPersistingCallback(requireContext().app,
                        GetSosContactsCallback(this, requestCode, false)).withDelete(SosContact::class.java))
            // When getUpdatedMessageData returns null, the save is skipped entirely: no keyboard
            // closing, no progress dialog and no request.
            REQUEST_CODE_API_SAVE_MESSAGE -> messagePresenter?.getUpdatedMessageData()?.let {
                messagePresenter?.closeKeyboard()
                // The progress shown here is dismissed by both onApiSaveSosMessageSuccess and
                // onApiSaveSosMessageError.
                dialogHelper?.showProgress(R.string.saving)
                sfApi.saveSosMessage(it).enqueue(DataPersistingCallback.wrap(requireContext(), SaveSosMessageCallback(this, requestCode, true)))
            }
            else -> super.syncData(requestCode)
        }
    }

    override fun onApiGetSosContactsSuccess(contacts: Array<SosContact>?) {
        adapter.populateContactList(contacts?.toList())
    }

    override fun onApiGetSosContactsError(call: Call<Array<SosContact>>, response: Response<Array<SosContact>>?) {
        // On error the adapter is given null in place of the contacts it showed.
        adapter.populateContactList(null)
    }

    override fun onSosMessageLoaded(sosMessage: SosMessage?) {
        messagePresenter?.setMessageData(sosMessage)
    }

    override fun onApiSaveSosMessageSuccess(contact: SosMessage?) {
        dialogHelper?.dismissProgress()
        // The backend's answer to the save replaces whatever the editor shows.
        messagePresenter?.setMessageData(contact)
    }

    override fun onApiSaveSosMessageError(call: Call<SosMessage>, response: Response<SosMessage>) {
        dialogHelper?.dismissProgress()
    }

    override fun onSosContactClicked(contact: SosContact) {
        // Taps on contacts without an id are ignored.
        contact.id?.let { (activity as? SosNavigation)?.onSosContactSelected(it) }
    }

    override fun onDeleteSelected(contact: SosContact): List<SosContact> {
        // Works as a toggle: a contact already in the list is removed, otherwise it is added,
        // using SosContact's equals. Example: tapping A, then B, then A again leaves [B] and keeps
        // the delete button visible.
        if (!selectedContacts.remove(contact)) selectedContacts.add(contact)
        view?.findViewById<View>(R.id.btn_delete)?.visibility =
                if (selectedContacts.isEmpty()) View.GONE else View.VISIBLE
        // A copy is returned, so the adapter never holds the live list that later toggles and
        // clear() change.
        return ArrayList(selectedContacts)
    }

    private fun deleteSelectedContacts() {
        val sfApi = get<MojioClient>().sfApi!!
        // Counts answers, not successes. Failures call onDeleted too, so the list is reloaded once
        // every request has answered, whatever the outcome.
        var remaining = selectedContacts.size
        selectedContacts.mapNotNull { it.id }.forEach { id ->
            sfApi.deleteSosContact(id).enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) = onDeleted()
                override fun onFailure(call: Call<Void>, t: Throwable) = onDeleted()
                private fun onDeleted() {
                    // Answers can arrive after the fragment is detached. isAdded keeps syncData,
                    // which calls requireContext, from running then.
                    if (--remaining == 0 && isAdded) syncData(REQUEST_CODE_API_GET_CONTACTS)
                }
            })
        }
        // The selection is cleared at once, before any answer arrives. The ids were already copied
        // out by mapNotNull, so clearing does not affect the requests.
        selectedContacts.clear()
        adapter.setupSelectedContacts(emptyList())
        view?.findViewById<View>(R.id.btn_delete)?.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Anything other than a successful pick that carries a uri is left to the superclass.
        if (requestCode != REQUEST_CODE_PICK_CONTACT || resultCode != Activity.RESULT_OK || uri == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        requireContext().contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use {
            // Only the first row is read, and an empty cursor does nothing. Null columns become
            // empty strings. use closes the cursor even if reading throws.
            if (it.moveToFirst()) {
                (activity as? SosNavigation)?.onSosContactSelected(it.getString(0).orEmpty(), it.getString(1).orEmpty())
            }
        }
    }

    companion object {
        private const val LOADER_ID_MESSAGE = 0
        private const val REQUEST_CODE_API_GET_CONTACTS = 1
        private const val REQUEST_CODE_API_SAVE_MESSAGE = 2
        private const val REQUEST_CODE_PICK_CONTACT = 3

        fun newArguments() = Bundle()

        fun newInstance() = SettingsSosFragment().apply { arguments = newArguments() }
    }
}
