/*
 * Saves, reads and clears a single payment account, kept as JSON under one key in a private
 * preferences file. The caller passes the Gson, so saving and reading should use the same one.
 */
package ie.welvitec.welvitec_android.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel

/**
 * Keeps the user's chosen payment method as JSON.
 */
class SharedPreferenceManager(context: Context) {

    val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun savePaymentMethod(paymentMethod: PaymentAccountServerModel, gson: Gson) {
        // apply() writes to disk in the background, but a read in the same process sees the new
        // value at once.
        preferences.edit().putString(KEY_PAYMENT_METHOD, gson.toJson(paymentMethod)).apply()
    }

    fun retrievePaymentMethod(gson: Gson): PaymentAccountServerModel? {
        // If nothing was saved, or it has been removed, this returns null without parsing.
        val json = preferences.getString(KEY_PAYMENT_METHOD, null) ?: return null
        return gson.fromJson(json, PaymentAccountServerModel::class.java)
    }

    fun removeStoredPaymentMethod() {
        preferences.edit().remove(KEY_PAYMENT_METHOD).apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "payment_preferences"
        private const val KEY_PAYMENT_METHOD = "payment_method"
    }
}
