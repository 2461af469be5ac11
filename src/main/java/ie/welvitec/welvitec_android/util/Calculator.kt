/*
 * Stateless helpers that total basket prices and taxes, compute tax on a tip, and decide whether a
 * tip applies. Price and tax totals walk the same structure: each item's own value, plus the value
 * of every option element whose id is in that option's selection.
 */
package ie.welvitec.welvitec_android.util

import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel

object Calculator {
    /**
     * A null item price or selected element price throws a NullPointerException through !!, unlike
     * the tax sum below, which counts a null as zero.
     */
    fun calculateTotalFoodPrice(products:List<SelectedSectionItem>):Double {
        var total = 0.0

        products.forEach { product ->
            total += product.sectionItem.price!!

            product.selectedItemOptions.forEach { selectedOption ->
                selectedOption.itemOption.optionElements.forEach { value ->
                    if (selectedOption.optionElementIds.contains(value.id)) {
                        total += value.price!!
                    }
                }
            }}

        return total
    }

    fun calculateTotalTaxDisplayed(products:List<SelectedSectionItem>, restaurantDetails: RestaurantDetails):Double  {

        val totalProductTax = calculateProductTaxAmount(products=products)
        // A missing delivery fee tax adds nothing.
        val deliveryFeeTaxAmount = restaurantDetails.deliveryFeeTaxAmount ?: 0.0
        return (totalProductTax + deliveryFeeTaxAmount)
    }

    fun calculateProductTaxAmount(products:List<SelectedSectionItem>):Double {
        var total = 0.0

        products.forEach { product ->
            total += product.sectionItem.taxValue ?: 0.0

            product.selectedItemOptions.forEach { selectedOption ->
                selectedOption.itemOption.optionElements.forEach { value ->
                    if (selectedOption.optionElementIds.contains(value.id)) {
                        total += value.taxValue ?: 0.0
                    }
                }
            }}

        return total
    }

    /**
     * tipTaxRate is a percentage: a 10.0 tip at 23.0 gives 2.3, and a null rate gives no tax.
     */
    fun calculateTipTaxAmount(tipAmount: Double, tipTaxRate: Double?): Double {
        return if (tipTaxRate != null) {
            (tipAmount/100)*tipTaxRate
        }
        else {
            0.0
        }
    }

    /**
     * True only for a non-null account that is not cash and a restaurant whose tips are enabled; a
     * null restaurant or tips config counts as disabled.
     */
    fun isTipCalculated(paymentAccount: PaymentAccountServerModel?, restaurant: Restaurant?): Boolean {
        return  when (paymentAccount != null) {
            false -> false
            else -> ((restaurant?.tipsConfig?.tipsEnabled ?: false) && (!paymentAccount.isCash))
        }
    }

}
