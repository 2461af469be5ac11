/*
 * Turns order items into display rows for the purchased-items list, formatting each price with the
 * injected NumberFormat.
 */
package ie.welvitec.welvitec_android.features.submitorder.domain.mapper

import ie.welvitec.welvitec_android.data.mappers.Mapper
import ie.welvitec.welvitec_android.features.submitorder.domain.model.OrderItem
import ie.welvitec.welvitec_android.features.submitorder.view.model.PurchasedItem
import java.text.NumberFormat
import java.util.ArrayList

class ListOfElementsMapper(val formatter: NumberFormat) : Mapper<List<OrderItem>, List<PurchasedItem>> {

    /**
     * Output keeps the input order, but an item whose title is null is dropped entirely, so
     * voucher and total items built with title = null never appear here.
     */
    override fun map(input: List<OrderItem>): List<PurchasedItem> = ArrayList<PurchasedItem>().apply {
        input.forEach {
            it.title?.let { title ->
                this.add(
                    PurchasedItem(
                        name = title,
                        ingredients = it.subtitle,
                        formattedPrice = formatter.format(it.price)
                    )
                )
            }
        }
    }
}
