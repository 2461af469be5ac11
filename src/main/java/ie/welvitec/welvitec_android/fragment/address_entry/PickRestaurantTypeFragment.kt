/*
 * Lets the user collect or deliver, with button visibility taken from the app config. Saved
 * delivery addresses start from the JSON list in the arguments and are replaced by a
 * GetDeliveryLocationPresenter lookup on each onResume. setDeliveryAddresses keeps that list, adds
 * a just-added target address, and relabels the deliver button. getTargetAddress picks the target
 * by the activity-scoped DeliveryAddressViewModel's id, else by the auto-select flag. A dialog
 * lets the user change the target or open the address search.
 */
package ie.welvitec.welvitec_android.fragment.address_entry

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.databinding.FragmentPickRestaurantTypeBinding
import ie.welvitec.welvitec_android.databinding.ItemChangeDeliveryAddressBinding
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.fragment.Workflows
import ie.welvitec.welvitec_android.fragment.address_entry.search_delivery_address.SearchDeliveryAddressFragment
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment
import ie.welvitec.welvitec_android.model.LocationSingleton
import ie.welvitec.welvitec_android.model.net.DataDeliveryDto
import ie.welvitec.welvitec_android.model.net.DeliveryType
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import ie.welvitec.welvitec_android.presentation.GetDeliveryLocationPresenter
import ie.welvitec.welvitec_android.presentation.view.GetDeliveryLocationMvpView
import ie.welvitec.welvitec_android.util.PreferencesUtils
import ie.welvitec.welvitec_android.util.RxUtils
import ie.welvitec.welvitec_android.util.appSettings
import ie.welvitec.welvitec_android.view_model.DeliveryAddressViewModel
import timber.log.Timber

/**
 * Collect or deliver. Delivery goes to the target saved address: the one the activity's
 * DeliveryAddressViewModel names, else the one set to be auto-selected; without one the user
 * finds an address first.
 */
class PickRestaurantTypeFragment : BaseFragment(), GetDeliveryLocationMvpView {

    @InjectPresenter
    lateinit var getDeliveryLocationPresenter: GetDeliveryLocationPresenter

    private lateinit var binding: FragmentPickRestaurantTypeBinding
    private var deliveryAddresses: List<DeliveryAddressDto> = emptyList()

    /**
     * The view model is looked up on each access and scoped to the activity, so the target id is
     * shared with other screens of that activity.
     */
    private val deliveryAddressViewModel: DeliveryAddressViewModel
        get() = ViewModelProviders.of(requireActivity()).get(DeliveryAddressViewModel::class.java)

    override fun getLayoutResourceId() = R.layout.fragment_pick_restaurant_type

    override fun initActions(savedInstanceState: Bundle?) {
        binding = FragmentPickRestaurantTypeBinding.bind(requireView())

        val appConfig = appSettings().appConfig
        // A null config, or a flag that is null or false, hides collection.
        val canCollect = appConfig?.pickupEnabled == true || appConfig?.dineInEnabled == true
        // Delivery shows unless deliveryEnabled is explicitly false; a null config or a null flag
        // still shows it.
        val canDeliver = appConfig?.deliveryEnabled != false
        binding.btnCollect.visibility = if (canCollect) View.VISIBLE else View.GONE
        binding.btnDeliver.visibility = if (canDeliver) View.VISIBLE else View.GONE
        binding.btnChangeAddress.visibility = if (canDeliver) View.VISIBLE else View.GONE
        // The "or" divider appears only when both choices are visible.
        binding.llOrContainer.visibility = if (canCollect && canDeliver) View.VISIBLE else View.GONE

        RxUtils.click(binding.btnCollect, { Workflows.onPickupHere(activity) })
        RxUtils.click(binding.btnDeliver, { onDeliver() })
        RxUtils.click(binding.btnChangeAddress, { showDeliveryAddresses() })

        val listDeliveryAddresses = arguments?.getString(KEY_LIST_DELIVERY_ADDRESSES)
        if (listDeliveryAddresses != null) {
            // The addresses passed in are shown until the lookup started in onResume answers.
            setDeliveryAddresses(Gson().fromJson(listDeliveryAddresses, object : TypeToken<List<DeliveryAddressDto>>() {}.type))
        }
    }

    /**
     * The saved addresses are looked up at the current delivery address, or at the device
     * location, each time the screen is shown: a sign-in on a screen above may bring some.
     */
    private fun lookUpDeliveryAddresses() {
        val currentAddress = appSettings().currentAddress
        // A collection address gives no lookup point, so the device location is used instead, as
        // it is with no current address.
        val location = if (currentAddress != null && !currentAddress.isCollectionAddress()) currentAddress.getLatLng()
        else LocationSingleton.getInstance().locationInLatLng
        getDeliveryLocationPresenter.getDeliveryLocation(location.latitude, location.longitude)
    }

    private fun setDeliveryAddresses(addresses: List<DeliveryAddressDto>?) {
        // The target address just added is kept though the lookup doesn't find it (added without a session)
        val added = appSettings().currentAddress?.takeIf { it.deliveryLocationId != null && it.deliveryLocationId == deliveryAddressViewModel.getTargetDeliveryAddressId() }
        // For example, if the lookup returns ids 3 and 5 and the current address has target id 9,
        // the list becomes 3, 5, 9; if the target is 5, the list is kept as returned.
        deliveryAddresses = (addresses ?: emptyList()).let { list -> if (added == null || list.any { it.deliveryLocationId == added.deliveryLocationId }) list else list + added }
        val targetAddress = getTargetAddress()
        // With no target, the button reads plainly "Deliver", and onDeliver opens the search.
        binding.btnDeliver.text = if (targetAddress == null) getString(R.string.Deliver)
        else getString(R.string.Deliver_to_X, targetAddress.toAddressLine())
    }

    private fun getTargetAddress(): DeliveryAddressDto? {
        val targetId = deliveryAddressViewModel.getTargetDeliveryAddressId()
        // The targetId null check keeps a missing target from matching addresses whose id is also
        // null.
        return deliveryAddresses.firstOrNull { targetId != null && it.deliveryLocationId == targetId }
            ?: deliveryAddresses.firstOrNull { it.autoSelectThisLocation == true }
    }

    private fun onDeliver() {
        val targetAddress = getTargetAddress()
        if (targetAddress == null) {
            openSearch()
            return
        }
        // The target becomes the current address, so the next lookup point and the restaurants
        // screen use it.
        appSettings().currentAddress = targetAddress
        PreferencesUtils.saveIsDelivery(requireContext(), true)
        mNavigationHandler.openFragment(RestaurantsFragment.newInstance(targetAddress, DeliveryType.DELIVERY_TYPE.type))
    }

    /**
     * The saved addresses with the target one marked; a tap makes an address the target.
     */
    private fun showDeliveryAddresses() {
        val rows = LinearLayout(requireContext())
        rows.orientation = LinearLayout.VERTICAL
        val scrollView = ScrollView(requireContext())
        scrollView.addView(rows)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.Change_address)
            .setView(scrollView)
            .setPositiveButton(R.string.Add_new_address) { _, _ -> openSearch() }
            .create()
        val targetAddress = getTargetAddress()
        for (address in deliveryAddresses) {
            val row = ItemChangeDeliveryAddressBinding.inflate(layoutInflater, rows, true)
            row.tvDeliveryAddress.text = address.toAddressLine()
            // The marker uses identity, which works because getTargetAddress returns an element of
            // the same deliveryAddresses list.
            row.ivTargetAddressMarker.visibility = if (address === targetAddress) View.VISIBLE else View.INVISIBLE
            RxUtils.click(row.root, {
                deliveryAddressViewModel.setTargetDeliveryAddressId(address.deliveryLocationId)
                // Running the current list through setDeliveryAddresses again relabels the deliver
                // button for the new target.
                setDeliveryAddresses(deliveryAddresses)
                dialog.dismiss()
            })
        }
        dialog.show()
    }

    private fun openSearch() {
        mNavigationHandler.openFragment(SearchDeliveryAddressFragment::class.java, null)
    }

    override fun onDeliveryLocationLoadSuccess(response: ResponseServerModel<DataDeliveryDto>) {
        // An unsuccessful answer replaces the list with an empty one, plus the just-added target
        // address if there is one.
        setDeliveryAddresses(if (response.isSuccess) response.data?.deliveryLocations else null)
    }

    override fun onDeliveryLocationLoadFailed(throwable: Throwable) {
        // A failed lookup only logs, leaving the current list and button text as they were.
        Timber.e(throwable)
    }

    override fun onResume() {
        super.onResume()
        setTitle(R.string.app_name)
        // Runs on each return to this screen, so addresses saved or signed in on a screen above
        // appear.
        lookUpDeliveryAddresses()
    }

    companion object {
        private const val KEY_LIST_DELIVERY_ADDRESSES = "listDeliveryAddresses"

        @JvmStatic
        fun newInstance(listDeliveryAddresses: String?): PickRestaurantTypeFragment {
            val fragment = PickRestaurantTypeFragment()
            val arguments = Bundle()
            // A null list is allowed; initActions then skips the parsing.
            arguments.putString(KEY_LIST_DELIVERY_ADDRESSES, listDeliveryAddresses)
            fragment.arguments = arguments
            return fragment
        }
    }
}
