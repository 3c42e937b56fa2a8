/*
 * Tells Koin how to build the timeline view models. Callers pass the destructured values as
 * parameters, in order, when resolving, and the container supplies the data source, application
 * and vehicle repository. The details model is declared twice: as an ordinary view model and
 * inside the details scope.
 */
package io.moj.motion.timeline.di

import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The home scope is keyed by the string "filter", not by this constant's name.
 */
const val TIMELINE_SCOPE_NAME = "filter"
const val TIMELINE_DETAIL_SCOPE_NAME = "details"

val TIMELINE_QUALIFIER = named(TIMELINE_SCOPE_NAME)
val TIMELINE_DETAIL_QUALIFIER = named(TIMELINE_DETAIL_SCOPE_NAME)

val timelineVMModule = module {
    // Parameters are matched by position, so callers must pass vehicleId, tripId and vehicleName
    // in this order.
    viewModel {(
                vehicleId: String,
                tripId: String,
                vehicleName: String,
            ) ->
        TimelineDetailsViewModel(
            timelineDataSource = get(),
            vehicleId = vehicleId,
            tripId = tripId,
            vehicleName = vehicleName,
            application = get(),
            vehicleInfoRepository = get()
        )
    }

    scope(TIMELINE_DETAIL_QUALIFIER) {
        // Unlike the viewModel entry, this is created once per open scope instance and reused
        // until that scope closes.
        scoped {(
                vehicleId: String,
                tripId: String,
                vehicleName: String,
            ) ->
            TimelineDetailsViewModel(
                timelineDataSource = get(),
                vehicleId = vehicleId,
                tripId = tripId,
                vehicleName = vehicleName,
                application = get(),
                vehicleInfoRepository = get()
            )
        }
    }

    scope(TIMELINE_QUALIFIER) {
        // Here the second value must be a Long timestamp, so passing parameters in the details
        // order fails.
        scoped {(
            vehicleId: String,
            vehicleCreationTimestamp: Long,
            vehicleName: String,
            userEmail: String,
        ) ->
            TimelineHomeViewModel(
                timelineDataSource = get(),
                vehicleId = vehicleId,
                vehicleCreationTimestamp = vehicleCreationTimestamp,
                vehicleName = vehicleName,
                userEmail = userEmail,
                application = get(),
                vehicleInfoRepository = get()
            )
        }
    }
}
