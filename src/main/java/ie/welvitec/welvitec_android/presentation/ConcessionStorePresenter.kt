/*
 * Decides, once a restaurant is picked, whether the view opens the restaurant menu or a list of
 * its concession stores. onSelectRestaurant clears the saved payment method first. With no menu id
 * it opens the menu at once; otherwise it runs checkConcessionStore through rxExecutor and
 * branches on the stores that come back.
 */
package ie.welvitec.welvitec_android.presentation

import android.text.TextUtils
import com.arellomobile.mvp.InjectViewState
import ie.welvitec.welvitec_android.dao.model.ConcessionStore
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService
import ie.welvitec.welvitec_android.data.repository.SharedPreferenceRepository
import ie.welvitec.welvitec_android.presentation.view.ConcessionStoreMvpView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.koin.core.component.inject

@InjectViewState
class ConcessionStorePresenter : BasePresenter<ConcessionStoreMvpView>() {

    private val menuDBService by inject<MenuDBService>()
    private val sharedPreferenceRepository by inject<SharedPreferenceRepository>()


    fun onSelectRestaurant(restaurant: Restaurant) {
        // Runs before any branch, so even the direct-to-menu path leaves no saved payment method.
        sharedPreferenceRepository.clearPaymentMethod()
        val menuId = restaurant.menuId
        if (TextUtils.isEmpty(menuId)) {
            return viewState.openRestaurantMenu(restaurant)
        }
        // An empty store list and any error both fall back to the menu, so the list screen opens
        // only when at least one store is found.
        rxExecutor.execute(checkConcessionStore(menuId, restaurant), Consumer { concessions ->
            if (concessions.isEmpty()) {
                viewState.openRestaurantMenu(restaurant)
            } else {
                val listConcession = ArrayList(concessions)
                viewState.openConcessionStoreList(restaurant, listConcession)
            }
        }, Consumer<Throwable> { throwable ->
            viewState.openRestaurantMenu(restaurant)
        })
    }

    private fun checkConcessionStore(menuId: String, restaurant: Restaurant): Observable<List<ConcessionStore>> {
        // A null or false flag skips the database and yields an empty list, and a missing menu
        // record also gives an empty list.
        if (restaurant.hasConcessionStore != null && restaurant.hasConcessionStore == true)
            return Observable.just(menuId)
                .map {
                    val menu = menuDBService.searchBySectionNameAndMenuId(menuId, "", "")
                    menu?.concessionStores ?: emptyList()
                }
        return Observable.just(emptyList())
    }

}
