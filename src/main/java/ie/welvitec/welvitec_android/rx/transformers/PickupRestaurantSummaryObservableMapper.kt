package ie.welvitec.welvitec_android.rx.transformers

import ie.welvitec.welvitec_android.data.dto.restaurant.PickupRestaurantSummaryDTO
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Unwraps the pickup summaries; an unsuccessful reply becomes a ServerError and a reply without
 * data an empty list.
 */
class PickupRestaurantSummaryObservableMapper :
    ObservableTransformer<ResponseServerModel<List<PickupRestaurantSummaryDTO>>, List<PickupRestaurantSummaryDTO>> {

    /**
     * Throwing inside map ends the stream with onError(ServerError); replies after a failed one
     * are not mapped.
     */
    override fun apply(upstream: Observable<ResponseServerModel<List<PickupRestaurantSummaryDTO>>>): ObservableSource<List<PickupRestaurantSummaryDTO>> =
        upstream.map { response ->
            if (!response.isSuccess) throw ServerError(response)
            // A successful reply without data gives an empty list, not an error.
            response.data ?: emptyList()
        }
}
