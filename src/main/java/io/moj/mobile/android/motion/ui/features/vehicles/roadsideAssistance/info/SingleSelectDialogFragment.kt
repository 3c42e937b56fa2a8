/*
 * Provides the base for full-screen single-choice dialogs. onCreateDialog inflates the layout and
 * sets the toolbar title from getTitleResId. The toolbar's back navigation is routed to dismiss.
 * It then builds the list with the adapter from initAdapter, registers itself as that adapter's
 * listener, and calls requestData. Subclasses answer requestData by calling setData. They handle
 * clicks in onItemSelected, where they send their result. setData relies on the adapter created
 * here, so it only works after initAdapter has run.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.motion.base.util.setupBackNavigationForAccessibility

abstract class SingleSelectDialogFragment<T>: ResultDialogFragment(),
    BaseSingleSelectDialogFragmentAdapter.OnItemClickListener<T>,
    View.OnClickListener {

    companion object {
        val TAG = SingleSelectDialogFragment::class.java.simpleName
    }

    //
    // region UI
    //

    // Tools

    private var adapter: BaseSingleSelectDialogFragmentAdapter<T, BaseSingleSelectDialogFragmentAdapter.BaseHolder<T>>? = null

    // Creation

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent, because the AlertDialog built below hosts the view.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_simple_selector_layout, null, false)

        // Toolbar

        val toolbar: Toolbar = view.findViewById(io.moj.motion.data.R.id.toolbar) as Toolbar
        toolbar.setTitle(getTitleResId())
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        // Navigation clicks arrive in onClick, which closes the dialog without a result.
        toolbar.setNavigationOnClickListener(this)

        // List of items

        val recyclerView: RecyclerView = view.findViewById(io.moj.motion.base.R.id.recycler) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = initAdapter()
        // This fragment receives the item clicks. Subclass adapters pass the listener on to each
        // holder when they bind it.
        adapter!!.listener = this
        recyclerView.adapter = adapter

        // Load data
        requestData()

        // The style makes the dialog full screen, and requireContext throws if the fragment is not
        // attached.
        return AlertDialog.Builder(requireContext(), R.style.AppTheme_Dialog_Fullscreen)
            .setView(view)
            .create()
    }

    /**
     * Only the toolbar's navigation button registers this listener, so every call here is a back
     * press.
     */
    override fun onClick(v: View) {
        dismiss()
    }

    // endregion

    //
    // region Data
    //

    abstract fun requestData()
    /**
     * Called once per onCreateDialog, before requestData.
     */
    abstract fun initAdapter(): BaseSingleSelectDialogFragmentAdapter<T, BaseSingleSelectDialogFragmentAdapter.BaseHolder<T>>

    fun setData(data: ArrayList<T>) {
        // Forwards to the adapter, which copies the list and redraws every row.
        adapter!!.setData(data)
    }

    // endregion

    //
    // region Acts
    //

    /**
     * Presents a title for the dialog selector
     *
     * @return title resource id
     */
    protected abstract fun getTitleResId(): Int

    // endregion

    //
    // region Static classes
    //

    /**
     * String Simple line item
     *
     * Presents a string in a line item
     *
     * Single-select
     */
    class StringSimpleLineItemAdapter: BaseSingleSelectDialogFragmentAdapter<String, BaseSingleSelectDialogFragmentAdapter.BaseHolder<String>>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<String> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allstate_year, parent, false)
            return StringHolder(view)
        }

        /**
         * The listener is copied into the holder on each bind, so a recycled holder always carries
         * the current one.
         */
        override fun onBindViewHolder(holder: BaseHolder<String>, position: Int) {
            holder.bindHolder(getItem(position))
            holder.listener = listener
        }
    }

    // endregion
}
