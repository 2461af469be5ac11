/*
 * Lets a presenter send the user either straight to a restaurant's menu or to the list of its
 * concession stores.
 */
package ie.welvitec.welvitec_android.presentation.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import ie.welvitec.welvitec_android.dao.model.ConcessionStore;
import ie.welvitec.welvitec_android.dao.model.Restaurant;

import java.util.ArrayList;

/**
 * Navigation commands, run once.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface ConcessionStoreMvpView extends MvpView {

    void openRestaurantMenu(Restaurant restaurant);

    /**
     * The stores come as an ArrayList together with the restaurant they belong to.
     */
    void openConcessionStoreList(Restaurant restaurant, ArrayList<ConcessionStore> concessionStores);
}
