/*
 * Sets up a payment-methods screen from an inflated container. It finds the recycler view and the
 * add button, gives the list a vertical layout with dividers and a PaymentMethodsAdapter, and
 * sends both the button tap and the adapter's list events to the one listener. After that, callers
 * push new data through update, switch removal mode through onRemoveState, and show or hide the
 * button. The list contents and edit state live in the adapter, not here.
 */
package io.moj.mobile.android.motion.ui.settings.payment.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration

class PaymentMethodsPresenter(container: View, listener: PaymentMethodsAdapter.PaymentListListener) {

    private val adapter: PaymentMethodsAdapter
    private val fabAddPaymentMethod: FloatingActionButton

    init {
        val recyclerView = container.findViewById<RecyclerView>(R.id.payment_methods_recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(container.context)
        recyclerView.addItemDecoration(DividerItemDecoration(container.context))

        fabAddPaymentMethod = container.findViewById(R.id.fab_add_payment_method)
        fabAddPaymentMethod.setOnClickListener {listener.onAddPaymentMethodClicked()}

        adapter = PaymentMethodsAdapter(listener)
        recyclerView.adapter = adapter
    }

    fun onRemoveState(isRemovable: Boolean, ids: MutableList<String>) {
        adapter.setEditMode(isRemovable, ids)
    }

    fun update(paymentMethodList: List<PaymentMethod>) {
        adapter.paymentMethodList = paymentMethodList
    }

    fun showFab() {
        fabAddPaymentMethod.visibility = View.VISIBLE
    }

    fun hideFab() {
        // INVISIBLE hides the button but keeps its layout space, unlike GONE.
        fabAddPaymentMethod.visibility = View.INVISIBLE
    }
}
