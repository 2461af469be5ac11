/*
 * Commands for an order screen: the rendered order and the reorder button are kept as state, while
 * reloading restaurants for an address, opening the basket and updating the history entry are
 * one-off actions.
 */
package ie.welvitec.welvitec_android.presentation.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;

public interface OrderMvpView extends MvpView {

    /**
     * servicePercent is null when the restaurant shows no tax.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void renderOrder(PreviousOrderDto order, Double servicePercent);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void reloadRestaurantList(DeliveryAddressDto address);

    /**
     * Only the latest visibility is kept and replayed after the view is recreated.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setVisibleReorderButton(boolean visible);

    /**
     * Run once, so a recreated view does not open the basket again.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void openBasket(PreviousOrderDto order);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateOrderInHistory(PreviousOrderDto order);
}
