/*
 * Shows one past order as a list: a header with the order's details, a row per item plus added
 * fee, tax and tip rows, and a footer with a rating radio group and a reorder button. The order
 * presenter is built from a JSON string in the fragment arguments. mapViews inflates and binds the
 * header and footer holders, and initActions attaches them to the list and registers the presenter
 * for lifecycle events. The presenter then calls back through the view methods such as
 * renderOrder, setVisibleReorderButton and openBasket. When restaurants or a menu load, the
 * restaurant presenter's callbacks hand control back to the order presenter's renderOrder.
 */
package ie.welvitec.welvitec_android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.google.gson.Gson;

import ie.welvitec.welvitec_android.model.net.DeliveryTypeKt;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.OrderListAdapter;
import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto;
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderItemDto;
import ie.welvitec.welvitec_android.features.basket.view.BasketFragment;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;
import ie.welvitec.welvitec_android.holder.order.FooterHolder;
import ie.welvitec.welvitec_android.holder.order.HeaderHolder;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.presentation.OrderPresenter;
import ie.welvitec.welvitec_android.presentation.RestaurantsPresenter;
import ie.welvitec.welvitec_android.presentation.view.OrderMvpView;
import ie.welvitec.welvitec_android.presentation.view.RestaurantsMvpView;
import ie.welvitec.welvitec_android.util.EventTrackerUtils;
import ie.welvitec.welvitec_android.util.MenuHelper;
import ie.welvitec.welvitec_android.view_model.ReloadOrderViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Display particular order info
 */
public class OrderFragment extends BaseFragment implements
        OrderMvpView, RestaurantsMvpView {

    /**
     * Key under which the caller stores the order as a JSON string; provideOrderPresenter reads
     * it.
     */
    public static final String ARG_PREVIOUS_ORDER = "previousOrder";

    /**
     * Holders keep references to the separately inflated header and footer views; they are created
     * in mapViews, so renderOrder relies on mapViews having run first.
     */
    protected HeaderHolder mHeaderHolder;
    protected FooterHolder mFooterHolder;
    @BindView(R.id.listDataOrder)
    ListView mList;
    /**
     * Replaced by a new adapter on every renderOrder call.
     */
    protected OrderListAdapter mAdapter;

    @InjectPresenter
    OrderPresenter mOrderPresenter;
    /**
     * Tagged weak presenter: reloadRestaurantList delegates to it, and its results arrive in
     * onLoadRestaurantsSuccess and onLoadMenuSuccess.
     */
    @InjectPresenter(type = PresenterType.WEAK, tag = "restaurant_presenter")
    RestaurantsPresenter mRestaurantPresenter;

    /**
     * Deserializes the ARG_PREVIOUS_ORDER JSON with Gson into the presenter's order; with no
     * arguments, or a missing key (read as the empty default), it returns null.
     */
    @ProvidePresenter
    OrderPresenter provideOrderPresenter() {
        if (getArguments() != null) {
            String previousOrderString = getArguments().getString(ARG_PREVIOUS_ORDER, "");
            if (!previousOrderString.isEmpty()) {
                Gson gson = new Gson();
                // Gson throws JsonSyntaxException if the stored string is not valid JSON for
                // PreviousOrderDto.
                PreviousOrderDto previousOrder = gson.fromJson(previousOrderString, PreviousOrderDto.class);
                return new OrderPresenter(previousOrder);
            }
        }

        return null;
    }

    @Override
    protected void mapViews(View rootView) {
        ButterKnife.bind(this, rootView);

        //Inflate header, footer separately to keep Holder classes references to views
        mFooterHolder = new FooterHolder();
        // Inflated with a null parent, so these views stay detached until initActions adds them to
        // the list.
        mFooterHolder.setRootView(getActivity().getLayoutInflater().inflate(R.layout.order_list_footer, null));
        mHeaderHolder = new HeaderHolder();
        mHeaderHolder.setRootView(getActivity().getLayoutInflater().inflate(R.layout.order_list_header, null));

        // Each holder is bound against its own root view, because its views are not inside the
        // fragment layout bound above.
        ButterKnife.bind(mFooterHolder, mFooterHolder.getRootView());
        ButterKnife.bind(mHeaderHolder, mHeaderHolder.getRootView());
    }

    @Override
    protected void initActions(Bundle savedInstanceState) {
        // Header and footer are added here, before renderOrder sets the adapter.
        mList.addHeaderView(mHeaderHolder.getRootView());
        mList.addFooterView(mFooterHolder.getRootView());
        // The presenter is registered as an observer, so it receives this fragment's lifecycle
        // events.
        getLifecycle().addObserver(mOrderPresenter);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_order;
    }

    /**
     * Maps each rating radio button id to the numeric rate passed to rateOrder.
     */
    public static final int SAD_ID = R.id.radioSad;
    public static final int SAD_VALUE = 0;
    public static final int NEUTRAL_ID = R.id.radioNeutral;
    public static final int NEUTRAL_VALUE = 1;
    public static final int HAPPY_ID = R.id.radioHappy;
    public static final int HAPPY_VALUE = 2;

    public class SmileRadioButtonListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any checked id other than the three listed leaves the rate at 0.
            int rate = 0;
            switch (checkedId) {
                case SAD_ID:
                    rate = SAD_VALUE;
                    break;

                case NEUTRAL_ID:
                    rate = NEUTRAL_VALUE;
                    break;

                case HAPPY_ID:
                    rate = HAPPY_VALUE;
                    break;
            }

            mOrderPresenter.rateOrder(rate);
        }
    }

    /**
     * Holds the order that was rendered, so the tracking event gets that order's id and total
     * amount.
     */
    public class ReorderClickListener implements View.OnClickListener {

        private PreviousOrderDto order;

        private ReorderClickListener(PreviousOrderDto order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            EventTrackerUtils.logReorderFromHistory(order.getOrderId(), order.getTotalAmount());

            // With items already in the basket, reOrder runs only after the positive button is
            // pressed; Cancel just closes the dialog.
            if (!Basket.getInstance().isEmpty()) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.Alert)
                        .content(dialogMessage(getString(R.string.You_cant_add_items_from_another_restaurant_while_basket_is_not_empty)))
                        .positiveText(R.string.Clear_Basket_and_Add)
                        .negativeText(R.string.Cancel)
                        .onPositive((MaterialDialog dialog, DialogAction which) -> mOrderPresenter.reOrder())
                        .show();
            } else {
                mOrderPresenter.reOrder();
            }
        }

    }

    /**
     * The view model is obtained from the activity, so the updated order outlives this fragment
     * and is seen by anything that gets the same view model from that activity.
     */
    @Override
    public void updateOrderInHistory(PreviousOrderDto previousOrder) {
        ReloadOrderViewModel model = ViewModelProviders.of(getActivity()).get(ReloadOrderViewModel.class);
        model.setPreviousOrder(previousOrder);
    }

    @Override
    public void renderOrder(PreviousOrderDto order, Double servicePercent) {
        //Set Currency based on clicked order
        mFooterHolder.setCurrency(order.getIsoCurrency());

        // Copies the item list, so the extra rows appended below do not change the order's own
        // list.
        List<PreviousOrderItemDto> previousOrderItems = new ArrayList<>(order.getPreviousOrderItemVms());
        // A delivery order always gets a delivery fee row, even when the amount is zero.
        if (DeliveryTypeKt.isDeliveryType(order.getDeliveryType())) {
            PreviousOrderItemDto orderItemDeliveryFee = new PreviousOrderItemDto();
            orderItemDeliveryFee.setName(getString(R.string.Delivery_Fee));
            orderItemDeliveryFee.setPrice(order.getDeliveryAmount());
            previousOrderItems.add(orderItemDeliveryFee);
        }

        // A processing fee row is added only for a positive fee; null or 0 adds nothing.
        Double processingFee = order.getOnlineOrderingFee();
        if (processingFee != null && processingFee > 0){
            PreviousOrderItemDto orderItemProcessingFee = new PreviousOrderItemDto();
            orderItemProcessingFee.setName(getString(R.string.Processing_Fee));
            orderItemProcessingFee.setPrice(processingFee);
            previousOrderItems.add(orderItemProcessingFee);
        }

        // A tax row is added whenever servicePercent is non-null, even at 0, and the value is used
        // directly as that row's price.
        if (servicePercent != null) {
            PreviousOrderItemDto orderItemServiceTax = new PreviousOrderItemDto();
            orderItemServiceTax.setName(getString(R.string.Tax));
            orderItemServiceTax.setPrice(servicePercent);
            previousOrderItems.add(orderItemServiceTax);
        }

        Double tipAmount = order.getTipAmount();
        // A tip of 2.5 adds a Tip row, while null or 0.0 adds none; rows always end up in the
        // order items, delivery fee, processing fee, tax, tip.
        if (tipAmount != null && tipAmount > 0.0) {
            PreviousOrderItemDto orderItemTip = new PreviousOrderItemDto();
            orderItemTip.setName(getString(R.string.Tip));
            orderItemTip.setPrice(tipAmount);
            previousOrderItems.add(orderItemTip);
        }
        mAdapter = new OrderListAdapter(getActivity(), previousOrderItems, order.getIsoCurrency());
        mList.setAdapter(mAdapter);
        mToolbar.setTitle( order.getRestaurantName() );
        mHeaderHolder.updateHeader(order);
        // Fresh listeners are created on each render, and the reorder listener is bound to the
        // order shown now.
        mFooterHolder.updateScreen(order, new SmileRadioButtonListener(), new ReorderClickListener(order));
    }

    @Override
    public void setVisibleReorderButton(boolean isVisibleReorderButton){
        mFooterHolder.setVisibleReorderButton(isVisibleReorderButton);
    }

    @Override
    public void reloadRestaurantList(DeliveryAddressDto address) {
        // The result comes back through onLoadRestaurantsSuccess.
        mRestaurantPresenter.updateRestaurantListByAddress(address);
    }

    @Override
    public void openBasket(PreviousOrderDto orderDTO) {
        // Builds the basket screen's arguments from the previous order; the location id and tip
        // keys are put only when the values are non-null, so a missing key means no value.
        Bundle args = new Bundle();
        args.putDouble("deliveryPrice", orderDTO.getDeliveryAmount());
        Integer deliveryLocationId = orderDTO.getDeliveryLocationId();
        if (deliveryLocationId != null) {
            args.putInt("location_id", deliveryLocationId);
        }
        args.putString("arg.iso.currency.code", orderDTO.getIsoCurrency());
        Double tipAmount = orderDTO.getTipAmount();
        if (tipAmount != null) {
            args.putDouble("prev_order_tip_amount", tipAmount);
        }
        mNavigationHandler.openFragment(BasketFragment.class, args);
    }

    //start reorder
    @Override
    public void onLoadRestaurantsSuccess(List<? extends Restaurant> restaurantData) {
        // Continues the reorder once restaurants have loaded by asking the presenter to render the
        // order again.
        mOrderPresenter.renderOrder();
    }

    @Override
    public void onLoadMenuSuccess(Menu menuData) {
        // Re-renders only when MenuHelper matches the loaded menu's id to the basket's restaurant;
        // any other menu is ignored.
        if(MenuHelper.isTheSameMenu(Basket.getInstance().getRestaurant(), menuData.getId())){
            mOrderPresenter.renderOrder();
        }
    }
    //end reorder
}
