/*
 * Fetches the pickup restaurants near a point, stores them with their details, and then emits
 * them. Summaries are fetched and converted by a transformer, then each is mapped to a Restaurant.
 * A second request then fetches details for their physical restaurant ids. Both are saved
 * together, and subscribers receive the mapped restaurant list. An empty summary list skips the
 * details request and is emitted unchanged.
 */
package ie.welvitec.welvitec_android.features.basket.domain.usecases

import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.mappers.restaurant.PickupRestaurantSummaryMapper
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import ie.welvitec.welvitec_android.rx.transformers.PickupRestaurantDetailListObservableMapper
import ie.welvitec.welvitec_android.rx.transformers.PickupRestaurantSummaryObservableMapper
import io.reactivex.Observable

/**
 * Dependencies come from the Koin factory; the mappers are per-instance.
 */
class GetPickupRestaurantsUseCase(
    private val restaurantsRepository: RestaurantsRepository,
    private val pickupRestaurantSummaryMapper: PickupRestaurantSummaryMapper,
    private val pickupRestaurantDetailListObservableMapper: PickupRestaurantDetailListObservableMapper,
    private val pickupRestaurantSummaryObservableMapper: PickupRestaurantSummaryObservableMapper
) {

    /**
     * The pickup restaurants near the point; they and their details are stored before they are
     * emitted. An unsuccessful reply fails with ServerError.
     */
    operator fun invoke(latitude: Double, longitude: Double): Observable<List<Restaurant>> =
        restaurantsRepository.getPickupRestaurantSummaries(latitude, longitude)
            .compose(pickupRestaurantSummaryObservableMapper)
            .flatMap { summaries ->
                val restaurants = summaries.map { pickupRestaurantSummaryMapper.map(it) }
                // No restaurants need no details
                if (restaurants.isEmpty()) return@flatMap Observable.just(restaurants)

                // Restaurants without a physicalRestaurantId are left out of the details request
                // but still saved and emitted; e.g. four restaurants, one with a null id, ask for
                // three sets of details.
                restaurantsRepository.getPickupRestaurantDetails(restaurants.mapNotNull { it.physicalRestaurantId })
                    .compose(pickupRestaurantDetailListObservableMapper)
                    .map { details ->
                        restaurantsRepository.savePickupRestaurants(restaurants, details)
                        // The save happens inside map, once for each details emission and on the
                        // subscription's scheduler, before the list is emitted.
                        restaurants
                    }
            }
}
