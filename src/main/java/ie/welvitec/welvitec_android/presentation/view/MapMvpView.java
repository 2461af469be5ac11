/*
 * Callbacks of a map screen: the address found for a map position, and the result of adding it as
 * a delivery address, whose reply carries an Integer payload.
 */
package ie.welvitec.welvitec_android.presentation.view;

import android.location.Address;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;

public interface MapMvpView extends MvpView {

    /**
     * Only the address of the latest map position is kept.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onLoadAddressSuccess(Address address);

    /**
     * Errors and the add result are one-off events, shown once and not replayed when the view is
     * recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onLoadAddressFailed(Throwable throwable);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onDeliveryAddressAddSuccess(ResponseServerModel<Integer> response);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onDeliveryAddressAddFailed(Throwable throwable);
}
