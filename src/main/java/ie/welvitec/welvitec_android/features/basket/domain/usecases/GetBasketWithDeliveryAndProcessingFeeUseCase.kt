/*
 * Sums the shared basket's validated food price with the delivery and processing fees, leaving out
 * tax; for example, 20.0 + 2.5 + 0.5 = 23.0.
 */
package ie.welvitec.welvitec_android.features.basket.domain.usecases

import ie.welvitec.welvitec_android.features.basket.domain.model.BasketItemPrices
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.util.Calculator

class GetBasketWithDeliveryAndProcessingFeeUseCase {
    operator fun invoke(basketItemPrices: BasketItemPrices): Double {
        val basket = Basket.getInstance()
        return Calculator.calculateTotalFoodPrice(basket.listOfValidatedItems) +
                basketItemPrices.delivery +
                basketItemPrices.processingFee
    }
}
