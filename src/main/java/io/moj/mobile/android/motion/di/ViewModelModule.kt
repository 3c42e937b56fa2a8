/*
 * Registers Koin factories for the app's screen view models so screens can obtain them by type.
 * Each get() looks up its constructor argument by type in the running Koin graph, so every such
 * type must be declared in a loaded module or creation fails at runtime. Some view models take a
 * dispatcher named by DISPATCHER_IO_QUALIFIER, one takes a caller-supplied vehicle id, and two
 * take the Application.
 */
package io.moj.mobile.android.motion.di

import io.moj.mobile.android.motion.ui.ecall.countdown.CrashCallCountdownViewModel
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategoriesVM
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.BatteryStatusInfoVM
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.RepairShopsVM
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details.RepairShopDetailsVM
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.SmartServiceScheduleViewModel
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.termsAndConditions.SimplerRoadsideAssistanceTermsNConditionsVM
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.welcome.SimpleRoadsideAssistanceWelcomeVM
import io.moj.mobile.android.motion.ui.features.vehicles.tires.TireScanVM
import io.moj.mobile.android.motion.ui.home.HomeVM
import io.moj.mobile.android.motion.ui.settings.SettingsVM
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CcpaVM
import io.moj.motion.base.core.EmptyVM
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    viewModel { EmptyVM() }

    // The vehicle id is not in the graph, so the caller must pass it as the first injection
    // parameter when requesting this view model.
    viewModel { (vehicleId: String) -> DocumentCategoriesVM(get(), vehicleId, get(), get()) }

    viewModel { TireScanVM(get()) }

    viewModel { CcpaVM(get(), get()) }

    viewModel { HomeVM(get(), get(), get(), get()) }

    viewModel { SettingsVM(get()) }

    viewModel {
        RepairShopsVM(
            get(),
            get<CoroutineDispatcher>(DISPATCHER_IO_QUALIFIER),
            get()
        )
    }

    viewModel { RepairShopDetailsVM(get()) }

    viewModel {
        // The dispatcher is resolved before the interactor
        val dispatcher = get<CoroutineDispatcher>(DISPATCHER_IO_QUALIFIER)
        CrashCallCountdownViewModel(get(), dispatcher)
    }

    viewModel {
        BatteryStatusInfoVM(
            get(),
            get(),
            get<CoroutineDispatcher>(DISPATCHER_IO_QUALIFIER)
        )
    }

    viewModel { SmartServiceScheduleViewModel(get(), get(), get()) }

    viewModel {
        // androidApplication() only resolves if the Android context was registered when Koin
        // started; otherwise it throws.
        SimpleRoadsideAssistanceWelcomeVM(androidApplication(), get())
    }

    viewModel {
        SimplerRoadsideAssistanceTermsNConditionsVM(androidApplication(), get())
    }
}
