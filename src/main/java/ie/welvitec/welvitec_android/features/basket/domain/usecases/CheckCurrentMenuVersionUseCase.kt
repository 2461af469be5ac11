/*
 * Decides whether the menu held in the shared basket is current, reloading it when the server
 * reports a newer version. invoke asks the repository for the current restaurant's menu version,
 * compares it with the basket's menu and emits a MenuStatus.
 */
package ie.welvitec.welvitec_android.features.basket.domain.usecases

import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import ie.welvitec.welvitec_android.model.Basket
import io.reactivex.Single

class CheckCurrentMenuVersionUseCase(
    private val restaurantsRepository: RestaurantsRepository,
) {

    operator fun invoke(): Single<out MenuStatus> {
        // Without current restaurant details or a physical restaurant id, control falls through to
        // MenuUpToDate below.
        restaurantsRepository.currentRestaurantDetails?.let { restaurantDetails ->
            restaurantDetails.physicalRestaurantId?.let { physicalRestaurantId ->

                return restaurantsRepository.getCurrentMenuVersionGuid(physicalRestaurantId).flatMap {
                    if (it.isSuccess && it.data != null) {
                        val basketInstance = Basket.getInstance()

                        // When the basket's menu is not the server's current menu, NewBrandMenu is
                        // emitted and versions are not compared.
                        if (basketInstance.isTheSameMenu(it.data.menuId)) {
                            // On the same menu with a stored version differing from the server's
                            // guid, the menu is reloaded and MenuUpdated is emitted once it loads.
                            if (restaurantsRepository.getMenuVersion(basketInstance.restaurant?.menuId) != it.data.versionGuid) {
                                restaurantsRepository.getRestaurantMenuFromServer(basketInstance.restaurant!!)
                                    ?.flatMap { Single.just(MenuStatus.MenuUpdated) }
                            } else {
                                Single.just(MenuStatus.MenuUpToDate)
                            }
                        } else {
                            return@flatMap Single.just(MenuStatus.NewBrandMenu)
                        }
                    } else {
                        return@flatMap Single.just(MenuStatus.MenuUpToDate)
                    }
                }
            }
        }
        return Single.just(MenuStatus.MenuUpToDate)
    }

    sealed class MenuStatus {
        object NewBrandMenu : MenuStatus()
        object MenuUpToDate : MenuStatus()
        object MenuUpdated : MenuStatus()
    }
}
