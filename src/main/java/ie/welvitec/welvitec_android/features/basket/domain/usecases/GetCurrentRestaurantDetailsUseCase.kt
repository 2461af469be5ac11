package ie.welvitec.welvitec_android.features.basket.domain.usecases

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository

/**
 * Reads the repository on every call; nothing is cached here.
 */
class GetCurrentRestaurantDetailsUseCase(private val restaurantsRepository: RestaurantsRepository) {
    /**
     * Null when there is no current restaurant or its details are not stored.
     */
    operator fun invoke(): RestaurantDetails? = restaurantsRepository.currentRestaurantDetails
}
