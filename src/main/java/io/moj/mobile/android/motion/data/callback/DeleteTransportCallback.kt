/*
 * Tells the listener that a push registration of the given instance type was removed once the call
 * completes. Unlike the other callbacks here, it takes the fragment and the listener as separate
 * objects.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class DeleteTransportCallback(baseFragment: BaseFragment, private val listener: Listener, requestCode: Int, isUserTriggered: Boolean, private val instanceType: Listener.InstanceType, timeoutEvent: Event = Event.TIMEOUT) : BaseCallback<Unit>(baseFragment, requestCode, isUserTriggered, timeoutEvent) {

    interface Listener {
        enum class InstanceType {
            GCM, FCM, FCM_OLD_SENDER_ID, FCM_EXPIRED_ID
        }

        fun onRemoved(instanceType: InstanceType)
    }

    override fun onResponseSuccess(call: Call<Unit>, response: Response<Unit>) {
        listener.onRemoved(instanceType)
    }

    override fun onResponseError(call: Call<Unit>, response: Response<Unit>) {
        // Errors call `onRemoved` just like success does, so the listener cannot tell the two
        // apart.
        listener.onRemoved(instanceType)
    }
}
