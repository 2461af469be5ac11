/*
 * Computes the final basket total. It takes the fee-inclusive price from
 * GetBasketWithDeliveryAndProcessingFeeUseCase and adds the voucher price, with a floor of zero.
 * It adds tax only when the current restaurant's tax type is 1, and adds the tip last.
 */
package ie.welvitec.welvitec_android.features.basket.domain.usecases

import ie.welvitec.welvitec_android.features.basket.domain.model.BasketItemPrices

class GetTotalBasketPriceUseCase(
    private val getBasketWithDeliveryAndProcessingFeeUseCase: GetBasketWithDeliveryAndProcessingFeeUseCase,
    private val getCurrentRestaurantDetailsUseCase: GetCurrentRestaurantDetailsUseCase
){
    operator fun invoke(basketItemPrices: BasketItemPrices, tip: Double): Double {
        val initialBasketPrice =
            getBasketWithDeliveryAndProcessingFeeUseCase(basketItemPrices) + basketItemPrices.voucherPrice

        // A voucher worth more than the basket cannot make the total negative: 10.0 in items and
        // fees with a voucherPrice of -12.0 gives -2.0, which is clamped to 0.0.
        val basketPrice = if (initialBasketPrice < 0) 0.0 else initialBasketPrice

        // When there are no current restaurant details, the tax type is null and no tax is added.
        val taxType = getCurrentRestaurantDetailsUseCase()?.taxType
        return addTax(
            initialBasketPrice = basketPrice,
            taxType = taxType,
            taxFromBasket = basketItemPrices.tax,
            voucherTax = basketItemPrices.voucherTax
        ) + tip
    }

    private fun addTax(
        initialBasketPrice: Double,
        taxType: Int?,
        taxFromBasket: Double,
        voucherTax: Double
    ): Double {
        var basketPrice = initialBasketPrice
        // Tax type 1: tax is added on top of the basket price
        if (taxType != null && taxType == 1) {
            basketPrice += taxFromBasket
            // Voucher tax is added only when the basket itself carries positive tax.
            if(taxFromBasket > 0){
                basketPrice += voucherTax
            }
        }
        return basketPrice
    }
}
