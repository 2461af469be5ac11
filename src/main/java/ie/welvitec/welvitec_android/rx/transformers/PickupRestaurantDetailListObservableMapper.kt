package ie.welvitec.welvitec_android.rx.transformers

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.data.dto.restaurant.PickupRestaurantDetailsResponseDTO
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Turns the pickup restaurants' details into RestaurantDetails; an unsuccessful reply becomes a
 * ServerError and a reply without data an empty list.
 */
class PickupRestaurantDetailListObservableMapper :
    ObservableTransformer<ResponseServerModel<List<PickupRestaurantDetailsResponseDTO>>, List<RestaurantDetails>> {

    /**
     * Throwing inside map ends the stream with onError(ServerError), so replies after a failed one
     * are never mapped.
     */
    override fun apply(upstream: Observable<ResponseServerModel<List<PickupRestaurantDetailsResponseDTO>>>): ObservableSource<List<RestaurantDetails>> =
        upstream.map { response ->
            if (!response.isSuccess) throw ServerError(response)
            // A successful reply with null data is not an error; subscribers get an empty list and
            // must treat it as no restaurants.
            response.data ?: emptyList()
        }
}
