/*
 * Handles device removal for the settings screen: deleteDevice starts a coroutine in
 * viewModelScope, runs the data source call on the IO context, then resumes on the scope's context
 * to branch on success or error.
 */
package io.moj.mobile.android.motion.ui.settings

import io.moj.mobile.android.motion.data.feature.bootstrap.BootstrapDataSource
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.base.core.BaseVM
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsVM(private val bootstrapDataSource: BootstrapDataSource) : BaseVM() {

    fun deleteDevice(terminalId: String) {
        viewModelScope.launch {
            // withContext suspends here, so the branch below only runs after the delete call
            // returns.
            val result = withContext(CoroutineContextProvider.io) {
                bootstrapDataSource.deleteDevice(terminalId)
            }
            when (result) {
                is BaseResult.Success -> {

                }
                is BaseResult.Error -> {

                }
            }
        }
    }
}
