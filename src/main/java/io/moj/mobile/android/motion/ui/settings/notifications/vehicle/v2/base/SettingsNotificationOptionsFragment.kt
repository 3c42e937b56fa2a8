/*
 * Serves as the base for screens where a vehicle notification is set by choosing from a list of
 * options. onCreateView lets the parent build the screen, makes the custom-notification container
 * visible and inflates the options layout into it. onViewCreated then finds the RecyclerView from
 * that layout, gives it a NotificationOptionAdapter and attaches a
 * SettingsNotificationOptionsPresenter. Each pick in the list goes to saveSelection, which
 * subclasses implement. They can override optionSingleSelection to allow several choices.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.base.adapter.NotificationOption
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.base.adapter.NotificationOptionAdapter
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration

abstract class SettingsNotificationOptionsFragment : SettingsVehicleNotificationFragment() {

    protected lateinit var recyclerView: RecyclerView
    override val titleResId = 0
    open val optionSingleSelection: Boolean = true

    /**
     * Builds the screen suffix from the setting's title text, so setting must already be available
     * when this runs.
     */
    override fun getScreenSuffix(): String = getString(setting.titleResId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        val frameLayout =
            rootView.findViewById<FrameLayout>(R.id.container_settings_custom_notification).apply {
                visibility = View.VISIBLE
            }
        // Passing frameLayout as root attaches the inflated views to it, which is what lets
        // onViewCreated find R.id.recyclerView.
        layoutInflater.inflate(
                R.layout.item_settings_notifications_sensitivity_threshold,
                frameLayout
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit field is only valid from this point on; touching it earlier throws.
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext()))
        // The adapter's callback hands each picked option straight to saveSelection.
        recyclerView.adapter = NotificationOptionAdapter(
                context = requireContext(),
                singleSelection = optionSingleSelection
        ) { saveSelection(it) }
        // presenter is a field of the parent class; passing this makes the fragment the receiver
        // of setting changes.
        presenter = SettingsNotificationOptionsPresenter(view, setting, this)
    }

    /**
     * Called when an option is selected in the notification options recycler view.
     * Implementations apply any needed validation and save the selection.
     *
     * @param notificationOption: the selected notification option
     */
    abstract fun saveSelection(notificationOption: NotificationOption)
}
