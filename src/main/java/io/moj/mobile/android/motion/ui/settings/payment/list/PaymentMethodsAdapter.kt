/*
 * Shows payment methods as card rows and reports row clicks and checkbox changes to a
 * PaymentListListener. The owner pushes data through paymentMethodList and edit state through
 * setEditMode, and either one redraws every row. bind reads the current mode and selected ids each
 * time a row is drawn. In edit mode each row shows a checkbox, which is checked when the row's id
 * is among the selections.
 */
package io.moj.mobile.android.motion.ui.settings.payment.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.android.motion.util.CreditCardUtils
import io.moj.mobile.android.motion.util.getCreditCardByNumber
import io.moj.mobile.android.motion.util.iconResId

class PaymentMethodsAdapter(val listener: PaymentListListener) : RecyclerView.Adapter<PaymentMethodsAdapter.PaymentMethodViewHolder>() {

    interface PaymentListListener {
        fun onItemClicked(method: PaymentMethod)
        fun onItemCheckBoxClicked(method: PaymentMethod, isSelected: Boolean)
        fun onAddPaymentMethodClicked()
    }

    var paymentMethodList: List<PaymentMethod> = mutableListOf()
        set(value) {
            // The backing field always holds the list created at declaration, so the setter copies
            // into it instead of keeping the caller's list; later changes to the passed list do
            // not reach the adapter.
            val list = field as MutableList<PaymentMethod>
            list.clear()
            list.addAll(value)
            notifyDataSetChanged()
        }
    /**
     * Ids of rows whose checkbox is checked, compared against PaymentMethod.id in bind.
     */
    private var selectedItems = listOf<String>()
    private var isEditMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_method, parent, false)
        return PaymentMethodViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        holder.bind(paymentMethodList[position])
    }

    override fun getItemCount(): Int {
        return paymentMethodList.size
    }

    fun setEditMode(editMode: Boolean, selections: List<String>) {
        this.selectedItems = selections
        this.isEditMode = editMode
        notifyDataSetChanged()
    }


    inner class PaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardIcon = itemView.findViewById<ImageView>(R.id.card_icon)
        private val cardNumber = itemView.findViewById<TextView>(R.id.txt_card_number)
        private val selectorCheckbox = itemView.findViewById<CheckBox>(R.id.selection_checkbox)
        private val defaultCheckMarkIcon = itemView.findViewById<ImageView>(R.id.default_checkmark)
        private lateinit var paymentMethod: PaymentMethod

        fun bind(method: PaymentMethod) {
            this.paymentMethod = method
            selectorCheckbox.visibility = if (isEditMode) View.VISIBLE else View.GONE
            // Detach the old listener before setting isChecked, since a recycled holder would
            // otherwise report the programmatic check as a user change for the row it showed
            // before.
            selectorCheckbox.setOnCheckedChangeListener(null)
            selectorCheckbox.isChecked = selectedItems.contains(method.id)
            // Outside edit mode no listener is attached, so the hidden checkbox reports nothing.
            if (isEditMode) {
                selectorCheckbox.setOnCheckedChangeListener { _, isChecked ->
                    listener.onItemCheckBoxClicked(method, isChecked)
                }
            }
            itemView.setOnClickListener { listener.onItemClicked(method) }
            cardNumber.text = CreditCardUtils.formatCreditCardNumberWithHideMask(method.maskedNumber!!)
            cardIcon.setImageResource(getCreditCardByNumber(paymentMethod.maskedNumber!!)?.iconResId ?: 0)
            // The default checkmark needs more than one row: with itemCount 1 it stays hidden even
            // if that method is the default.
            defaultCheckMarkIcon.visibility = if (method.isDefault && itemCount > 1) View.VISIBLE else View.GONE
        }
    }
}
