/*
 * Fetches repair shop data from ServiceLinkApi and returns every outcome as a Result instead of
 * letting exceptions escape. Each call awaits the API request with an EmptyCallback labelled by
 * class name and operation name. The response is then wrapped as a success, or any thrown
 * Exception is wrapped as a GeneralError failure. The nearby search is delivered as a flow, while
 * details are returned directly.
 */
package io.moj.mobile.android.motion.data.repository.repairShops

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.util.extension.await
import io.moj.motion.data.api.ServiceLinkApi
import io.moj.motion.data.model.repairshops.RepairShop
import io.moj.motion.data.model.repairshops.RepairShopDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class RepairShopsDefaultRepository(
    private val app: App,
    private val serviceLinkApi: ServiceLinkApi
) : RepairShopsRepository {
    override suspend fun getRepairShopsNearby(latitude: Double,
            longitude: Double,
            radiusKm: Int ,userLatitude: Double,
            userLongitude: Double): Flow<io.moj.mobile.android.motion.migration.domain.model.Result<List<List<RepairShop>>, io.moj.mobile.android.motion.migration.domain.model.Error>> {
        // The flow emits exactly one Result per collection, and each collection sends a new
        // request. flowOn moves that request onto the IO dispatcher while the collector stays on
        // its own dispatcher.
        return flow {
            emit(try {
                val response = serviceLinkApi.getRepairShops(latitude, longitude,radiusKm , userLatitude, userLongitude).await(callback = EmptyCallback(app,javaClass.simpleName,"GetRepairShopsNearby"))
                io.moj.mobile.android.motion.migration.domain.model.Result.success(response)
            } catch (e: Exception) {
                io.moj.mobile.android.motion.migration.domain.model.Result.failure( io.moj.mobile.android.motion.migration.domain.model.Error.GeneralError(e))
            })
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun getRepairShopDetails(id: String): io.moj.mobile.android.motion.migration.domain.model.Result<RepairShopDetails, io.moj.mobile.android.motion.migration.domain.model.Error> {
        // Unlike the nearby search, this runs in the caller's coroutine context, so the caller
        // chooses the dispatcher.
        return try {
            val response = serviceLinkApi.getRepairShopDetails(id).await(callback = EmptyCallback(app,javaClass.simpleName,"GetRepairShopDetails"))
            io.moj.mobile.android.motion.migration.domain.model.Result.success(response)
        } catch (e: Exception) {
            io.moj.mobile.android.motion.migration.domain.model.Result.failure( io.moj.mobile.android.motion.migration.domain.model.Error.GeneralError(e))
        }
    }
}
