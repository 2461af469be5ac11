/*
 * Builds a GetDeliveryRestaurantsUseCase from a Koin scope. It resolves the restaurants
 * repository, a delivery restaurant mapper and two Rx transformers, one for detail lists and one
 * for summary lists, then passes them to the constructor in that order.
 */
package ie.welvitec.welvitec_android

import ie.welvitec.welvitec_android.data.mappers.restaurant.DeliveryRestaurantMapper
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetDeliveryRestaurantsUseCase
import ie.welvitec.welvitec_android.rx.transformers.DeliveryRestaurantDetailListObservableMapper
import ie.welvitec.welvitec_android.rx.transformers.DeliveryRestaurantSummaryListObservableMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetDeliveryRestaurantsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetDeliveryRestaurantsUseCase> {
    /**
     * The argument order must match the use case constructor. If any of the four types has no
     * definition in the scope, get throws and no use case is built.
     */
    override fun invoke(scope: Scope, defParams: DefinitionParameters): GetDeliveryRestaurantsUseCase = GetDeliveryRestaurantsUseCase(
            scope.get<RestaurantsRepository>(),
            scope.get<DeliveryRestaurantMapper>(),
            scope.get<DeliveryRestaurantDetailListObservableMapper>(),
            scope.get<DeliveryRestaurantSummaryListObservableMapper>()
    )
}
