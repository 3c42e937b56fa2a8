/*
 * Binds each interactor interface to its default implementation in a Koin module. Every binding is
 * a factory, so each injection builds a new instance and no state is shared between the screens
 * that ask for one. Constructor arguments come from Koin's get(), which matches each parameter by
 * type against the definitions of the other loaded modules. A missing binding fails only when that
 * interactor is first requested, not when the module loads.
 */
package io.moj.mobile.android.motion.di

import io.moj.mobile.android.motion.data.interactor.AssetDeviceDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.AssetDeviceInteractor
import io.moj.mobile.android.motion.data.interactor.simpleRoadsideAssistance.DefaultSimpleRoadsideAssistanceInteractor
import io.moj.mobile.android.motion.data.interactor.simpleRoadsideAssistance.SimpleRoadsideAssistanceInteractor
import io.moj.mobile.android.motion.data.interactor.user.CcpaDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.user.CcpaInteractor
import io.moj.mobile.android.motion.data.interactor.user.UserDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.user.UserInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.GloveBoxDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.GloveBoxInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.RepairShopsDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.RepairShopsInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.ServiceScheduleDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.ServiceScheduleInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.TireScanDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.TireScanInteractor
import io.moj.mobile.android.motion.ui.ecall.countdown.interactor.EmergencyDefaultInteractor
import io.moj.mobile.android.motion.ui.ecall.countdown.interactor.EmergencyInteractor
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.DefaultGasStationsInteractor
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsInteractor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The interactors the ViewModels and screens are given, each over the repositories of
 * [repositoryModule] or the APIs of [appModule].
 */
val interactorModule = module {
    // The single get() is resolved against the constructor's parameter type.
    factory<AssetDeviceInteractor> { AssetDeviceDefaultInteractor(get()) }

    // androidContext() returns the Context registered when Koin was started, so the whole module
    // needs Koin to have been started with one.
    factory<UserInteractor> { UserDefaultInteractor(androidContext(), get()) }

    factory<CcpaInteractor> { CcpaDefaultInteractor(get()) }

    // This interactor and the user one are the only ones here that are given the Context as well
    // as a resolved dependency.
    factory<GloveBoxInteractor> { GloveBoxDefaultInteractor(androidContext(), get()) }

    factory<RepairShopsInteractor> { RepairShopsDefaultInteractor(get()) }

    factory<ServiceScheduleInteractor> { ServiceScheduleDefaultInteractor(get()) }

    factory<TireScanInteractor> { TireScanDefaultInteractor(get()) }

    factory<SimpleRoadsideAssistanceInteractor> { DefaultSimpleRoadsideAssistanceInteractor(get()) }

    // Although the emergency interactor is declared under the ecall package, it is bound here like
    // the vehicle interactors.
    factory<EmergencyInteractor> { EmergencyDefaultInteractor(get()) }

    // Koin resolves each of the three get() calls by the type of its own constructor parameter, so
    // all three types must be bound in a loaded module.
    factory<GasStationsInteractor> { DefaultGasStationsInteractor(get(), get(), get()) }
}
