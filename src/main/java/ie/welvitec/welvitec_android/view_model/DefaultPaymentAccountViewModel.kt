package ie.welvitec.welvitec_android.view_model

import android.content.SharedPreferences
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

    private val sharedPreferences: SharedPreferenceManager = KoinJavaComponent.get(SharedPreferenceManager::class.java)
    private val gson: Gson = KoinJavaComponent.get(Gson::class.java)

    /**
     * Read again each time it gets an active observer and whenever the stored account changes while
     * it has one, so an account chosen on the wallet screen reaches the screen beneath, which
     * stays started under it.
     */
    val liveData: LiveData<PaymentAccountServerModel?> = object : LiveData<PaymentAccountServerModel?>(),
        SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onActive() {
            value = sharedPreferences.retrievePaymentMethod(gson)
            sharedPreferences.preferences.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onInactive() = sharedPreferences.preferences.unregisterOnSharedPreferenceChangeListener(this)

        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
            value = sharedPreferences.retrievePaymentMethod(gson)
        }
    }
}
