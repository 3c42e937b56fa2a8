/*
 * Drives a screen for the stored primary user's CCPA choices through CcpaInteractor: it loads and
 * changes the do-not-sell setting and files delete or access requests. Each public method shows a
 * loading message, reads the user id from preferences and calls the interactor inside
 * viewModelScope. Exceptions become a Result.failure, so one branch handles success and another
 * handles failure. Both branches clear loading and then post outcome flags to LiveData for the
 * view to observe.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.content.Context
import androidx.lifecycle.MutableLiveData
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.interactor.user.CcpaInteractor
import io.moj.mobile.android.motion.migration.domain.model.Error
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.motion.base.core.BaseVM
import io.moj.motion.base.core.model.AccessBody
import io.moj.motion.base.core.model.SellBody
import io.moj.motion.base.preferences.Preference
import kotlinx.coroutines.launch

class CcpaVM(
    private val context: Context,
    private val ccpaInteractor: CcpaInteractor
) : BaseVM() {

    /**
     * True only after a fetch that reports doNotShare, or after postDoNotSell succeeds.
     */
    private val _isDoNotSellStatus = MutableLiveData<Boolean>()
    val isDoNotSellStatus: MutableLiveData<Boolean>
        get() = _isDoNotSellStatus

    /**
     * Holds the inverse of _isDoNotSellStatus after a successful call. After any failed fetch or
     * sell update, both flags are set to false, so neither option reads as selected.
     */
    private val _isOkToSellStatus = MutableLiveData<Boolean>()
    val isOkToSellStatus: MutableLiveData<Boolean>
        get() = _isOkToSellStatus

    /**
     * Shared by the delete and access requests, so an observer cannot tell which of the two
     * requests produced a value.
     */
    private val _isActionRequestSuccess = MutableLiveData<Boolean>()
    val isActionRequestSuccess: MutableLiveData<Boolean>
        get() = _isActionRequestSuccess

    /**
     * Set to true when a status fetch or a sell update fails, and never reset here. Delete and
     * access failures post false to _isActionRequestSuccess instead.
     */
    private val _onRequestFailure = MutableLiveData<Boolean>()
    val onRequestFailure: MutableLiveData<Boolean>
        get() = _onRequestFailure

    /**
     * Loads the current status. For example, doNotShare = true gives isDoNotSellStatus true and
     * isOkToSellStatus false.
     */
    fun getCcpaStatus() {
        setLoading(context.getString(R.string.loading))
        viewModelScope.launch {
            // With no stored primary user, the coroutine ends before any request is made or any
            // LiveData is updated.
            val userId = Preference.PRIMARY_USER.getValue(context) ?: return@launch

            // Any Exception the interactor throws is wrapped as Error.GeneralError, so it never
            // escapes the coroutine.
            val result = try {
                Result.success(ccpaInteractor.getCcpaStatus(userId))
            } catch (e: Exception) {
                Result.failure(Error.GeneralError(e))
            }
            if (result is Result.Success) {
                clearLoading()
                _isDoNotSellStatus.value = result.value.doNotShare
                _isOkToSellStatus.value = !result.value.doNotShare
            } else if (result is Result.Failure) {
                clearLoading()
                _isDoNotSellStatus.value = false
                _isOkToSellStatus.value = false
                _onRequestFailure.value = true
            }
        }
    }

    fun postDoNotSell() {
        setLoading(context.getString(R.string.loading))
        viewModelScope.launch {
            val userId = Preference.PRIMARY_USER.getValue(context) ?: return@launch

            val result = try {
                // SellBody(true) records the do-not-sell choice. postOkToSell sends false through
                // the same updateStatus call.
                ccpaInteractor.updateStatus(userId, SellBody(true))
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(Error.GeneralError(e))
            }
            if (result is Result.Success) {
                clearLoading()
                // Status is set from the value that was sent, with no fresh fetch.
                _isDoNotSellStatus.value = true
                _isOkToSellStatus.value = false
            } else if (result is Result.Failure) {
                clearLoading()
                _isDoNotSellStatus.value = false
                _isOkToSellStatus.value = false
                _onRequestFailure.value = true
            }
        }
    }

    /**
     * Mirrors postDoNotSell but sends SellBody(false). On success, ok-to-sell becomes true and
     * do-not-sell becomes false.
     */
    fun postOkToSell() {
        setLoading(context.getString(R.string.loading))
        viewModelScope.launch {
            val userId = Preference.PRIMARY_USER.getValue(context) ?: return@launch

            val result = try {
                ccpaInteractor.updateStatus(userId, SellBody(false))
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(Error.GeneralError(e))
            }
            if (result is Result.Success) {
                clearLoading()
                _isOkToSellStatus.value = true
                _isDoNotSellStatus.value = false
            } else if (result is Result.Failure) {
                clearLoading()
                _isOkToSellStatus.value = false
                _isDoNotSellStatus.value = false
                _onRequestFailure.value = true
            }
        }
    }

    fun postDeleteRequest() {
        setLoading(context.getString(R.string.loading))
        viewModelScope.launch {
            val userId = Preference.PRIMARY_USER.getValue(context) ?: return@launch

            val result = try {
                // The body's type string chooses the request kind: "Delete" here, "Report" for
                // access.
                ccpaInteractor.requestDelete(userId, AccessBody("Delete"))
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(Error.GeneralError(e))
            }
            if (result is Result.Success) {
                clearLoading()
                // Success only means the request was accepted without an exception.
                _isActionRequestSuccess.value = true
            } else if (result is Result.Failure) {
                clearLoading()
                _isActionRequestSuccess.value = false
            }
        }
    }

    fun postAccessRequest() {
        setLoading(context.getString(R.string.loading))
        viewModelScope.launch {
            val userId = Preference.PRIMARY_USER.getValue(context) ?: return@launch

            val result = try {
                ccpaInteractor.requestAccess(userId, AccessBody("Report"))
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(Error.GeneralError(e))
            }
            if (result is Result.Success) {
                clearLoading()
                _isActionRequestSuccess.value = true
            } else if (result is Result.Failure) {
                clearLoading()
                _isActionRequestSuccess.value = false
            }
        }
    }
}
