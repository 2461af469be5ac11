/*
 * Shows a non-cancelable dialog asking for an email address, posts the address through the
 * presenter and closes itself when the host stops. The context and lifecycle are held weakly, and
 * the instance registers as a lifecycle observer on construction. create must be called before
 * show, since show only displays a dialog that create built, and only while the lifecycle is at
 * least STARTED. ON_STOP unregisters the observer and dismisses the dialog, after which the
 * instance gets no more lifecycle events.
 */
package ie.welvitec.welvitec_android.fragment.profile

import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.afollestad.materialdialogs.MaterialDialog
import ie.welvitec.welvitec_android.MainActivity
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.common.Status
import ie.welvitec.welvitec_android.presentation.ProfileDetailPresenter
import java.lang.ref.WeakReference

class SpecialOffersPopUp(val context: WeakReference<Context>, val lifeCycle:WeakReference<Lifecycle>) : LifecycleObserver {
    /**
     * Null until create builds it, and null again after makePopUpDismiss, in which case show does
     * nothing.
     */
    private var materialDialog: MaterialDialog? = null

    init {
        addObserver()
    }

    /**
     * Returns this so calls can be chained with show; if the context has been collected, no dialog
     * is built.
     */
    fun create(requestMode: Int,presenter: ProfileDetailPresenter):SpecialOffersPopUp{
        context.get()?.let {
                // cancelable(false) keeps back presses and outside taps from closing it, so it
                // closes only through makePopUpDismiss.
                materialDialog = MaterialDialog.Builder(it).customView(R.layout.dialog_request_email_view, false).cancelable(false).build()
                val dialogView = materialDialog?.customView
                val noThanksButton = dialogView?.findViewById<Button>(R.id.noThanksButton)
                val submitButton = dialogView?.findViewById<Button>(R.id.submitButton)
                val emailEditText = dialogView?.findViewById<EditText>(R.id.editTextEmail)
                val progressBar = dialogView?.findViewById<ProgressBar>(R.id.progress)
                val errorMessage = dialogView?.findViewById<TextView>(R.id.errorMessage)
                setUpNoThanksButton(requestMode, noThanksButton)
                setUpSubmitButton(submitButton,emailEditText,progressBar,errorMessage,presenter)
        }

        return this
    }

    private fun setUpSubmitButton(submitButton:Button?, emailEditText: EditText?, progressBar: ProgressBar?, errorMessage: TextView?, presenter: ProfileDetailPresenter) {

        submitButton?.setOnClickListener {
            // A missing field yields the text "null", which fails validation.
            val emailAddress = emailEditText?.text.toString()
            if (isEmailValid(emailAddress)) {
                progressBar?.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift while the progress bar shows.
                submitButton.visibility = View.INVISIBLE
                errorMessage?.visibility = View.GONE

                postEmailAddressApiCall(presenter, emailAddress, submitButton,progressBar,emailEditText,errorMessage)
            } else {
                errorMessage?.visibility = View.VISIBLE
                errorMessage?.text = context.get()?.getString(R.string.Invalid_email_address)
            }
        }
    }

    private fun postEmailAddressApiCall(
        presenter: ProfileDetailPresenter,
        emailAddress: String,
        submitButton: Button,
        progressBar: ProgressBar?,
        emailEditText: EditText?,
        errorMessage: TextView?
    ) {
        val data = presenter.submitEmailAddress(emailAddress)

            // The observer's owner is the context cast to AppCompatActivity, so the context must
            // be a live AppCompatActivity; otherwise the cast throws.
            data.observe(context.get() as AppCompatActivity, Observer {
                submitButton.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
                if (it.status == Status.SUCCESS) {
                    submitButton.isEnabled = false
                    emailEditText?.text?.clear()
                    errorMessage?.visibility = View.GONE
                    Toast.makeText(context.get() as AppCompatActivity, (context.get() as AppCompatActivity)
                    .getString(R.string.your_email_has_been_submitted), Toast.LENGTH_LONG).show()
                    makePopUpDismiss()
                }else {
                    // Failure re-enables the button for a retry; the error text keeps its earlier
                    // value when the result carries no message.
                    submitButton.isEnabled = true
                    errorMessage?.visibility = View.VISIBLE
                    it.message?.let { message ->
                        errorMessage?.text = message
                    }
                }
            })

      }


    /**
     * The whole text must match the platform email pattern, so empty input fails.
     */
    private fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun setUpNoThanksButton(requestMode: Int, noThanksButton: Button?) {

        // The required request mode hides "No thanks", so the user can only leave the dialog by submitting a
        // valid email.
        if (requestMode==MainActivity.EMAIL_REQUEST_MODE_REQUIRED) {
            noThanksButton?.visibility = View.GONE
        } else{
                noThanksButton?.visibility = View.VISIBLE
                noThanksButton?.setOnClickListener {
                  makePopUpDismiss()
                }
        }

    }
    private fun addObserver() {
        lifeCycle?.get()?.addObserver(this)
    }

    private fun removeObserver() {
        lifeCycle?.get()?.removeObserver(this)
    }


    /**
     * Dismisses only while showing and then drops the dialog, so a second call, such as from the
     * button and then ON_STOP, does nothing.
     */
    private fun makePopUpDismiss() {
        materialDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        materialDialog = null
    }
    fun show():SpecialOffersPopUp{
        context.get()?.let {
                lifeCycle?.get()?.let {
                    // If the lifecycle is below STARTED, the dialog is not shown, and nothing
                    // shows it later.
                    if (it.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        materialDialog?.show()
                    }
                }


        }
       return this
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        removeObserver()
        makePopUpDismiss()
    }

}
