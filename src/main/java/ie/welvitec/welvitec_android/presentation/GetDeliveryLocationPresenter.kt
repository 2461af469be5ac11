/*
 * Loads the delivery locations for a coordinate pair and the String that Koin injects as
 * mDeviceId. It passes the server response or the error straight to the view.
 */
package ie.welvitec.welvitec_android.presentation

import com.arellomobile.mvp.InjectViewState
import ie.welvitec.welvitec_android.data.api.MapRestServiceRx
import ie.welvitec.welvitec_android.model.net.DataDeliveryDto
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import ie.welvitec.welvitec_android.presentation.view.GetDeliveryLocationMvpView
import io.reactivex.functions.Consumer
import org.koin.core.component.inject

@InjectViewState
class GetDeliveryLocationPresenter : BasePresenter<GetDeliveryLocationMvpView>() {
    private val mMapRestService by inject<MapRestServiceRx>()
    /**
     * Resolved by type alone, so it is whichever String definition the Koin module provides.
     */
    private val mDeviceId by inject<String>()

    fun getDeliveryLocation(latitude: Double, longitude: Double) {
        // Nothing is unpacked or filtered; the view receives the whole ResponseServerModel.
        rxExecutor.execute(mMapRestService.getDeliveryLocations(mDeviceId, latitude, longitude),
                Consumer<ResponseServerModel<DataDeliveryDto>> { dataDeliveryDtoResponseServerModel ->
                    viewState.onDeliveryLocationLoadSuccess(dataDeliveryDtoResponseServerModel)
                },
                Consumer { throwable -> viewState.onDeliveryLocationLoadFailed(throwable) })
    }

}
