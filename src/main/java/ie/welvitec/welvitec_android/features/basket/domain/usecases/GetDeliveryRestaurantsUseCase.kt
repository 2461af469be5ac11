/*
 * Fetches the restaurants that deliver to a delivery location, stores them with their details, and
 * then emits them. Summaries are fetched first and converted by a transformer, then each one is
 * mapped to a Restaurant. A second request then fetches details for their virtual restaurant ids.
 * The restaurants and details are saved together, and the mapped restaurant list is what
 * subscribers receive. An empty summary list skips the details request and is emitted as is.
 */
package ie.welvitec.welvitec_android.features.basket.domain.usecases

import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.mappers.restaurant.DeliveryRestaurantMapper
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import ie.welvitec.welvitec_android.rx.transformers.DeliveryRestaurantDetailListObservableMapper
import ie.welvitec.welvitec_android.rx.transformers.DeliveryRestaurantSummaryListObservableMapper
import io.reactivex.Observable

/**
 * All four dependencies are resolved by the Koin factory; the mappers are per-instance.
 */
class GetDeliveryRestaurantsUseCase(
    private val restaurantsRepository: RestaurantsRepository,
    private val deliveryRestaurantMapper: DeliveryRestaurantMapper,
    private val deliveryRestaurantDetailListObservableMapper: DeliveryRestaurantDetailListObservableMapper,
    private val deliveryRestaurantSummaryListObservableMapper: DeliveryRestaurantSummaryListObservableMapper
) {

    /**
     * The restaurants delivering to the delivery location; they and their details are stored
     * before they are emitted. An unsuccessful reply fails with ServerError.
     */
    operator fun invoke(deliveryLocationId: Int, latitude: Double, longitude: Double): Observable<List<Restaurant>> =
        restaurantsRepository.getDeliveryRestaurantSummaries(deliveryLocationId, latitude, longitude)
            .compose(deliveryRestaurantSummaryListObservableMapper)
            .flatMap { summaries ->
                val restaurants = summaries.map { deliveryRestaurantMapper.map(it) }
                // No restaurants need no details
                if (restaurants.isEmpty()) return@flatMap Observable.just(restaurants)

                // mapNotNull leaves restaurants without a virtualRestaurantId out of the request
                // but not out of the saved or emitted list; e.g. three restaurants, one with a
                // null id, ask for two sets of details.
                restaurantsRepository.getDeliveryRestaurantDetails(deliveryLocationId, restaurants.mapNotNull { it.virtualRestaurantId })
                    .compose(deliveryRestaurantDetailListObservableMapper)
                    .map { details ->
                        restaurantsRepository.saveDeliveryRestaurants(restaurants, details)
                        // The save runs inside map, once for each details emission and on the
                        // subscriber's chosen scheduler, before the restaurants are emitted.
                        restaurants
                    }
            }
}
