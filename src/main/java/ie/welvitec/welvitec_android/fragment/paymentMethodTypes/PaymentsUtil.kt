/*
 * Builds the Google Pay client and a card payment request in the Google Pay API JSON format.
 * createPaymentsClient chooses the wallet environment from the developer options.
 * createPaymentDataRequest nests the tokenization spec into the card method, adds the transaction
 * and merchant data, and parses the finished JSON into a PaymentDataRequest.
 */
package ie.welvitec.welvitec_android.fragment.paymentMethodTypes

import android.content.Context
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.model.AppSettings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Google Pay client and card payment request; the card is tokenised for Stripe with the
 * restaurant's publishable key.
 */
class PaymentsUtil {

    /**
     * Google Pay's test environment while the developer options point the app at a custom server,
     * production otherwise.
     */
    fun createPaymentsClient(context: Context): PaymentsClient {
        val environment = if (AppSettings.getInstance().developerOptions.isServerCustomEnable) {
            WalletConstants.ENVIRONMENT_TEST
        } else {
            WalletConstants.ENVIRONMENT_PRODUCTION
        }
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(environment)
            .build()
        return Wallet.getPaymentsClient(context, walletOptions)
    }

    /**
     * A final price in the restaurant's currency; the merchant is the restaurant, or the app when
     * the restaurant has no name.
     */
    @Throws(JSONException::class)
    fun createPaymentDataRequest(context: Context, transactionInfo: TransactionInfo): PaymentDataRequest {
        val restaurant = transactionInfo.restaurant

        // Tells Google Pay to return a token made by the stripe gateway, using the restaurant's
        // key and the API version constant, rather than raw card data.
        val tokenizationSpecification = JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put(
                "parameters", JSONObject()
                    .put("gateway", "stripe")
                    .put("stripe:version", STRIPE_API_VERSION)
                    .put("stripe:publishableKey", restaurant.stripePublicKey)
            )

        // Accepts both plain card numbers and device cryptograms, limited to the five listed
        // networks.
        val cardPaymentMethod = JSONObject()
            .put("type", "CARD")
            .put(
                "parameters", JSONObject()
                    .put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
                    .put("allowedCardNetworks", JSONArray(listOf("AMEX", "DISCOVER", "JCB", "MASTERCARD", "VISA")))
            )
            .put("tokenizationSpecification", tokenizationSpecification)

        // A version 2.0 request with one allowed payment method. The FINAL status states that the
        // total will not change after the sheet is shown.
        val request = JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod))
            .put(
                "transactionInfo", JSONObject()
                    .put("totalPrice", transactionInfo.price)
                    .put("totalPriceStatus", "FINAL")
                    .put("currencyCode", restaurant.isoCurrency)
            )
            .put(
                "merchantInfo", JSONObject()
                    .put("merchantName", restaurant.name ?: context.getString(R.string.app_name))
            )

        // The JSON is turned to a string and parsed by the wallet library into its request type.
        return PaymentDataRequest.fromJson(request.toString())
    }

    companion object {
        private const val STRIPE_API_VERSION = "2020-08-27"
    }
}
