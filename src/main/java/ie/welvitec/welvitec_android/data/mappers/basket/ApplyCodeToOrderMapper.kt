/*
 * Converts a voucher line from the server into the ApplyCodeToOrder domain model, one field at a
 * time.
 */
package ie.welvitec.welvitec_android.data.mappers.basket

import ie.welvitec.welvitec_android.data.dto.voucher.ApplyCodeToOrderDto
import ie.welvitec.welvitec_android.data.mappers.Mapper
import ie.welvitec.welvitec_android.features.basket.domain.model.ApplyCodeToOrder

class ApplyCodeToOrderMapper : Mapper<ApplyCodeToOrderDto, ApplyCodeToOrder> {

    /**
     * A null name becomes an empty string; the other fields pass through as they are, negative
     * discount amounts included.
     */
    override fun map(input: ApplyCodeToOrderDto): ApplyCodeToOrder = ApplyCodeToOrder(
        name = input.name ?: "",
        description = input.description,
        amount = input.amount,
        taxAmount = input.taxAmount
    )
}
