/*
 * Saves a delivery address on the server, either as a new location or as an edit, and on success
 * stores it as the current address in appSettings. The add path chains three steps: post the
 * address, copy the returned id onto it, then confirm it if asked before the view is told.
 */
package ie.welvitec.welvitec_android.presentation

import com.arellomobile.mvp.InjectViewState
import ie.welvitec.welvitec_android.data.api.MapRestServiceRx
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import ie.welvitec.welvitec_android.presentation.view.DeliveryAddressMvpView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.koin.core.component.inject

@InjectViewState
class DeliveryAddressPresenter : BasePresenter<DeliveryAddressMvpView>() {
    internal val mMapRestService by inject<MapRestServiceRx>()

    fun addDeliveryLocation(address: DeliveryAddressDto, autoConfirmAddress: Boolean) {
        rxExecutor.execute(
                mMapRestService.addDeliveryLocation(address)
                        .map { model: ResponseServerModel<Int> ->
                            if (model.data != null) {
                                // Copies the server-assigned id onto the same object; with no data
                                // the existing id stays.
                                address.deliveryLocationId = model.data!!
                            }
                            address
                        }.flatMap { address: DeliveryAddressDto ->
                            if (autoConfirmAddress) {
                                // The confirm response is discarded and the address passed on, so
                                // both branches emit the same object.
                                mMapRestService
                                        .confirmDeliveryLocation(address.deliveryLocationId)
                                        .map { address }
                            } else
                                Observable.just(address)
                        },
                Consumer<DeliveryAddressDto> { deliveryAddressDto ->
                    appSettings.currentAddress = deliveryAddressDto
                    // deliveryAddressDto and address are the same object here, since each step
                    // re-emits it.
                    viewState.onAddDeliveryAddressSuccess(address)
                },
                Consumer { throwable ->
                    if (isUnauthorized(throwable))
                        // Errors that isUnauthorized accepts end here without a failure callback
                        // to the view.
                        return@Consumer
                    viewState.onChangeDeliveryAddressFailed(throwable)
                })

    }

    fun editDeliveryLocation(address: DeliveryAddressDto) {
        // deliveryLocationId must be set: a null throws at the !! before the request starts,
        // outside the error consumer.
        rxExecutor.execute(
                mMapRestService.updateDeliveryLocation(address.deliveryLocationId!!, address),
                Consumer<ResponseServerModel<Void>> { model ->
                    appSettings.currentAddress = address
                    viewState.onAddDeliveryAddressSuccess(address)
                }, Consumer { throwable ->
            if (isUnauthorized(throwable))
                return@Consumer
            viewState.onChangeDeliveryAddressFailed(throwable)
        })

    }
}
