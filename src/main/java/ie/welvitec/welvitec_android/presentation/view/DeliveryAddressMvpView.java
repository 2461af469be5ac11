/*
 * Reports the delivery address that was added, or the error of a failed address change.
 */
package ie.welvitec.welvitec_android.presentation.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;

/**
 * Each result is executed once and then dropped from the view state, so a recreated view does not
 * repeat it.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface DeliveryAddressMvpView extends MvpView {

    void onAddDeliveryAddressSuccess(DeliveryAddressDto address);

    void onChangeDeliveryAddressFailed(Throwable throwable);
}
