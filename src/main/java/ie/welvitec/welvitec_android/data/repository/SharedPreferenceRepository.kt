/*
 * Offers callers one preference action, dropping the stored payment method, by delegating to
 * SharedPreferenceManager.
 */
package ie.welvitec.welvitec_android.data.repository

import ie.welvitec.welvitec_android.util.SharedPreferenceManager

class SharedPreferenceRepository(private val sharedPreferenceManager: SharedPreferenceManager) {

    fun clearPaymentMethod() {
        sharedPreferenceManager.removeStoredPaymentMethod()
    }
}
