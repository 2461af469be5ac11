/*
 * Collects the customer's name and saves it to the account. initActions finds the views, fills in
 * the stored name on first creation, and wires the confirm button to saveUserName. saveUserName
 * checks the name locally and then calls the profile service on the io scheduler, with results
 * handled on the ui scheduler. On success it stores the returned account and moves on to the
 * submit screen; on failure it shows a message. The subscription is held in disposables and
 * cleared when the view is destroyed.
 */
package ie.welvitec.welvitec_android.fragment.profile

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.common.network.SchedulerProvider
import ie.welvitec.welvitec_android.data.api.ProfileRestServiceRx
import ie.welvitec.welvitec_android.features.submitorder.view.SubmitOrderFragment
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.util.MiscUtils
import ie.welvitec.welvitec_android.util.RxUtils
import io.reactivex.disposables.CompositeDisposable
import org.koin.java.KoinJavaComponent

/**
 * Asks for the name a restaurant needs on the order and saves it to the account; then the submit
 * screen takes this one's place, with the same arguments.
 */
class SetUserNameFragment : BaseFragment() {

    /**
     * clear, unlike dispose, leaves the container usable, so a view created again later can add
     * new requests.
     */
    private val disposables = CompositeDisposable()

    private lateinit var userNameLayout: TextInputLayout
    private lateinit var userName: EditText
    private lateinit var confirm: View
    private lateinit var progress: View

    override fun getLayoutResourceId() = R.layout.fragment_set_user_name

    override fun initActions(savedInstanceState: Bundle?) {
        setTitle(R.string.Your_name)
        userNameLayout = requireView().findViewById(R.id.userNameLayout)
        userName = requireView().findViewById(R.id.userName)
        confirm = requireView().findViewById(R.id.confirmUserName)
        progress = requireView().findViewById(R.id.progress)

        // Skipped after a restore, so text the user typed and the system restored is not replaced
        // by the stored name.
        if (savedInstanceState == null) {
            userName.setText(AppSettings.getInstance().userAccountDetails?.customerName)
        }
        RxUtils.click(confirm) { saveUserName() }
    }

    private fun saveUserName() {
        // The trimmed value is both checked and sent, so "  Al  " is handled as "Al".
        val name = userName.text.toString().trim()
        if (!MiscUtils.isUserNameLongEnough(name)) {
            userNameLayout.error = getString(R.string.Name_too_short)
            return
        }
        userNameLayout.error = null
        showProgress(true)

        // Both services are looked up from Koin on each save rather than held as fields.
        val profileRestService = KoinJavaComponent.get(ProfileRestServiceRx::class.java)
        val schedulerProvider = KoinJavaComponent.get(SchedulerProvider::class.java)
        disposables.add(
            profileRestService.updateCustomerName(name, EMPTY_BODY)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        if (response.isSuccess) {
                            // A success with no data keeps the old account details but still
                            // continues to the submit screen.
                            response.data?.let { AppSettings.getInstance().userAccountDetails = it }
                            showProgress(false)
                            openSubmitOrder()
                        } else {
                            // Wrapping the failed response as a ServerError lets onSaveFailed read
                            // the server's user message.
                            onSaveFailed(ServerError(response))
                        }
                    },
                    { onSaveFailed(it) }
                )
        )
    }

    private fun onSaveFailed(throwable: Throwable) {
        showProgress(false)
        // Only a ServerError can carry a server message. Any other error, or an empty message,
        // shows the generic not-saved text.
        val message = (throwable as? ServerError)?.response?.userMessage
        showUserMessage(
            if (message.isNullOrEmpty()) getString(R.string.Name_not_saved) else message,
            { dialog, _ -> dialog.dismiss() },
            true
        )
    }

    /**
     * This screen leaves the back stack first, so back from the submit screen returns to the
     * basket.
     */
    private fun openSubmitOrder() {
        // requireArguments throws if there are none, so this screen must be opened with arguments.
        val arguments = requireArguments()
        onClose()
        mNavigationHandler.openFragment(SubmitOrderFragment::class.java, arguments)
    }

    private fun showProgress(isShown: Boolean) {
        progress.visibility = if (isShown) View.VISIBLE else View.GONE
        // The button is disabled while a request runs, so a second tap cannot start another save.
        confirm.isEnabled = !isShown
    }

    override fun onDestroyView() {
        // Clearing drops any pending callback that would touch views after they are gone.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        // Placeholder body of the POST endpoints that take their values in the query
        private const val EMPTY_BODY = ""
    }
}
