package ie.welvitec.welvitec_android.features.basket.view;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import ie.welvitec.welvitec_android.presentation.RestaurantsPresenter;

import java.util.ArrayList;
import java.util.List;

public class BasketFragment$$PresentersBinder extends PresenterBinder<BasketFragment> {
    @Override
    public List<PresenterField<BasketFragment>> getPresenterFields() {
        List<PresenterField<BasketFragment>> presenters = new ArrayList<>(1);

        presenters.add(new mRestaurantsPresenterBinder());

        return presenters;
    }

    public class mRestaurantsPresenterBinder extends PresenterField<BasketFragment> {
        public mRestaurantsPresenterBinder() {
            super("restaurant_presenter", PresenterType.WEAK, null, RestaurantsPresenter.class);
        }

        @Override
        public void bind(BasketFragment target, MvpPresenter presenter) {
            // Writes the field directly, so mRestaurantsPresenter must stay non-private.
            target.mRestaurantsPresenter = (RestaurantsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BasketFragment delegated) {
            return new RestaurantsPresenter();
        }
    }
}
