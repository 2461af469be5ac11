/*
 * Delivers the saved delivery locations as the whole server envelope, so the success flag and user
 * message come with them, or the request's error.
 */
package ie.welvitec.welvitec_android.presentation.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import ie.welvitec.welvitec_android.model.net.DataDeliveryDto;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;

public interface GetDeliveryLocationMvpView extends MvpView {

    /**
     * Each newer result replaces the older one and is replayed to a re-attached view; the error
     * below shows once.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onDeliveryLocationLoadSuccess(ResponseServerModel<DataDeliveryDto> response);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onDeliveryLocationLoadFailed(Throwable throwable);
}
