/*
 * Holds one subscription for the restaurant list and one for the menu downloads it starts; each
 * new address cancels both before requesting again. Menus are fetched one restaurant at a time in
 * list order, and each one reaches the view as its own onLoadMenuSuccess call.
 */
package ie.welvitec.welvitec_android.presentation

import com.arellomobile.mvp.InjectViewState
import ie.welvitec.welvitec_android.dao.model.Menu
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetDeliveryRestaurantsUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetPickupRestaurantsUseCase
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.presentation.view.RestaurantsMvpView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Loads the restaurants for an address, pickup for a collection address and delivery otherwise,
 * then downloads and stores their menus, so that a chosen restaurant's menu and concession stores
 * are found locally.
 */
@InjectViewState
class RestaurantsPresenter : BasePresenter<RestaurantsMvpView>() {

    private val getPickupRestaurantsUseCase: GetPickupRestaurantsUseCase by inject()
    private val getDeliveryRestaurantsUseCase: GetDeliveryRestaurantsUseCase by inject()
    private val restaurantsRepository: RestaurantsRepository by inject()

    /**
     * Kept so the next call can dispose them; both are null before the first call.
     */
    private var restaurantsDisposable: Disposable? = null
    private var menusDisposable: Disposable? = null

    fun updateRestaurantListByAddress(address: DeliveryAddressDto) {
        // Only the latest address's restaurants and menus are delivered.
        restaurantsDisposable?.dispose()
        menusDisposable?.dispose()
        val latitude = address.coordinates.latitude
        val longitude = address.coordinates.longitude
        val restaurants = if (address.isCollectionAddress()) {
            getPickupRestaurantsUseCase(latitude, longitude)
        } else {
            // A delivery address must carry a deliveryLocationId; the !! throws on the calling
            // thread when it is null, before any request starts.
            getDeliveryRestaurantsUseCase(address.deliveryLocationId!!, latitude, longitude)
        }
        restaurantsDisposable = rxExecutor.execute(restaurants,
            Consumer { list ->
                viewState.onLoadRestaurantsSuccess(list)
                // Menus are requested only after the list has reached the view.
                loadMenus(list)
            },
            Consumer { throwable -> viewState.onLoadRestaurantsFailed(throwable) })
    }

    /**
     * Restaurants with no menu id or no physical id are left out, so of three restaurants where
     * one has an empty menuId, two menus are requested.
     */
    private fun loadMenus(restaurants: List<Restaurant>) {
        // A menu that fails to download is skipped; the others still come.
        val menus = Observable.fromIterable(restaurants.filter { !it.menuId.isNullOrEmpty() && it.physicalRestaurantId != null })
            .concatMapMaybe { restaurant ->
                restaurantsRepository.getRestaurantMenuFromServer(restaurant)
                    .toMaybe()
                    .doOnError { Timber.e(it) }
                    .onErrorComplete()
            }
        // Per-menu errors are already swallowed above, so this handler only logs whatever still
        // fails the stream.
        menusDisposable = rxExecutor.execute(menus,
            Consumer<Menu> { menu -> viewState.onLoadMenuSuccess(menu) },
            Consumer { throwable -> Timber.e(throwable) })
    }
}
