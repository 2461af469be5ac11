/*
 * Sends an account update through RxExecutor and reports the outcome twice, to the view state and
 * to the returned LiveData. A successful reply's account replaces the stored account details
 * before the view hears of it; a refused reply and a failed request both reach
 * onUpdateProfileFailed.
 */
package ie.welvitec.welvitec_android.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.arellomobile.mvp.InjectViewState

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.WelvitecApplication
import ie.welvitec.welvitec_android.common.Resource
import ie.welvitec.welvitec_android.common.Status
import ie.welvitec.welvitec_android.data.api.ProfileRestServiceRx
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.presentation.view.ProfileDetailMvpView

import io.reactivex.functions.Consumer

import org.koin.core.component.inject

@InjectViewState
class ProfileDetailPresenter : BasePresenter<ProfileDetailMvpView>() {

    private val profileRestService: ProfileRestServiceRx by inject()

    /**
     * Saves the address on the account; the updated account is stored and reported as a profile
     * update.
     */
    fun submitEmailAddress(emailAddress: String): LiveData<Resource> {
        // Set once, on the UI scheduler, when the request ends; it stays empty until then.
        val result = MutableLiveData<Resource>()
        rxExecutor.execute(
            profileRestService.updateEmailAddress(emailAddress, ""),
            Consumer { response ->
                if (response.isSuccess) {
                    appSettings.userAccountDetails = response.data
                    viewState.onUpdateProfileSuccess(response.data, appSettings.appConfig)
                    result.value = Resource(Status.SUCCESS, null)
                } else {
                    viewState.onUpdateProfileFailed(ServerError(response))
                    // The server's message is preferred; the generic text is used when the reply
                    // has none.
                    result.value = Resource(Status.ERROR, response.userMessage ?: defaultErrorMessage())
                }
            },
            Consumer { throwable ->
                isUnauthorized(throwable)
                // The isUnauthorized result is unused; it runs only to clear the cookie on a 401,
                // and every failure is then reported alike.
                viewState.onUpdateProfileFailed(throwable)
                result.value = Resource(Status.ERROR, defaultErrorMessage())
            }
        )
        return result
    }

    private fun defaultErrorMessage(): String =
        WelvitecApplication.getContext().getString(R.string.Something_went_wrong)
}
