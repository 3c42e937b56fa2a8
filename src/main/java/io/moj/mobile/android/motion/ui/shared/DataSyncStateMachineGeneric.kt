package io.moj.mobile.android.motion.ui.shared

/**
 * A DataSyncStateMachine that also holds the data last loaded, starting with the given value.
 */
class DataSyncStateMachineGeneric<T>(var data: T) : DataSyncStateMachine()
