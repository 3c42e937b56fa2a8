/*
 * A list row model pairing a title with a mutable selected flag.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.base.adapter

import io.moj.motion.base.core.adapterDelegate.ItemModel

data class NotificationOption(val title: String, var selected: Boolean) : ItemModel
