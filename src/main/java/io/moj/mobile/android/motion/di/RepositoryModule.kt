/*
 * Binds each repository interface to its default implementation in a Koin module, so callers
 * inject the interface and receive the concrete class. All ten definitions are factories, so every
 * injection builds a new instance rather than sharing one. Constructor arguments come from the
 * Android application or context that Koin holds, plus get() lookups resolved by parameter type
 * from definitions in other modules.
 */
package io.moj.mobile.android.motion.di

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.repository.AssetDeviceDefaultRepository
import io.moj.mobile.android.motion.data.repository.AssetDeviceRepository
import io.moj.mobile.android.motion.data.repository.repairShops.RepairShopsDefaultRepository
import io.moj.mobile.android.motion.data.repository.repairShops.RepairShopsRepository
import io.moj.mobile.android.motion.data.repository.simpleRoadsideAssistance.DefaultSimpleRoadsideAssistanceRepository
import io.moj.mobile.android.motion.data.repository.simpleRoadsideAssistance.SimpleRoadsideAssistanceRepository
import io.moj.mobile.android.motion.data.repository.user.CcpaDefaultRepository
import io.moj.mobile.android.motion.data.repository.user.CcpaRepository
import io.moj.mobile.android.motion.data.repository.user.UserDefaultRepository
import io.moj.mobile.android.motion.data.repository.user.UserRepository
import io.moj.mobile.android.motion.data.repository.vehicles.ServiceScheduleDefaultRepository
import io.moj.mobile.android.motion.data.repository.vehicles.ServiceScheduleRepository
import io.moj.mobile.android.motion.data.repository.vehicles.TireDefaultRepository
import io.moj.mobile.android.motion.data.repository.vehicles.TireRepository
import io.moj.mobile.android.motion.data.repository.vehicles.VehicleDefaultRepository
import io.moj.mobile.android.motion.data.repository.vehicles.VehicleInfoDefaultRepository
import io.moj.mobile.android.motion.data.repository.vehicles.VehicleRepository
import io.moj.mobile.android.motion.ui.ecall.countdown.repository.EmergencyDefaultRepository
import io.moj.mobile.android.motion.ui.ecall.countdown.repository.EmergencyRepository
import io.moj.motion.data.repository.vehicle.VehicleInfoRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Declared internal, so only code in the same compilation module can load it into Koin.
 */
internal val repositoryModule = module {
    factory<AssetDeviceRepository> {
        // androidContext() throws if Koin was started without an Android context, and each get()
        // needs a definition registered for that parameter type.
        AssetDeviceDefaultRepository(
            androidContext(),
            get(),
            get(),
        )
    }

    factory<VehicleRepository> {
        // The cast to App throws ClassCastException if the running Application is some other
        // class, and because factories are lazy this surfaces at injection time, not at startup.
        VehicleDefaultRepository(
            androidApplication() as App,
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<UserRepository> {
        UserDefaultRepository(
            androidApplication() as App
        )
    }

    factory<TireRepository> {
        TireDefaultRepository(
            androidApplication() as App,
            get(),
            get(),
        )
    }
    
    factory<CcpaRepository> {
        CcpaDefaultRepository(
            androidApplication() as App,
            get()
        )
    }
    
    factory<RepairShopsRepository> {
        RepairShopsDefaultRepository(
            androidApplication() as App,
            get()
        )
    }

    factory<EmergencyRepository> {
        EmergencyDefaultRepository(get())
    }

    factory<ServiceScheduleRepository> {
        ServiceScheduleDefaultRepository(
            androidApplication() as App,
            get()
        )
    }

    // The interface comes from a different package than its implementation, so code injecting
    // VehicleInfoRepository receives this app-side class.
    factory<VehicleInfoRepository> {
        VehicleInfoDefaultRepository(
            get()
        )
    }

    factory<SimpleRoadsideAssistanceRepository> {
        DefaultSimpleRoadsideAssistanceRepository(
            get()
        )
    }
}
