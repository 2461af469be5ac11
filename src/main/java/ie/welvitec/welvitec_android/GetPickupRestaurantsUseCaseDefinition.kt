/*
 * Builds a GetPickupRestaurantsUseCase from a Koin scope. It resolves the shared
 * RestaurantsRepository, a pickup summary mapper, and two Rx transformers for pickup detail lists
 * and summaries.
 */
package ie.welvitec.welvitec_android

import ie.welvitec.welvitec_android.data.mappers.restaurant.PickupRestaurantSummaryMapper
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetPickupRestaurantsUseCase
import ie.welvitec.welvitec_android.rx.transformers.PickupRestaurantDetailListObservableMapper
import ie.welvitec.welvitec_android.rx.transformers.PickupRestaurantSummaryObservableMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPickupRestaurantsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetPickupRestaurantsUseCase> {
    /**
     * Dependencies are resolved one after another in constructor order. A missing definition for
     * any of them makes get throw before the constructor runs, and each successful call yields a
     * new use case.
     */
    override fun invoke(scope: Scope, defParams: DefinitionParameters): GetPickupRestaurantsUseCase =
            GetPickupRestaurantsUseCase(
                    scope.get<RestaurantsRepository>(),
                    scope.get<PickupRestaurantSummaryMapper>(),
                    scope.get<PickupRestaurantDetailListObservableMapper>(),
                    scope.get<PickupRestaurantSummaryObservableMapper>()
            )
}
