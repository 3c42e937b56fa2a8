/*
 * Shows the user's payment methods, passes a tapped one back to the host activity when it is in
 * select mode, and deletes several at once through a contextual action bar. On each resume it
 * restarts a local list loader and also requests the list from the server; the loader result
 * drives the screen, and a sync state machine decides when the refresh spinner stops. Deletion
 * runs in this order: checkbox clicks fill checkedItems, the delete button opens a confirmation
 * dialog whose result comes back through onActivityResult, onDelete sends one request per id, and
 * counterRemove counts down until the last success shows a snackbar and fetches the list again.
 * Network callbacks hold the fragment weakly and drop results unless it is resumed.
 */
package io.moj.mobile.android.motion.ui.settings.payment.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.ListLoader
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.android.motion.ui.settings.payment.addupdate.PaymentAddUpdateActivity
import io.moj.mobile.android.motion.ui.shared.DataSyncStateMachine
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.shared.AlertDialogFragment
import io.moj.motion.base.util.DialogUtils

import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

class PaymentMethodsFragment : PaymentFragment(),
    PaymentMethodsAdapter.PaymentListListener,
    ActionMode.Callback,
    View.OnClickListener {
    override fun getBackTappedEvent(): Event {
        return Event.PAYMENT_BACK_TAPPED
    }

    /**
     * Ids of the checked payment methods. Checkbox clicks fill it, finishActionMode empties it,
     * and onDelete iterates it to send one delete request per entry.
     */
    private val checkedItems: LinkedList<String> = LinkedList<String>()
    /**
     * Number of delete requests still outstanding. onDelete sets it, each successful response
     * decrements it, and any failed request sets it to 0.
     */
    private val counterRemove = AtomicInteger()
    private lateinit var paymentMethodsPresenter: PaymentMethodsPresenter
    private lateinit var root: View
    /**
     * While selecting, this is the count shown in the action bar title. onDelete overwrites it
     * with checkedItems.size so the snackbar reports the size of the batch.
     */
    private var numRemoved = 0
    /**
     * Reset on every resume, then fed by both the loader (loadedFromDatabase) and the server
     * callback (loadedFromServer). Its isDataFullySynced flag decides when the spinner stops.
     */
    private val syncState: DataSyncStateMachine = DataSyncStateMachine()
    /**
     * Non-null only while the contextual bar is shown, so it also serves as the "in remove state"
     * flag for title updates.
     */
    private var contextualActionBar: ActionMode? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private val paymentMethodsLoaderCallbacks: LoaderManager.LoaderCallbacks<List<PaymentMethod>?> =
        object : LoaderManager.LoaderCallbacks<List<PaymentMethod>?> {
            override fun onLoadFinished(
                loader: Loader<List<PaymentMethod>?>,
                data: List<PaymentMethod>?
            ) {
                // A null result changes nothing: the sync state is not updated and the spinner
                // keeps running.
                if (data != null) {
                    syncState.loadedFromDatabase(!data.isEmpty())
                    onPaymentMethodsLoaded(data)
                    updateLoadingStatus()
                }
            }

            override fun onLoaderReset(loader: Loader<List<PaymentMethod>?>) {
                // No-op.
            }

            override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<PaymentMethod>?> {
                // Uses context!!, so this throws if the fragment is detached. It is only reached
                // through restartLoader in onResume.
                return ListLoader<PaymentMethod>(context!!, PaymentMethod::class.java)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_payment_methods_layout, container, false)
        swipeRefreshLayout = root.findViewById(R.id.refresh_layout)
        SwipeRefreshLayoutUtils.setColorScheme(swipeRefreshLayout)
        paymentMethodsPresenter = PaymentMethodsPresenter(root, this)
        return root
    }

    /**
     * A recreated confirmation dialog still points at the old fragment instance. Re-targeting it
     * here lets its result reach this instance's onActivityResult under the remove request code.
     */
    override fun onResume() {
        super.onResume()
        // Find an existing instance of the dialog, if any.
        val deleteDialog =
            parentFragmentManager.findFragmentByTag(TAG_REMOVAL_CONFIRMATION_DIALOG)
        // Update the listener for the dialog.
        if (deleteDialog != null && deleteDialog.isResumed) {
            deleteDialog.setTargetFragment(
                this,
                REQUEST_CODE_REMOVE_PAYMENT_METHOD
            )
        }
        // The sync state is reset before the loader and the network request start, so flags left
        // from an earlier resume cannot stop the new spinner early.
        syncState.reset()
        SwipeRefreshLayoutUtils.startRefreshing(swipeRefreshLayout)
        // restartLoader rather than initLoader, so a fresh query runs on every resume even when a
        // loader with this id already exists.
        LoaderManager.getInstance(this)
            .restartLoader(
                LOADER_ID_PAYMENT_METHODS,
                Bundle.EMPTY,
                paymentMethodsLoaderCallbacks
            )
        getPaymentMethods()
    }

    override val screenTitle: String
        get() = getString(R.string.payment_methods_screen_title)

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(
            R.menu.menu_delete,
            menu
        )
        // The delete entry uses an action view, so its clicks reach onClick here.
        // onActionItemClicked returns false and handles nothing.
        menu.findItem(R.id.delete).actionView.setOnClickListener(this)
        return true
    }

    override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return false
    }

    /**
     * Runs when the bar is closed from outside this code, for example by back. It leaves remove
     * state so the fab, the selection and the presenter go back to normal.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        onRemoveState(false)
        contextualActionBar = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_ADD_CARD -> if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK that is not an "added" result shows no snackbar.
                if (PaymentAddUpdateActivity.isResultOkPaymentAddedResult(data)) {
                    ThemedSnackbar.DEFAULT.make(
                        root,
                        R.string.payment_credit_card_save_snackbar_message,
                        Snackbar.LENGTH_LONG
                    )
                        .show()
                }
            }
            // The progress dialog shown here is dismissed later by a list load or by the result of
            // the list request.
            REQUEST_CODE_REMOVE_PAYMENT_METHOD -> if (resultCode == Activity.RESULT_OK) {
                dialogHelper?.showProgress(R.string.payment_deleting_progress_msg)
                onDelete()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_delete) {
            // With nothing selected, only a toast appears. The confirmation dialog needs at least
            // one checked item.
            if (SanityUtils.isEmpty(checkedItems)) {
                // Nothing is selected.
                trackEvent(Event.PAYMENT_EDIT_DELETE_TAPPED)
                Toast.makeText(
                    context,
                    getString(R.string.payment_nothing_selection_msg),
                    Toast.LENGTH_LONG
                )
                    .show()
            } else {
                showDeleteConfirmationDialog()
            }
        }
    }

    /**
     * Outside select mode, a tap does nothing here. method.id!! throws if the id is null.
     */
    override fun onItemClicked(method: PaymentMethod) {
        val paymentActivity: PaymentActivity = paymentActivity
        if (paymentActivity.isSelectMode) {
            paymentActivity.onPaymentMethodSelected(method.id!!)
        }
    }

    /**
     * Example: check A, check B, then uncheck A. checkedItems becomes [B] and numRemoved 1. An
     * uncheck only decrements when the id was actually removed from the list.
     */
    override fun onItemCheckBoxClicked(method: PaymentMethod, isSelected: Boolean) {

        // If it's checked, mark it for removal.
        if (isSelected) {
            checkedItems.add(method.id!!)
            numRemoved++
        } else if (checkedItems.remove(method.id)) {
            numRemoved--
        }
        // In the remove state, we need to update the remove label every time you select a payment method.
        if (contextualActionBar != null) {
            // The title changes only while the contextual bar exists.
            contextualActionBar?.setTitle(getString(R.string.payment_selection_text, numRemoved))
        }
    }

    /**
     * Ends any selection in progress before opening the add screen, so the checked items are
     * cleared.
     */
    override fun onAddPaymentMethodClicked() {
        // Make sure we dismiss the action mode if the fab is
        // clicked in the action mode.
        finishActionMode()
        trackEvent(Event.PAYMENT_ADD_PAYMENT_METHOD_TAPPED)
        startActivityForResult(
            PaymentAddUpdateActivity.newIntentForAddPaymentMethod(requireContext()),
            REQUEST_CODE_ADD_CARD
        )
    }

    /**
     * Called only from the loader, so the list shown comes from the local load. The remove menu is
     * enabled only when that list is non-empty.
     */
    private fun onPaymentMethodsLoaded(paymentMethodList: List<PaymentMethod>) {
        dialogHelper?.dismissProgress()
        paymentMethodsPresenter.update(paymentMethodList)
        paymentActivity.setRemoveMenuAvailability(!SanityUtils.isEmpty(paymentMethodList))
    }

    /**
     * The spinner keeps running until the state machine reports both sources done.
     */
    private fun updateLoadingStatus() {
        if (syncState.isDataFullySynced) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Example: with 3 deletions, the counter goes 3, 2, 1, 0, and only the third success shows "3"
     * and refetches. After a failure has set it to 0, later successes take it below zero and never
     * show the snackbar. The snackbar is built before onRemoveState(false) resets numRemoved to 0.
     */
    private fun onDeleteResponseSuccessful() {
        counterRemove.decrementAndGet()
        if (counterRemove.get() == 0) {
            ThemedSnackbar.DEFAULT.make(
                root,
                getString(
                    R.string.payment_payment_method_removed_snackbar_message,
                    numRemoved,
                    resources.getQuantityString(R.plurals.payment_methods, numRemoved)
                ),
                Snackbar.LENGTH_LONG
            )
                .show()
            onRemoveState(false)
            getPaymentMethods()
        }
    }

    /**
     * Resolves MojioClient from the Koin default scope. servicesApi!! throws if it is null. The
     * response goes through DataPersistingCallback.wrap with withDelete for PaymentMethod before
     * reaching GetPaymentMethods.
     */
    private fun getPaymentMethods() {
        val scope = getDefaultScope()
        scope.get<MojioClient>()
            .servicesApi!!
            .getPaymentMethods()
            .enqueue(
                DataPersistingCallback.wrap(requireContext(), GetPaymentMethods(this))
                    .withDelete(PaymentMethod::class.java)
            )
    }

    private fun onRequestFailure() {
        Log.d(this.TAG, "onRequestFailure")
        dialogHelper!!.dismissProgress()
    }

    /**
     * The action bar is changed first. With false, finishActionMode has already cleared
     * checkedItems, so the presenter receives an empty selection.
     */
    fun onRemoveState(isRemovable: Boolean) {
        if (!isRemovable) {
            finishActionMode()
        } else {
            startActionMode()
        }
        paymentMethodsPresenter.onRemoveState(isRemovable, checkedItems)
    }

    /**
     * Works when no bar is shown too: it still shows the fab and clears the count and the
     * selection.
     */
    private fun finishActionMode() {
        paymentMethodsPresenter.showFab()
        numRemoved = 0
        checkedItems.clear()
        if (contextualActionBar != null) {
            contextualActionBar?.finish()
        }
        contextualActionBar = null
    }

    /**
     * Creates the bar only once. Repeated calls keep the existing bar and title, and do not clear
     * checkedItems.
     */
    private fun startActionMode() {
        paymentMethodsPresenter.hideFab()
        if (contextualActionBar == null) {
            contextualActionBar = paymentActivity.startSupportActionMode(this)
            contextualActionBar?.setTitle(getString(R.string.payment_selection_text, 0))
        }
    }

    /**
     * The dialog targets this fragment with the remove request code so that a confirm reaches
     * onActivityResult. The tag lets onResume find the dialog again after recreation.
     */
    private fun showDeleteConfirmationDialog() {
        val delete: AlertDialogFragment = DialogUtils.newConfirmationDialog(
            requireContext(),
            R.string.payment_delete_confirmation_title,
            getString(R.string.payment_delete_confirmation_msg),
            getString(R.string.remove),
            getString(R.string.cancel)
        )
            .target(this, REQUEST_CODE_REMOVE_PAYMENT_METHOD)
            .build()
        dialogHelper?.show(
            delete,
            TAG_REMOVAL_CONFIRMATION_DIALOG
        )
    }

    /**
     * The counter is set before any request is enqueued, so an early response cannot reach zero
     * before all requests are sent.
     */
    fun onDelete() {
        numRemoved = checkedItems.size
        counterRemove.set(numRemoved)
        for (pm in checkedItems) {
            val scope = getDefaultScope()
            scope.get<MojioClient>()
                .servicesApi!!
                .deletePaymentMethod(pm)
                .enqueue(DeletePaymentCallback(this))
        }
    }

    /**
     * Holds the fragment weakly. If the fragment is gone or not resumed, the response is dropped
     * and counterRemove is not decremented, so that batch never shows its snackbar.
     */
    private class DeletePaymentCallback(parent: PaymentMethodsFragment) :
        LoggingCallback<Void?>(
            parent.context,
            parent.TAG
        ) {
        internal var parentRef: WeakReference<PaymentMethodsFragment> = WeakReference(parent)
        override fun onCallbackResponse(call: Call<Void?>, response: Response<Void?>) {
            val parent: PaymentMethodsFragment? = parentRef.get()
            if (parent != null && parent.isResumed) {
                if (response.isSuccessful) {
                    parent.onDeleteResponseSuccessful()
                } else {
                    // An unsuccessful response zeroes the counter, so the remaining successes of
                    // this batch cannot trigger the snackbar and refetch.
                    parent.counterRemove.set(0)
                    parent.dialogHelper?.showRetryError(true)
                }
            }
        }

        override fun onCallbackFailure(call: Call<Void?>, t: Throwable) {
            Log.d(this.TAG, "onDeletionFailure")
            val parent: PaymentMethodsFragment? = parentRef.get()
            if (parent != null && parent.isResumed) {
                parent.counterRemove.set(0)
                parent.dialogHelper?.showRetryError(true)
            }
        }
    }

    /**
     * Receives the list request result and updates only the sync state and the spinner. The list
     * itself reaches the screen through the loader.
     */
    private class GetPaymentMethods(parent: PaymentMethodsFragment) :
        DataPersistingCallback<DataResponse<PaymentMethod>>(
            parent.context,
            TAG,
            "GetPaymentMethods"
        ) {
        // Hold a weak reference to the parent fragment to prevent a memory leak. The fragment
        // holds references to views, presenters, etc., and a config change may rebuild it
        // while this callback is still running in the background.
        var parentRef: WeakReference<PaymentMethodsFragment> = WeakReference(parent)
        public override fun onCallbackResponse(
            call: Call<DataResponse<PaymentMethod>>,
            response: Response<DataResponse<PaymentMethod>>
        ) {
            val parent: PaymentMethodsFragment? = parentRef.get()
            if (parent != null && parent.isResumed) {
                parent.dialogHelper?.dismissProgress()
                if (response.isSuccessful) {
                    // The server counts as having data only when the body, its data and a
                    // non-empty list are all present.
                    parent.syncState.loadedFromServer(
                        response.body() != null && response.body()!!.data != null
                                && !response.body()!!.data!!.isEmpty()
                    )
                    parent.updateLoadingStatus()
                } else {
                    // An error response counts as an empty server result, so the spinner can still
                    // stop once the database side is done.
                    parent.syncState.loadedFromServer(false)
                    parent.updateLoadingStatus()
                    parent.onRequestFailure()
                }
            }
        }

        /**
         * A transport failure takes the same path as an error response: it dismisses progress,
         * marks no server data, checks the spinner and logs.
         */
        public override fun onCallbackFailure(call: Call<DataResponse<PaymentMethod>>, t: Throwable) {
            val parent: PaymentMethodsFragment? = parentRef.get()
            if (parent != null && parent.isResumed) {
                parent.dialogHelper?.dismissProgress()
                parent.syncState.loadedFromServer(false)
                parent.updateLoadingStatus()
                parent.onRequestFailure()
            }
        }
    }

    companion object {
        private const val TAG_REMOVAL_CONFIRMATION_DIALOG: String = "TAG_REMOVAL_CONFIRMATION_DIALOG"
        /**
         * The two request codes tell an add-screen result apart from a confirmation-dialog result
         * in onActivityResult.
         */
        private const val REQUEST_CODE_ADD_CARD: Int = 0
        private const val REQUEST_CODE_REMOVE_PAYMENT_METHOD: Int = 1
        private const val LOADER_ID_PAYMENT_METHODS: Int = 0
        private val TAG: String = PaymentMethodsFragment::class.java.name

        /**
         * Returns an empty Bundle. The fragment reads no arguments.
         */
        fun newArguments(): Bundle {
            val args = Bundle()
            return args
        }
    }
}
