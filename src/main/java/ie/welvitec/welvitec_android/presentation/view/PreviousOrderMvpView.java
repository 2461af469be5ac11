/*
 * Delivers the list of previous orders to a view, or the error of loading it.
 */
package ie.welvitec.welvitec_android.presentation.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto;

import java.util.List;

public interface PreviousOrderMvpView extends MvpView {

    /**
     * The latest list replaces any older one and is replayed to a re-attached view.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onLoadPreviousOrdersSuccess(List<PreviousOrderDto> orders);

    /**
     * The error is shown once and not replayed.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onLoadPreviousOrderFailed(Throwable throwable);
}
