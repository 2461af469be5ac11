package ie.welvitec.welvitec_android.presentation.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.Restaurant;

import java.util.List;

/**
 * The presenter is shared by several screens; each screen that attaches gets the latest
 * restaurants and menu.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface RestaurantsMvpView extends MvpView {

    /**
     * One latest call per method is kept, so both the list and a menu replay, but only the last
     * menu loaded survives.
     */
    void onLoadRestaurantsSuccess(List<? extends Restaurant> restaurants);

    void onLoadMenuSuccess(Menu menu);

    /**
     * Only the restaurant list shows the error; the other screens ignore it.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    default void onLoadRestaurantsFailed(Throwable throwable) {
    }
}
