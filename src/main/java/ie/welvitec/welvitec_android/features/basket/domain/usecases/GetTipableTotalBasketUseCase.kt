/*
 * Sums the validated food price with delivery, processing fee and tax, the amount a tip is based
 * on; for example, 20.0 + 2.5 + 0.5 + 1.0 = 24.0.
 */
package ie.welvitec.welvitec_android.features.basket.domain.usecases

import ie.welvitec.welvitec_android.features.basket.domain.model.BasketItemPrices
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.util.Calculator

class GetTipableTotalBasketUseCase {
    operator fun invoke(basketItemPrices: BasketItemPrices): Double {
        val basket = Basket.getInstance()
        return Calculator.calculateTotalFoodPrice(basket.listOfValidatedItems) +
                basketItemPrices.delivery +
                basketItemPrices.processingFee +
                basketItemPrices.tax
    }
}
