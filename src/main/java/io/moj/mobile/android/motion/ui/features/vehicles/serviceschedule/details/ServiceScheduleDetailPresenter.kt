/*
 * Binds a service schedule detail presentation onto a screen's views and passes row taps to a
 * Listener. Each assignment to presentation calls bind, which fills the condition text, the
 * adapter list, the checkbox and the receipt rows. setLoadingState hides the list and all rows
 * behind a progress dialog, and disableLoadingState brings back only the list and the completed
 * row. onDocumentAdded swaps the receipt rows until the next bind resets them.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.details

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.ErrorDialogHelper
import kotlin.properties.Delegates

/**
 * root must contain every view id looked up below, because the fields are declared non-null.
 */
class ServiceScheduleDetailPresenter(val root: View, val listener: Listener) : View.OnClickListener {
    private val serviceConditionTextView: TextView = root.findViewById(R.id.service_condition)
    private val servicesAdapter = ServiceScheduleDetailListAdapter()
    private val servicesListRecyclerView: RecyclerView = root.findViewById(R.id.services_list)

    private val completedCheckBox: CheckBox = root.findViewById(R.id.completed_checkbox)
    private val containerCompleted: View = root.findViewById(R.id.container_completed)
    private val containerAddServiceReceipt: View = root.findViewById(R.id.container_add_service_receipt)
    private val containerViewServiceReceipt: View = root.findViewById(R.id.container_view_service_receipt)

    /**
     * The observer runs on every assignment, but the initial default is never bound, so views keep
     * their layout state until the first assignment.
     */
    var presentation: ServiceScheduleDetailPresentation by Delegates.observable(ServiceScheduleDetailPresentation()) { _, _, value ->
        bind(value)
    }

    init {
        // The adapter is attached once here, so later list updates from bind reach the
        // RecyclerView.
        servicesListRecyclerView.layoutManager = LinearLayoutManager(servicesListRecyclerView.context)
        servicesListRecyclerView.adapter = servicesAdapter
        // All three rows share this click listener, and onClick tells them apart by view id.
        containerCompleted.setOnClickListener(this)
        containerAddServiceReceipt.setOnClickListener(this)
        containerViewServiceReceipt.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.container_completed -> {
                // Taps are reported only while not completed, so completion cannot be undone from
                // this row.
                if (presentation.completed.not()) {
                    listener.onComplete()
                }
            }
            R.id.container_add_service_receipt -> listener.onAddServiceReceipt()
            R.id.container_view_service_receipt -> listener.onViewServiceReceipt()
        }
    }

    /**
     * Switches the receipt row from add to view.
     */
    fun onDocumentAdded(documentId: String) {
        // The next presentation assignment shows the add row again.
        containerAddServiceReceipt.visibility = View.GONE
        containerViewServiceReceipt.visibility = View.VISIBLE
    }

    private fun bind(value: ServiceScheduleDetailPresentation) {
        serviceConditionTextView.text = value.getServiceCondition(root.context)
        servicesAdapter.list = value.serviceItems
        // The checkbox only mirrors the state; taps are handled through the completed row's
        // listener.
        completedCheckBox.isChecked = value.completed
        if (value.completed) {
            containerAddServiceReceipt.visibility = View.VISIBLE
            containerViewServiceReceipt.visibility = View.GONE
        } else {
            containerAddServiceReceipt.visibility = View.VISIBLE
            containerViewServiceReceipt.visibility = View.GONE
        }
    }

    fun setLoadingState(dialogHelper: ErrorDialogHelper?) {
        dialogHelper?.showProgress(R.string.loading)
        // INVISIBLE keeps the views' layout space, so the screen does not shift. A null helper
        // skips the progress dialog but still hides the views.
        servicesListRecyclerView.visibility = View.INVISIBLE
        containerCompleted.visibility = View.INVISIBLE
        containerAddServiceReceipt.visibility = View.INVISIBLE
        containerViewServiceReceipt.visibility = View.INVISIBLE

    }

    /**
     * Only the list and the completed row are made visible again. Receipt rows stay invisible
     * until the next presentation assignment shows the add row, or the view row once a receipt is
     * attached.
     */
    fun disableLoadingState(dialogHelper: ErrorDialogHelper?) {
        // A null helper means no dialog is dismissed, but the views are still shown.
        dialogHelper?.dismissProgress()
        servicesListRecyclerView.visibility = View.VISIBLE
        containerCompleted.visibility = View.VISIBLE

    }

    interface Listener {
        fun onComplete()
        fun onAddServiceReceipt()
        fun onViewServiceReceipt()
    }
}
