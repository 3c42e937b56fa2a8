/*
 * Loads one vehicle and the primary user through two loaders once the activity exists, and hands
 * the vehicle to subclasses through onDecoratedVehicleLoaded. vehicleId must be set before
 * onActivityCreated, because the vehicle loader reads it only when it is created.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleLoader
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.motion.base.preferences.Preference

abstract class BaseAllstateVehicleUserFragment : BaseAllstateFragment(),
                                                 UserLoaderCallbacks.Listener {

    protected var vehicleId: String? = null

    abstract fun onDecoratedVehicleLoaded(decoratedVehicle: DecoratedVehicle)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initLoader reuses an existing loader with the same id. After a configuration change, the
        // callbacks receive the cached result instead of loading again.
        LoaderManager.getInstance(this)
            .initLoader(LOADER_ID_VEHICLES,
                        Bundle.EMPTY,
                        vehicleLoaderCallbacks)

        // Initialize the UserLoader if not already cached
        LoaderManager.getInstance(this)
            .initLoader(0,
                        UserLoaderCallbacks.newArguments(Preference.PRIMARY_USER.getValue(requireContext())),
                        UserLoaderCallbacks(requireContext(),
                                            this))
    }

    private val vehicleLoaderCallbacks = object : LoaderManager.LoaderCallbacks<DecoratedVehicle> {
        // vehicleId is read once here. Changing it afterwards does not reload the vehicle unless
        // the loader is restarted.
        override fun onCreateLoader(id: Int,
                                    args: Bundle?): Loader<DecoratedVehicle> =
            DecoratedVehicleLoader(requireContext(),
                                   vehicleId)

        override fun onLoadFinished(loader: Loader<DecoratedVehicle>,
                                    data: DecoratedVehicle?) {
            // A null result is dropped, so subclasses are only called with a loaded vehicle.
            data?.also(this@BaseAllstateVehicleUserFragment::onDecoratedVehicleLoaded)
        }

        override fun onLoaderReset(loader: Loader<DecoratedVehicle>) {
        }
    }

    companion object {

        /**
         * Kept distinct from the user loader's id 0 so the two loaders do not replace each other.
         */
        private const val LOADER_ID_VEHICLES = 1
    }
}
