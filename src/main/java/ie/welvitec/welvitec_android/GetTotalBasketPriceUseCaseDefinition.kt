/*
 * Builds a GetTotalBasketPriceUseCase from two other use cases. The
 * basket-with-delivery-and-processing-fee definition and the current-restaurant-details definition
 * must both be reachable from the same Koin scope.
 */
package ie.welvitec.welvitec_android

import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetBasketWithDeliveryAndProcessingFeeUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetCurrentRestaurantDetailsUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetTotalBasketPriceUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetTotalBasketPriceUseCaseDefinition : Function2<Scope, DefinitionParameters, GetTotalBasketPriceUseCase> {
    /**
     * Both inner use cases are fetched from the scope again on every call.
     */
    override fun invoke(scope: Scope, defParams: DefinitionParameters): GetTotalBasketPriceUseCase = GetTotalBasketPriceUseCase(
            scope.get<GetBasketWithDeliveryAndProcessingFeeUseCase>(),
            scope.get<GetCurrentRestaurantDetailsUseCase>()
    )
}
