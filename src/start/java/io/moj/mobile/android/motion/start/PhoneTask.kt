package io.moj.mobile.android.motion.start

import android.app.Activity
import android.app.ActivityManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask

/**
 * The app's task as the phone's activity manager reports it (`getAppTasks`): one task holding the running
 * activities, the first started at its base and the latest on top.
 */
object PhoneTask {

    fun report(activities: List<Activity>) {
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply {
            numActivities = activities.size
            baseActivity = activities.firstOrNull()?.componentName
            topActivity = activities.lastOrNull()?.componentName
        })
        val manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        shadowOf(manager).setAppTasks(if (activities.isEmpty()) emptyList() else listOf(task))
    }
}
