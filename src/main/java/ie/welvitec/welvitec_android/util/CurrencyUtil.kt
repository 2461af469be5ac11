package ie.welvitec.welvitec_android.util

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Prices are written in English style with the currency symbol in front, e.g. "€1,234.50" for EUR.
 */
object CurrencyUtil {

    /**
     * The symbol of an ISO 4217 code, e.g. "€" for EUR; empty for a missing or unknown code.
     */
    @JvmStatic
    fun symbolFrom(currencyCode: String?): String {
        // The symbol is looked up for Locale.US, so it does not follow the device locale.
        return currencyFor(currencyCode)?.getSymbol(Locale.US) ?: ""
    }

    private fun currencyFor(currencyCode: String?): Currency? {
        // Currency.getInstance throws on null, so null and empty codes are filtered out first.
        if (currencyCode.isNullOrEmpty()) {
            return null
        }
        return try {
            Currency.getInstance(currencyCode)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * Each call builds a new NumberFormat, so callers never share one between threads.
     */
    object Formatter {

        /**
         * A missing or unknown code gives the amount alone with two decimals.
         */
        @JvmStatic
        fun priceForCode(isoCurrencyCode: String?): NumberFormat {
            val currency = currencyFor(isoCurrencyCode)
                ?: return NumberFormat.getNumberInstance(Locale.US).apply {
                    minimumFractionDigits = 2
                    maximumFractionDigits = 2
                }
            return NumberFormat.getCurrencyInstance(Locale.US).apply {
                this.currency = currency
                // e.g. none for JPY
                minimumFractionDigits = currency.defaultFractionDigits
                // The same value for min and max pads and rounds to the currency's digits, e.g.
                // 1234.6 in JPY gives 1,235 with no decimals.
                maximumFractionDigits = currency.defaultFractionDigits
            }
        }
    }
}
