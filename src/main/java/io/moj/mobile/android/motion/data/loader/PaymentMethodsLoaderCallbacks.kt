/*
 * Connects a LoaderManager to a listener for payment methods. Each load creates a ListLoader over
 * every PaymentMethod row, with no filter or ordering.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod

/**
 * Payment methods list loaded from the content provider.
 */
class PaymentMethodsLoaderCallbacks constructor(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<List<PaymentMethod>> {

    interface Listener {
        fun onPaymentMethodsLoaded(paymentMethods: List<PaymentMethod>)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<PaymentMethod>> =
        ListLoader(context, PaymentMethod::class.java)

    override fun onLoaderReset(loader: Loader<List<PaymentMethod>>) {
        // Do nothing.
    }

    override fun onLoadFinished(
        loader: Loader<List<PaymentMethod>>,
        data: List<PaymentMethod>?
    ) {
        // A null result becomes an empty list, so the listener always receives a non-null list.
        listener.onPaymentMethodsLoaded(data.orEmpty())
    }
}
