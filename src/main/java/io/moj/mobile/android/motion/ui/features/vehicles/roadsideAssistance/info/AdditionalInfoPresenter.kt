/*
 * Wires the additional info screen by building the AdditionalInfoAdapter on the RecyclerView and
 * keeping the Next button enabled only while every value row has a value. Row clicks go straight
 * from the adapter to the listener. After the listener changes an item, it calls one of the
 * notifyAdapter methods, which rebind the rows and recheck Next.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.AllstateRequest

class AdditionalInfoPresenter(root: View, request: AllstateRequest?, private val listener: AdditionalInfoClickListener) : View.OnClickListener {

    private val recyclerView = root.findViewById(R.id.recyclerView) as RecyclerView
    private val next = root.findViewById(R.id.next) as TextView

    interface AdditionalInfoClickListener : AdditionalInfoAdapter.ClickListener {
        fun onNextClicked()
    }

    private val adapter: AdditionalInfoAdapter

    init {
        // Make, model and year can be edited when there is no request or any of the three is
        // missing; with all three present the flag is false.
        val enableDescriptionEditing =
                request?.run { make == null || model == null || year == null } ?: true
        adapter = AdditionalInfoAdapter(root.context, request, enableDescriptionEditing, listener)
        with (recyclerView) {
            layoutManager = LinearLayoutManager(root.context)
            adapter = this@AdditionalInfoPresenter.adapter
        }
        checkEnableNext()
    }

    override fun onClick(view: View?) {
        listener.onNextClicked()
    }

    fun checkEnableNext() {
        next.isEnabled = !adapter.isNotFulfilled()
        // Re-registering on every check just replaces the same listener.
        next.setOnClickListener(this)
    }

    /**
     * Use after changing one ContentItem's value in place; position is the adapterPosition given
     * to the click callback.
     */
    fun notifyAdapter(position: Int) {
        adapter.notifyItemChanged(position)
        checkEnableNext()
    }

    fun notifyAdapter() {
        // Rebuilds rows from the request, so values stored only on the items are replaced by the
        // request's fields.
        adapter.initItems()
        adapter.notifyDataSetChanged()
        checkEnableNext()
    }
}
