package ie.welvitec.welvitec_android.rx.transformers

import ie.welvitec.welvitec_android.data.dto.restaurant.DeliveryRestaurantSummaryDTO
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Unwraps the delivery summaries; an unsuccessful reply becomes a ServerError and a reply without
 * data an empty list.
 */
class DeliveryRestaurantSummaryListObservableMapper :
    ObservableTransformer<ResponseServerModel<List<DeliveryRestaurantSummaryDTO>>, List<DeliveryRestaurantSummaryDTO>> {

    /**
     * Throwing in map ends the stream with a ServerError whose message is the reply's userMessage.
     */
    override fun apply(upstream: Observable<ResponseServerModel<List<DeliveryRestaurantSummaryDTO>>>): ObservableSource<List<DeliveryRestaurantSummaryDTO>> =
        upstream.map { response ->
            if (!response.isSuccess) throw ServerError(response)
            // A successful reply with null Data counts as no restaurants.
            response.data ?: emptyList()
        }
}
