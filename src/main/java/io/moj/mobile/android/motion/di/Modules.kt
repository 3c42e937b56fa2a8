/*
 * Holds shared Koin constants and the list of modules that make up the app's dependency graph:
 * app, repository, interactor, view-model, Room, network, timeline view-model and base modules.
 */
package io.moj.mobile.android.motion.di

import io.moj.motion.base.di.appBaseModule
import io.moj.motion.data.di.networkModule
import io.moj.motion.data.di.roomModule
import io.moj.motion.timeline.di.timelineVMModule
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named

const val ENVIRONMENT_PROPERTY = "environment_property"
/**
 * Qualifier that tells apart, by this name, a definition bound to the same type as an unnamed one.
 */
val DISPATCHER_IO_QUALIFIER: StringQualifier = named("dispatcher_io_qualifier")

val modules = listOf(
        //application modules
        appModule,
        repositoryModule,
        interactorModule,
        viewModelModule,
        roomModule,

        //data modules
        networkModule,

        timelineVMModule,

        appBaseModule
)
