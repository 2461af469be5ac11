/*
 * Shows the restaurants for one address and hands a chosen restaurant on to its menu or its
 * concession stores. initActions reads the address from the arguments, wires the list adapter and
 * the activity-scoped cuisine view model, then asks the restaurant presenter for the list. The
 * loaded list is kept in restaurants and filtered again by showRestaurants whenever a new list
 * arrives or the chosen cuisine changes. A successful load also asks the previous-order presenter
 * for recent orders. A tapped restaurant goes to the concession store presenter, and the view
 * callbacks openRestaurantMenu and openConcessionStoreList build the next screen's arguments
 * through menuArguments.
 */
package ie.welvitec.welvitec_android.fragment.restaurans

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.google.gson.Gson
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.dao.model.ConcessionStore
import ie.welvitec.welvitec_android.dao.model.Menu
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.data.dto.restaurant.CuisineTypeDTO
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.fragment.OrderFragment
import ie.welvitec.welvitec_android.fragment.concession_stores.ConcessionStoreListFragment
import ie.welvitec.welvitec_android.fragment.menu.menu.MenuFragment
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.presentation.ConcessionStorePresenter
import ie.welvitec.welvitec_android.presentation.PreviousOrderPresenter
import ie.welvitec.welvitec_android.presentation.RestaurantsPresenter
import ie.welvitec.welvitec_android.presentation.view.ConcessionStoreMvpView
import ie.welvitec.welvitec_android.presentation.view.PreviousOrderMvpView
import ie.welvitec.welvitec_android.presentation.view.RestaurantsMvpView
import ie.welvitec.welvitec_android.util.RestaurantRxUtils
import ie.welvitec.welvitec_android.view_model.CuisineTypeViewModel
import timber.log.Timber

/**
 * The restaurants for the address (pickup for a collection address, delivery otherwise), filtered
 * by the activity's cuisine choice, under the user's recent orders.
 */
class RestaurantsFragment : BaseFragment(), RestaurantsMvpView, PreviousOrderMvpView, ConcessionStoreMvpView {

    /**
     * WEAK type with a fixed tag: Moxy keys this presenter by the tag rather than by this fragment
     * instance.
     */
    @InjectPresenter(type = PresenterType.WEAK, tag = "restaurant_presenter")
    lateinit var restaurantsPresenter: RestaurantsPresenter

    @InjectPresenter
    lateinit var previousOrderPresenter: PreviousOrderPresenter

    @InjectPresenter
    lateinit var concessionStorePresenter: ConcessionStorePresenter

    /**
     * Set in initActions; onResume, showRestaurants and menuArguments read it, so they rely on
     * initActions having run first.
     */
    private lateinit var deliveryAddress: DeliveryAddressDto
    private lateinit var cuisineTypeViewModel: CuisineTypeViewModel
    private lateinit var adapter: RestaurantsAdapter
    private lateinit var rgCuisineTypes: RadioGroup

    // null until the list has loaded
    private var restaurants: List<Restaurant>? = null

    override fun getLayoutResourceId() = R.layout.fragment_restaurants

    override fun initActions(savedInstanceState: Bundle?) {
        // A missing argument falls back to makeFakeEmptyDeliveryAddress(), so deliveryAddress is
        // always set after this statement.
        deliveryAddress = arguments?.getString(KEY_DELIVERY_ADDRESS)
            ?.let { Gson().fromJson(it, DeliveryAddressDto::class.java) }
            ?: RestaurantRxUtils.makeFakeEmptyDeliveryAddress()

        // The first callback handles a tapped restaurant, the second a tapped recent order.
        adapter = RestaurantsAdapter({ concessionStorePresenter.onSelectRestaurant(it) }, { openPreviousOrder(it) })
        val rvRestaurants = requireView().findViewById<RecyclerView>(R.id.rvRestaurants)
        rvRestaurants.layoutManager = LinearLayoutManager(context)
        rvRestaurants.adapter = adapter

        rgCuisineTypes = requireView().findViewById(R.id.rgCuisineTypes)
        // Scoped to the activity, so the cuisine choice is shared with the activity and outlives
        // this fragment's view.
        cuisineTypeViewModel = ViewModelProviders.of(requireActivity()).get(CuisineTypeViewModel::class.java)
        // Bound to viewLifecycleOwner, so both observers stop when the view is destroyed and
        // cannot touch removed views.
        cuisineTypeViewModel.cuisineTypes.observe(viewLifecycleOwner, Observer { showCuisineTypes(it) })
        // The value is ignored here; showRestaurants reads the current choice itself.
        cuisineTypeViewModel.liveData.observe(viewLifecycleOwner, Observer { showRestaurants() })
        cuisineTypeViewModel.loadCuisineTypes()

        // The result comes back through onLoadRestaurantsSuccess or onLoadRestaurantsFailed.
        restaurantsPresenter.updateRestaurantListByAddress(deliveryAddress)
    }

    override fun onResume() {
        super.onResume()
        // A collection address gets the plain Restaurants title; any other address shows its
        // address line in the toolbar.
        if (deliveryAddress.isCollectionAddress()) {
            setTitle(R.string.Restaurants)
        } else {
            removeToolbarTitle()
            mToolbar?.title = deliveryAddress.toAddressLine()
        }
    }

    /**
     * One choice per cuisine after "all"; hidden when there are none.
     */
    private fun showCuisineTypes(cuisineTypes: List<CuisineTypeDTO>) {
        // The listener is removed before rebuilding, so removing and re-adding buttons and setting
        // isChecked below do not write back into the view model.
        rgCuisineTypes.setOnCheckedChangeListener(null)
        rgCuisineTypes.removeAllViews()
        rgCuisineTypes.visibility = if (cuisineTypes.isEmpty()) View.GONE else View.VISIBLE
        // The leading null is the "all" choice; for example cuisines Thai and Pizza give three
        // buttons: all, Thai, Pizza.
        val choices = listOf<CuisineTypeDTO?>(null) + cuisineTypes
        for (cuisineType in choices) {
            val button = RadioButton(requireContext())
            // Each button needs its own id so the RadioGroup can track the checked one and the
            // listener can find it by checkedId.
            button.id = View.generateViewId()
            button.text = cuisineType?.name ?: getString(R.string.All_cuisines)
            button.tag = cuisineType
            rgCuisineTypes.addView(button)
            // Restores the current choice; a null value checks the "all" button.
            if (cuisineType == cuisineTypeViewModel.liveData.value) {
                button.isChecked = true
            }
        }
        // The "all" button's tag is null, so choosing it clears the filter; setting the value
        // triggers the liveData observer, which redraws the list.
        rgCuisineTypes.setOnCheckedChangeListener { group, checkedId ->
            cuisineTypeViewModel.liveData.value = group.findViewById<View>(checkedId)?.tag as CuisineTypeDTO?
        }
    }

    private fun showRestaurants() {
        // Returns before the list has loaded or after a failed load, leaving the adapter's current
        // content.
        val restaurants = restaurants ?: return
        val cuisineType = cuisineTypeViewModel.liveData.value
        // A restaurant is kept only when its cuisineTypeIds holds the chosen id: with id 3, ids
        // [1, 3] stay, while [2] or null are dropped.
        val shown = if (cuisineType == null) restaurants
        else restaurants.filter { it.cuisineTypeIds?.contains(cuisineType.id) == true }
        // No message while rows are shown; the empty-list wording depends on whether this is a
        // collection address.
        val message = when {
            shown.isNotEmpty() -> null
            deliveryAddress.isCollectionAddress() -> getString(R.string.No_restaurants_found)
            else -> getString(R.string.No_restaurants_deliver_here)
        }
        adapter.setRestaurants(shown, message)
    }

    override fun onLoadRestaurantsSuccess(restaurants: List<Restaurant>) {
        this.restaurants = restaurants
        showRestaurants()
        // Recent orders are requested with the restaurants just loaded, after the list is shown.
        previousOrderPresenter.loadPreviousOrders(restaurants)
    }

    /**
     * Menus are stored by the presenter; the chosen restaurant's menu is read from there.
     */
    override fun onLoadMenuSuccess(menu: Menu) {
    }

    override fun onLoadRestaurantsFailed(throwable: Throwable) {
        // Cleared so that a later cuisine change cannot redraw an old list over the error.
        restaurants = null
        // The server's user message when the error is a ServerError that carries one; otherwise
        // the generic text.
        val message = (throwable as? ServerError)?.response?.userMessage
        adapter.setRestaurants(emptyList(), message ?: getString(R.string.Restaurants_not_loaded))
    }

    override fun onLoadPreviousOrdersSuccess(orders: List<PreviousOrderDto>) {
        adapter.setPreviousOrders(orders)
    }

    override fun onLoadPreviousOrderFailed(throwable: Throwable) {
        // A failed recent-order load is only logged; the restaurant list stays as it is.
        Timber.e(throwable)
    }

    /**
     * A recent order opens its details, handed on as JSON.
     */
    private fun openPreviousOrder(previousOrder: PreviousOrderDto) {
        mNavigationHandler.openFragment(OrderFragment::class.java,
            Bundle().apply { putString(OrderFragment.ARG_PREVIOUS_ORDER, Gson().toJson(previousOrder)) })
    }

    override fun openRestaurantMenu(restaurant: Restaurant) {
        mNavigationHandler.openFragment(MenuFragment::class.java, menuArguments(restaurant))
    }

    override fun openConcessionStoreList(restaurant: Restaurant, concessionStores: ArrayList<ConcessionStore>) {
        val arguments = menuArguments(restaurant)
        arguments.putParcelableArrayList(ConcessionStoreListFragment.KEY_CONCESSION_STORES, concessionStores)
        mNavigationHandler.openFragment(ConcessionStoreListFragment::class.java, arguments)
    }

    /**
     * The arguments of the menu screen, which the concession store list passes on.
     */
    private fun menuArguments(restaurant: Restaurant): Bundle {
        val gson = Gson()
        val arguments = Bundle()
        // The type passed to newInstance; when it is absent, or there are no arguments at all, the
        // address's order type is used.
        arguments.putInt(KEY_RESTAURANT_TYPE, this.arguments?.getInt(KEY_RESTAURANT_TYPE, deliveryAddress.getOrderType())
            ?: deliveryAddress.getOrderType())
        // The same address JSON goes under both the address key and the delivery address key, so a
        // screen reading either key finds it.
        arguments.putString(KEY_ADDRESS, gson.toJson(deliveryAddress))
        arguments.putString(KEY_DELIVERY_ADDRESS, gson.toJson(deliveryAddress))
        arguments.putString(KEY_RESTAURANT, gson.toJson(restaurant))
        return arguments
    }

    companion object {
        private const val KEY_DELIVERY_ADDRESS = "deliveryAddress"
        private const val KEY_RESTAURANT_TYPE = "restaurant_type"
        private const val KEY_ADDRESS = "address"
        private const val KEY_RESTAURANT = "restaurant"

        /**
         * restaurantType: 1 pickup, 2 delivery.
         */
        @JvmStatic
        fun newInstance(deliveryAddress: DeliveryAddressDto, restaurantType: Int): RestaurantsFragment {
            // The address travels as JSON and is parsed back in initActions.
            val fragment = RestaurantsFragment()
            val arguments = Bundle()
            arguments.putString(KEY_DELIVERY_ADDRESS, Gson().toJson(deliveryAddress))
            arguments.putInt(KEY_RESTAURANT_TYPE, restaurantType)
            fragment.arguments = arguments
            return fragment
        }
    }
}
