package ie.welvitec.welvitec_android.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.util.SharedPreferenceManager
import org.koin.java.KoinJavaComponent

/**
 * The payment account stored as the user's default, or null when none is.
 */
class DefaultPaymentAccountViewModel : ViewModel() {

    /**
     * Koin resolves both when the view model is built, so Koin has to be started before this view
     * model is created.
     */
    private val sharedPreferences: SharedPreferenceManager = KoinJavaComponent.get(SharedPreferenceManager::class.java)
    private val gson: Gson = KoinJavaComponent.get(Gson::class.java)

    /**
     * Read again from storage each time it gets an active observer. The basket stays started under
     * the wallet screen, so an account chosen there reaches it through BasketViewModel.
     */
    val liveData: LiveData<PaymentAccountServerModel?> = object : LiveData<PaymentAccountServerModel?>() {
        override fun onActive() {
            // Read again on every activation rather than once, so a payment method stored while
            // nothing observed shows when an observer becomes active again.
            value = sharedPreferences.retrievePaymentMethod(gson)
        }
    }
}
