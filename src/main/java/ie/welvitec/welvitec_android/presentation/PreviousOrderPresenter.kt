/*
 * Loads a short list of the user's previous orders for the delivery type of a restaurant list. It
 * keeps only orders whose restaurant is stored locally and is open and active. The type comes from
 * the first restaurant given, and nothing is requested when no cookie is stored or the list is
 * empty. The stream from getPreviousOrderRequest runs through rxExecutor, and its list or error
 * goes to the view.
 */
package ie.welvitec.welvitec_android.presentation

import com.arellomobile.mvp.InjectViewState

import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.api.OrderRestServiceRx
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.model.data_base.RestaurantDao
import ie.welvitec.welvitec_android.model.net.DeliveryType
import ie.welvitec.welvitec_android.model.net.isDeliveryType
import ie.welvitec.welvitec_android.presentation.view.PreviousOrderMvpView
import ie.welvitec.welvitec_android.util.toRestaurant

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.koin.core.component.inject

@InjectViewState
class PreviousOrderPresenter : BasePresenter<PreviousOrderMvpView>() {

    //Rest services
    private val mOrderRestService: OrderRestServiceRx by inject()

    //DAO Services
    private val restaurantDao: RestaurantDao by inject()

    fun loadPreviousOrders(restaurants: List<Restaurant>) {
        if (appSettings.cookie.isNullOrEmpty()) return

        // Only the first restaurant decides the type, so an empty list gives null and no request
        // is made.
        val deliveryType = when {
            restaurants.firstOrNull()?.isPickupType == true -> DeliveryType.PICKUP_TYPE.type
            restaurants.firstOrNull()?.isPickupType == false -> DeliveryType.DELIVERY_TYPE.type
            else -> null
        }

        deliveryType?.let {
            rxExecutor.execute(
                getPreviousOrderRequest(it),
                Consumer { orders -> viewState.onLoadPreviousOrdersSuccess(orders) },
                Consumer { throwable -> viewState.onLoadPreviousOrderFailed(throwable) },
            )
        }
    }

    // At most three previous orders whose restaurant is known and open
    private fun getPreviousOrderRequest(deliveryType: Int): Observable<List<PreviousOrderDto>> {
        // Asks for 20 orders from offset 0. An unsuccessful response becomes an empty list, giving
        // an empty result rather than an error.
        return mOrderRestService.getOrders(20, 0, deliveryType)
            .flatMapIterable { response ->
                if (response.isSuccess) response.data else emptyList<PreviousOrderDto>()
            }
            .map { order ->
                order.virtualRestaurantIdString?.let {
                    // Copies the string id into virtualRestaurantId. A non-numeric string throws
                    // and ends the stream, and the error is sent to the view.
                    order.virtualRestaurantId = it.toInt()
                }
                order
            }
            .filter { order -> order.virtualRestaurantIdString != null }
            .flatMap { order ->
                if (getRestaurantFromOrder(order)?.isOpenedAndActive == true) Observable.just(order)
                else Observable.empty()
            }.take(3)
            .toList().toObservable()
    }

    /**
     * Delivery orders are matched by virtual id, and all other types by physical id. An order with
     * no stored restaurant gives null and is dropped by the filter above.
     */
    internal fun getRestaurantFromOrder(order: PreviousOrderDto): Restaurant? {
        return if(isDeliveryType(order.deliveryType)){
            restaurantDao.getDeliveryRestaurantById(order.virtualRestaurantId)?.toRestaurant()
        } else {
            restaurantDao.getCollectionRestaurantById(order.physicalRestaurantId)?.toRestaurant()
        }
    }
}
