/*
 * Builds a CheckCurrentMenuVersionUseCase for Koin by resolving its only dependency,
 * RestaurantsRepository, from the given scope.
 */
package ie.welvitec.welvitec_android

import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import ie.welvitec.welvitec_android.features.basket.domain.usecases.CheckCurrentMenuVersionUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CheckCurrentMenuVersionUseCaseDefinition : Function2<Scope, DefinitionParameters, CheckCurrentMenuVersionUseCase> {
    /**
     * Each call constructs a new use case around whatever RestaurantsRepository the scope
     * supplies.
     */
    override fun invoke(scope: Scope, defParams: DefinitionParameters): CheckCurrentMenuVersionUseCase = CheckCurrentMenuVersionUseCase(
            scope.get<RestaurantsRepository>()
    )
}
