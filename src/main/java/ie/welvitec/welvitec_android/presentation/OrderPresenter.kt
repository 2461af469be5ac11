/*
 * Shows one previous order, decides whether it can be reordered, and handles reordering and
 * rating. On each resume the restaurant details are looked up in RestaurantDao according to the
 * order's delivery type. These details drive both the tax shown and the reorder button, and when
 * they are missing the view is asked to reload the restaurant list. Reordering rebuilds the shared
 * Basket from the locally stored menu. Rating updates the order locally first, then refetches it
 * from the server, which replaces the order field and renders again.
 */
package ie.welvitec.welvitec_android.presentation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.arellomobile.mvp.InjectViewState

import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.data.api.OrderRestServiceRx
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.misc.PreviousOrderItemsWrapper
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.model.LocationSingleton
import ie.welvitec.welvitec_android.model.data_base.RestaurantDao
import ie.welvitec.welvitec_android.model.net.isDeliveryType
import ie.welvitec.welvitec_android.model.net.isPickupType
import ie.welvitec.welvitec_android.presentation.view.OrderMvpView
import ie.welvitec.welvitec_android.util.EventTrackerUtils
import ie.welvitec.welvitec_android.util.RestaurantRxUtils
import ie.welvitec.welvitec_android.util.toBasketType
import ie.welvitec.welvitec_android.util.toRestaurant
import ie.welvitec.welvitec_android.util.toRestaurantDetails

import io.reactivex.functions.Consumer

import org.koin.core.component.inject

@InjectViewState
class OrderPresenter(
    var order: PreviousOrderDto
) :
    BasePresenter<OrderMvpView>(), LifecycleObserver {

    private val mOrderRestService: OrderRestServiceRx by inject()

    private val restaurantDao: RestaurantDao by inject()

    private val menuDBService : MenuDBService by inject()

    /**
     * Runs each time the observed lifecycle reaches ON_RESUME, and is also called directly after a
     * successful reload.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun renderOrder() {
        val restaurantDetails = getOrderRestaurantDetails()
        viewState.renderOrder(order, calculateTax(restaurantDetails))
        checkReorderPossibility(restaurantDetails)
    }

    private fun checkReorderPossibility(restaurantDetails: RestaurantDetails?) {
        // Missing details mean the restaurant is not in the local data. Pickup orders reload with
        // an empty placeholder address, and delivery orders with one built from the location and
        // the order's delivery location id. Orders of neither type trigger no reload.
        if (isPickupType(order.deliveryType) && restaurantDetails == null) {
            viewState.reloadRestaurantList(RestaurantRxUtils.makeFakeEmptyDeliveryAddress())
        } else if (isDeliveryType(order.deliveryType) && restaurantDetails == null) {
            viewState.reloadRestaurantList(generateDeliveryAddress())
        }
        // The button needs both found details and the items wrapper agreeing that the order can be
        // reordered.
        viewState.setVisibleReorderButton(restaurantDetails != null &&
                PreviousOrderItemsWrapper(order).canReOrder())
    }

    private fun calculateTax(restaurantDetails: RestaurantDetails?): Double? {
        // Null details or displayTax false give null, so no tax is shown. For example, displayTax
        // true with totalTax 1.5 gives 1.5.
        return if (restaurantDetails?.displayTax ?: false) order.totalTax else null
    }

    fun reOrder() {
        // When no restaurant is found for the order, nothing happens and the basket is left
        // untouched.
        getOrderRestaurant()?.apply {

            //Clear Basket
            Basket.getInstance().clearBasket()

            //Set the restaurant
            Basket.getInstance().setRestaurant(this)

            //Add the products
            val menu = menuDBService.readWithRelationsByMenuId(this.menuId)
            // Products are added and the basket opened only when the menu has sections and the
            // items convert. Otherwise the basket stays cleared with just the restaurant set, and
            // the view is not told.
            menu.menuSections?.let { menuSections ->
                order.previousOrderItemVms.toBasketType(menuSections)?.let {
                    Basket.getInstance().products.addAll(it)
                    viewState.openBasket(order)
                }
            }
        }
    }

    /**
     * Pickup orders are looked up by physical restaurant id and delivery orders by virtual id. Any
     * other type gives null.
     */
    private fun getOrderRestaurant(): Restaurant? {
        return when {
            isPickupType(order.deliveryType) -> {
                restaurantDao.getCollectionRestaurantById(order.physicalRestaurantId)?.toRestaurant()
            }
            isDeliveryType(order.deliveryType) -> {
                restaurantDao.getDeliveryRestaurantById(order.virtualRestaurantId)?.toRestaurant()
            }
            else -> null
        }
    }

    private fun getOrderRestaurantDetails(): RestaurantDetails? {
        return when {
            isPickupType(order.deliveryType) -> {
                // Pickup details are keyed by both the physical and the virtual restaurant id,
                // while delivery details use only the virtual id.
                restaurantDao.getCollectionDetailsById(
                    order.physicalRestaurantId,
                    order.virtualRestaurantId
                ).toRestaurantDetails()
            }
            isDeliveryType(order.deliveryType) -> {
                restaurantDao.getDeliveryDetailsById(order.virtualRestaurantId).toRestaurantDetails()
            }
            else -> null
        }
    }

    // Uses the GPS location instead of the last saved one when it lies within the app boundary
    private fun generateDeliveryAddress(): DeliveryAddressDto {
        val deliveryAddressDto = DeliveryAddressDto()
        deliveryAddressDto.setCoordinates(
            AppSettings.getInstance().lastLocation.latitude,
            AppSettings.getInstance().lastLocation.longitude
        )

        if (LocationSingleton.getInstance()
                .isGPSLocationExist && AppSettings.IsWithinAppBoundary(
                LocationSingleton.getInstance().locationInLatLng
            )
        ) {
            deliveryAddressDto.setCoordinates(
                LocationSingleton.getInstance().location.latitude,
                LocationSingleton.getInstance().location.longitude
            )
        }
        // The order's delivery location id is copied so the reloaded list matches the address the
        // order was placed for.
        deliveryAddressDto.deliveryLocationId = order.deliveryLocationId

        return deliveryAddressDto;
    }


    /**
     * Refetches the order by id. On success the order field is replaced and the history entry
     * updated before renderOrder runs again. An unsuccessful response is ignored.
     */
    private fun reloadOrder() {
        rxExecutor.execute(
            mOrderRestService.getPreviousOrderObservable(order.orderId),
            Consumer { response ->
                if (response.isSuccess) {
                    order = response.data
                    viewState.updateOrderInHistory(order)
                    renderOrder()
                }
            },
            Consumer { throwable ->
                isUnauthorized(throwable)
            }
        )
    }

    fun rateOrder(rate: Int) {
        // The rating is applied to the local order and shown in the history at once, before the
        // server call completes.
        order.userRating = rate
        EventTrackerUtils.logRateOrder(order.orderId, rate)
        viewState.updateOrderInHistory(order)
        rxExecutor.execute(
            mOrderRestService.rateOrder(order.orderId, rate, ""),
            Consumer { reloadOrder() },
            Consumer { throwable ->
                if (isUnauthorized(throwable)) return@Consumer
                // Any failure that isUnauthorized does not flag still reloads, so the shown order
                // is refreshed from the server.
                reloadOrder()
            },
        )
    }

}
