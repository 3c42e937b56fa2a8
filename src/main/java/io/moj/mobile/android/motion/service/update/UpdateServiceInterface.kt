package io.moj.mobile.android.motion.service.update

import android.app.Activity

/**
 * The interface shared by all services that are allowed to request data be updated.
 */
interface UpdateServiceInterface {

    /**
     * Attaches the service to the specified activity, starting updates.
     *
     * If the activity is a [NetworkErrorListener] then it is added to a set of listeners to notify
     * on network error.
     *
     * @param activity The activity to attach the service to
     * @param writingFrequencyMs The frequency of polling in milliseconds
     * @param updateNow If true, a poll will be performed immediately after attaching to the
     * activity
     */
    fun attach(activity: Activity, writingFrequencyMs: Int, updateNow: Boolean)

    /**
     * Detaches the service from the specified activity, stopping updates.
     *
     * If the activity is a [NetworkErrorListener] then it is removed from the set of listeners to
     * notify on network error.
     *
     * @param activity The activity to detach from
     */
    fun detach(activity: Activity)

    /**
     * Restarts updates. Does nothing by default.
     */
    fun restart() {}
}
