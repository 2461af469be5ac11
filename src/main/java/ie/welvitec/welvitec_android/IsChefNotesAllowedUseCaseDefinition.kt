/*
 * Builds an IsChefNotesAllowedUseCase that wraps the current-restaurant-details use case obtained
 * from the Koin scope.
 */
package ie.welvitec.welvitec_android

import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetCurrentRestaurantDetailsUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.IsChefNotesAllowedUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsChefNotesAllowedUseCaseDefinition : Function2<Scope, DefinitionParameters, IsChefNotesAllowedUseCase> {
    /**
     * GetCurrentRestaurantDetailsUseCase needs its own definition reachable from this scope,
     * otherwise get throws.
     */
    override fun invoke(scope: Scope, defParams: DefinitionParameters): IsChefNotesAllowedUseCase =
            IsChefNotesAllowedUseCase(scope.get<GetCurrentRestaurantDetailsUseCase>())
}
