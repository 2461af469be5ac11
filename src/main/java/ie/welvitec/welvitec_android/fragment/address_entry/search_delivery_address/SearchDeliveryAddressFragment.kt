/*
 * Turns text typed into the search field into a list of places and hands a tapped one on as a
 * delivery address. Each edit calls search, which drops any request still running, geocodes the
 * query on the io scheduler, keeps only addresses with both coordinates and passes the result to
 * showPlaces on the ui scheduler. showPlaces rewrites the places list given to the adapter, and
 * onItemClick reads that same list by position. searchDisposable is the state shared between
 * searches and is disposed when the view goes.
 */
package ie.welvitec.welvitec_android.fragment.address_entry.search_delivery_address

import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter
import ie.welvitec.welvitec_android.common.network.SchedulerProvider
import ie.welvitec.welvitec_android.databinding.FragmentSearchDeliveryAddressBinding
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.fragment.Workflows
import ie.welvitec.welvitec_android.fragment.address_entry.delivery_address_manually.DeliveryAddressManuallyFragment
import ie.welvitec.welvitec_android.model.net.place.Place
import ie.welvitec.welvitec_android.util.RxUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.koin.java.KoinJavaComponent
import timber.log.Timber
import java.io.IOException

/**
 * Finds addresses by name with the device's geocoder; a chosen one, or one added by hand on the
 * map, goes on to the address details.
 */
class SearchDeliveryAddressFragment : BaseFragment(), BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Resolved from Koin when the fragment is constructed, before any view exists.
     */
    private val schedulerProvider: SchedulerProvider = KoinJavaComponent.get(SchedulerProvider::class.java)
    /**
     * The list handed to the adapter. showPlaces changes its contents in place instead of
     * replacing it, so the adapter and onItemClick keep reading the same object.
     */
    private val places = ArrayList<Place>()
    private lateinit var binding: FragmentSearchDeliveryAddressBinding
    /**
     * Null until the first non-blank query. It is disposed by the next query and by onDestroyView.
     */
    private var searchDisposable: Disposable? = null

    override fun getLayoutResourceId() = R.layout.fragment_search_delivery_address

    override fun initActions(savedInstanceState: Bundle?) {
        // requireView throws when there is no view yet, so this has to run after the layout is
        // inflated.
        binding = FragmentSearchDeliveryAddressBinding.bind(requireView())
        binding.rvAddressList.layoutManager = LinearLayoutManager(context)
        binding.rvAddressList.adapter = DeliveryAddressAdapter(this, places)

        binding.svDeliveryAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as an empty query, which clears the list.
                search(s?.toString() ?: "")
            }
        })
        // Cancel closes this screen, and the second button opens manual entry on top of it.
        RxUtils.click(binding.btnCancelSearch, { onClose() })
        RxUtils.click(binding.btnAddAddressManually, {
            mNavigationHandler.openFragment(DeliveryAddressManuallyFragment.newInstance())
        })
    }

    private fun search(query: String) {
        // A newer query replaces the search still running.
        searchDisposable?.dispose()
        // A blank query such as "  " empties the list with searched = false, so the no-result text
        // stays hidden because no lookup ran.
        if (query.isBlank()) {
            showPlaces(emptyList(), false)
            return
        }
        // A Geocoder is fetched from Koin on each search. Each address is labelled with its first
        // address line, or with its feature name when that line is null.
        searchDisposable = findAddresses(KoinJavaComponent.get(Geocoder::class.java), query)
            .map { addresses ->
                addresses.filter { it.hasLatitude() && it.hasLongitude() }
                    .map { Place(it.getAddressLine(0) ?: it.featureName, CoordinatesDto(it.latitude, it.longitude)) }
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ showPlaces(it, true) }, { throwable ->
                Timber.e(throwable)
                // A failed lookup is logged and then shown like an empty result, so the no-result
                // text appears.
                showPlaces(emptyList(), true)
            })
    }

    /**
     * Android 13 and later answer through a listener; earlier versions block until they answer.
     */
    private fun findAddresses(geocoder: Geocoder, query: String): Observable<List<Address>> {
        // TIRAMISU is API level 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The listener emits the whole list once and then completes. tryOnError drops an error
            // that arrives after a newer query disposed this one, so it is not rethrown.
            return Observable.create { emitter ->
                geocoder.getFromLocationName(query, MAX_RESULTS, object : Geocoder.GeocodeListener {
                    override fun onGeocode(addresses: MutableList<Address>) {
                        // The list arrives on the geocoder's callback thread, and observeOn moves
                        // it to the ui scheduler.
                        emitter.onNext(addresses)
                        emitter.onComplete()
                    }

                    override fun onError(errorMessage: String?) {
                        emitter.tryOnError(IOException(errorMessage))
                    }
                })
            }
        }
        // This call blocks, so fromCallable defers it until subscribeOn has moved it onto the io
        // scheduler. A null answer becomes an empty list.
        @Suppress("DEPRECATION")
        return Observable.fromCallable { geocoder.getFromLocationName(query, MAX_RESULTS) ?: emptyList() }
    }

    /**
     * The no-result text shows only when a lookup ran and found nothing. For example, (empty,
     * true) shows it, while (empty, false) and (two places, true) hide it.
     */
    private fun showPlaces(found: List<Place>, searched: Boolean) {
        places.clear()
        places.addAll(found)
        // The whole list is replaced, so the adapter is told about every row at once.
        binding.rvAddressList.adapter?.notifyDataSetChanged()
        binding.tvNoSearchResult.visibility = if (searched && found.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onItemClick(position: Int) {
        // getOrNull ignores a position that no longer exists, such as a tap that arrives after the
        // list was cleared.
        val place = places.getOrNull(position) ?: return
        val deliveryAddressDto = DeliveryAddressDto(addressString = place.description)
        // Coordinates are copied only when the place has them; otherwise the address goes on with
        // its text alone.
        place.coordinates?.let { deliveryAddressDto.setCoordinates(it.latitude, it.longitude) }
        Workflows.openDeliveryAddressDetails(mNavigationHandler, deliveryAddressDto)
    }

    override fun onResume() {
        super.onResume()
        setTitle(R.string.Search_address)
    }

    override fun onDestroyView() {
        // Disposing before the view is torn down keeps a late result from writing into the
        // released binding.
        searchDisposable?.dispose()
        super.onDestroyView()
    }

    companion object {
        /**
         * The upper limit on addresses that either geocoder path returns per query.
         */
        private const val MAX_RESULTS = 10
    }
}
