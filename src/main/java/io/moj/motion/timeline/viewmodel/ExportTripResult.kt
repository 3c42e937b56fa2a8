/*
 * Requests a trip export that matches the view model's current filter: the start and end times are
 * converted from milliseconds to timestamps, and the tags and vehicle are passed along.
 */
package io.moj.motion.timeline.viewmodel

import io.moj.java.sdk.utils.TimeUtils
import io.moj.motion.base.core.model.ExportFormat

internal suspend inline fun exportTripResultWork(viewModel: TimelineHomeViewModel, exportFormat: ExportFormat) = viewModel.run {
    timelineDataSource.exportTrip(
        startDate = TimeUtils.convertMillisToTimestamp(filterStartTimestamp.get()),
        endDate = TimeUtils.convertMillisToTimestamp(filterEndTimestamp.get()),
        tags = filterTagsList, vehicleId = vehicleId, format = exportFormat) }
