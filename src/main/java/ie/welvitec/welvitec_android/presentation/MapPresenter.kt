/*
 * Turns a map coordinate into a postal address through a geocoding service and adds delivery
 * locations through the map service. Coordinate lookups are held in one Disposable field, so a new
 * lookup or cancelUpdateAddress stops the previous one. Adding a location is separate and not
 * tracked.
 */
package ie.welvitec.welvitec_android.presentation

import android.location.Address
import com.arellomobile.mvp.InjectViewState
import ie.welvitec.welvitec_android.data.api.GeoCodingRestServiceRx
import ie.welvitec.welvitec_android.data.api.MapRestServiceRx
import ie.welvitec.welvitec_android.data.api.response.GeoResponse
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import ie.welvitec.welvitec_android.presentation.view.MapMvpView
import ie.welvitec.welvitec_android.util.Utils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.koin.core.component.inject
import java.util.Locale

@InjectViewState
class MapPresenter : BasePresenter<MapMvpView>() {
    /**
     * Holds the running reverse-geocoding request; it is null before the first lookup and after
     * cancelUpdateAddress.
     */
    private var mUpdateCoordinateDisposable: Disposable? = null
    private val mGeoCodingRestService by inject<GeoCodingRestServiceRx>()
    private val mMapRestService by inject<MapRestServiceRx>()


    fun getAddressFromCoordinate(latitude: Double, longitude: Double) {
        // Disposes the earlier lookup first, so a quick series of map moves yields one result, for
        // the last coordinate.
        mUpdateCoordinateDisposable?.dispose()
        // For latitude 53.35 and longitude -6.26 this builds the query "53.35,-6.26".
        val latLng = "$latitude,$longitude"
        mUpdateCoordinateDisposable = rxExecutor.execute(mGeoCodingRestService.getGeoCodeByLocation(latLng, "street_address"),
                Consumer<GeoResponse> { response ->
                    if (!response.isOk) {
                        viewState.onLoadAddressFailed(IllegalStateException("Address not found"))
                        return@Consumer
                    }
                    val geoAddress = response.results[0]
                    val address = Address(Locale.ENGLISH)
                    // appConfig picks how the first result fills the Address: a Utils helper for
                    // the new layout, otherwise five fields set directly.
                    if (appSettings.appConfig.isNewAddressLayout) {
                        Utils.fillDeliveryAddressByNewAddressLayout(geoAddress, address)
                    } else {
                        address.subThoroughfare = geoAddress.house()
                        address.thoroughfare = geoAddress.street()
                        address.subAdminArea = geoAddress.state()
                        address.countryName = geoAddress.country()
                        address.locality = geoAddress.city()
                    }

                    // The requested coordinates are stored, not any from the geocode result, so
                    // the address stays at the queried point.
                    address.latitude = latitude
                    address.longitude = longitude

                    viewState.onLoadAddressSuccess(address)
                },
                Consumer { throwable -> viewState.onLoadAddressFailed(throwable) }
        )
    }

    fun cancelUpdateAddress() {
        if (mUpdateCoordinateDisposable != null) {
            mUpdateCoordinateDisposable!!.dispose()
            mUpdateCoordinateDisposable = null
        }
    }

    fun addDeliveryLocation(deliveryAddressDto: DeliveryAddressDto) {
        rxExecutor.execute(mMapRestService.addDeliveryLocation(deliveryAddressDto),
                Consumer<ResponseServerModel<Int>> { responseServerModel -> viewState.onDeliveryAddressAddSuccess(responseServerModel) },
                Consumer { throwable -> viewState.onDeliveryAddressAddFailed(throwable) })
    }
}
