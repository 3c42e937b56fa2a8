/*
 * Exposes the bootstrapApi device-info calls (register, fetch, update, delete) as suspend
 * functions that report failure as a value instead of throwing. Callers match on Success or Error.
 */
package io.moj.mobile.android.motion.data.feature.bootstrap

import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.mapNetworkError
import io.moj.motion.data.model.bootstrap.DeviceInfo

/**
 * Each call wraps its outcome in a BaseResult. Any exception becomes an Error through
 * mapNetworkError, a missing bootstrapApi too.
 */
class BootstrapDataSource(private val networkClient: MojioClient) {

  /**
   * Success carries the DeviceInfo as the server returns it, which may differ from the one sent.
   */
  suspend fun registerDeviceInfo(deviceInfo: DeviceInfo): BaseResult<DeviceInfo> {
    return try {
      BaseResult.Success(networkClient.bootstrapApi!!.registerDeviceInfo(deviceInfo))
    } catch (exception: Exception) {
      BaseResult.Error(exception.mapNetworkError())
    }
  }

  suspend fun getDeviceInfo(id: String): BaseResult<DeviceInfo> {
    return try {
      BaseResult.Success(networkClient.bootstrapApi!!.getDeviceInfo(id))
    } catch (exception: Exception) {
      BaseResult.Error(exception.mapNetworkError())
    }
  }

  /**
   * The device is addressed by terminalUUID. The updated DeviceInfo is sent as the body, and the
   * server's version comes back.
   */
  suspend fun updateDeviceInfo(terminalUUID: String, updatedDeviceInfo: DeviceInfo): BaseResult<DeviceInfo> {
    return try {
      BaseResult.Success(networkClient.bootstrapApi!!.updatedDevice(terminalUUID, updatedDeviceInfo))
    } catch (exception: Exception) {
      BaseResult.Error(exception.mapNetworkError())
    }
  }

  /**
   * Success holds only Unit, so a caller can learn only whether deletion succeeded.
   */
  suspend fun deleteDevice(terminalUUID: String): BaseResult<Unit> {
    return try {
      BaseResult.Success(networkClient.bootstrapApi!!.deleteDevice(terminalUUID))
    } catch (exception: Exception) {
      BaseResult.Error(exception.mapNetworkError())
    }
  }
}
