/*
 * Pairs a price, held as a string, with the restaurant it applies to.
 */
package ie.welvitec.welvitec_android.fragment.paymentMethodTypes

import ie.welvitec.welvitec_android.dao.model.Restaurant

data class TransactionInfo(
    val price: String,
    val restaurant: Restaurant)
