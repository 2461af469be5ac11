/*
 * Runs the checkout basket screen. It reads the address, prices and currency from the fragment
 * arguments and the shared Basket singleton, groups the basket products into rows for
 * BasketAdapter, and appends computed processing-fee, delivery and tax rows. The user picks a
 * payment account, pickup type, pre-order slot, tip, voucher and chef notes here. BasketViewModel
 * holds the derived amounts and emits one-shot events that bindViewModel routes to handlers.
 * Ordering has two stages: createOrder sends OrderBasketData to the view model, and its success
 * runs navigateToSubmitScreen, which checks table and slot state, optionally goes through Google
 * Pay and Stripe, then lets the submit event open SubmitOrderFragment or SetUserNameFragment. The
 * bindings, preOrderManager and adapter are created in onCreateView and initActions, and most
 * later handlers dereference them.
 */
package ie.welvitec.welvitec_android.features.basket.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.Stripe;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

import ie.welvitec.welvitec_android.MainActivity;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.databinding.FragmentBasketBinding;
import ie.welvitec.welvitec_android.databinding.ItemBasketNotesForChefBinding;
import ie.welvitec.welvitec_android.databinding.ItemBasketTipBinding;
import ie.welvitec.welvitec_android.databinding.ToolBarTitleBinding;
import ie.welvitec.welvitec_android.features.basket.domain.model.ApplyCodeToOrder;
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderBasketData;
import ie.welvitec.welvitec_android.features.basket.view.adapter.BasketAdapter;
import ie.welvitec.welvitec_android.features.basket.view.model.ApplyVoucherData;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.DineInAndTakeOutFragment;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.IPickupTypeButtonsFragment;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.IPickupTypeButtonsHolder;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.TableServiceAndTakeOutFragment;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.TableServiceOnlyFragment;
import ie.welvitec.welvitec_android.features.basket.view.pickuptype.TakeOutFragment;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;
import ie.welvitec.welvitec_android.features.submitorder.view.SubmitOrderFragment;
import ie.welvitec.welvitec_android.features.wallet.view.WalletFragment;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.fragment.CustomLinearLayoutManager;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.VoucherCodeFragment;
import ie.welvitec.welvitec_android.fragment.Workflows;
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption;
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem;
import ie.welvitec.welvitec_android.fragment.basket.SnackBarHelper;
import ie.welvitec.welvitec_android.fragment.menu.BrandNewMenuPopUp;
import ie.welvitec.welvitec_android.fragment.paymentMethodTypes.PaymentsUtil;
import ie.welvitec.welvitec_android.fragment.paymentMethodTypes.TransactionInfo;
import ie.welvitec.welvitec_android.fragment.profile.SetUserNameFragment;
import ie.welvitec.welvitec_android.misc.RestaurantInfoUtils;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.ServerError;
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.presentation.RestaurantsPresenter;
import ie.welvitec.welvitec_android.presentation.view.ProfileDetailMvpView;
import ie.welvitec.welvitec_android.presentation.view.RestaurantsMvpView;
import ie.welvitec.welvitec_android.util.Calculator;
import ie.welvitec.welvitec_android.util.CurrencyUtil;
import ie.welvitec.welvitec_android.util.CurrencyUtil.Formatter;
import ie.welvitec.welvitec_android.util.EventTrackerUtils;
import ie.welvitec.welvitec_android.util.IconUtil;
import ie.welvitec.welvitec_android.util.MiscUtils;
import ie.welvitec.welvitec_android.util.PreferencesUtils;
import ie.welvitec.welvitec_android.util.RxUtils;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION;
import ie.welvitec.welvitec_android.view.PreOrderManager;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardUtil;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType;
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot;
import ie.welvitec.welvitec_android.view.pre_order_view_slots.PreOrderSlotsPopUp;
import ie.welvitec.welvitec_android.view_model.DefaultPaymentAccountViewModel;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Acts as the listener for location updates, the pickup-type child fragment, the profile and
 * restaurant views, voucher entry and basket row actions, so those callbacks arrive on this
 * fragment.
 */
public class BasketFragment extends BaseFragment
        implements LocationSingleton.FlipLocationListener,
        IPickupTypeButtonsHolder,
        ProfileDetailMvpView,
        RestaurantsMvpView,
        VoucherCodeFragment.OnVoucherApplyListener,
        BasketAdapter.BasketAdapterListener {

    /**
     * Server response code for which onReloadRestaurant shows no dialog; any other code on a
     * response flagged reloadRestaurant gets the reload dialog.
     */
    public static final int MENU_UPDATE_CODE = 99;

    /**
     * Bundle key for the delivery address as a Gson JSON string; initActions parses it, and
     * submitOrder writes mAddress back under the same key for SubmitOrderFragment.
     */
    public static final String ARG_ADDRESS = "address";

    /**
     * Bundle key for the minimum food total; initActions copies it into mMinPrice and into the
     * view model.
     */
    public static final String ARG_MIN_PRICE = "min_price";

    /**
     * Bundle key for a flag that makes onLoadRestaurantsSuccess close the screen when the
     * restaurant has no pre-order times.
     */
    public static final String ARG_ONLY_PREORDER = "only_preorder";

    /**
     * Bundle key for the delivery fee; addDeliveryLikeProduct uses that value only when no
     * restaurant details are available.
     */
    public static final String ARG_DELIVERY_PRICE = "deliveryPrice";

    /**
     * Bundle key for a previous order's delivery location id; it is read only when present, so
     * mPreviousOrderDeliveryLocationId otherwise stays null.
     */
    public static final String ARG_PREV_ORDER_DELIVERY_LOCATION_ID = "location_id";

    public static final String ARG_PREV_ORDER_TIP_AMOUNT = "prev_order_tip_amount";

    /**
     * Created lazily by showSnackBarAboutMenuUpdate and dismissed and cleared in onDestroyView.
     */
    private Snackbar snackbar = null;

    /**
     * Set after the first show, so the menu-update snackbar appears at most once per fragment
     * instance even after it has been dismissed.
     */
    private boolean wasSnackBarShown = false;

    /**
     * Injected by the MVP library's InjectPresenter handling under the tag restaurant_presenter.
     */
    @InjectPresenter(tag = "restaurant_presenter", type = PresenterType.WEAK)
    RestaurantsPresenter mRestaurantsPresenter;

    /**
     * Synthetic delivery-fee row rebuilt by updateAdapter for restaurants that are not pickup
     * type; its price also feeds the processing-fee base and the deliveryFee argument of the
     * submit screen.
     */
    protected SelectedSectionItem mProductDelivery;

    /**
     * Synthetic tax row from addTaxLikeProduct; null when the restaurant does not display tax or
     * its details are missing.
     */
    protected SelectedSectionItem mTax;

    /**
     * Chosen payment account; null until the view model or DefaultPaymentAccountViewModel supplies
     * one, and createOrder, navigateToSubmitScreen and addProcessingFee stop early while it is
     * null.
     */
    protected PaymentAccountServerModel mPaymentModel;

    /**
     * Order address, taken from the arguments or else from AppSettings' current address; it drives
     * the toolbar title and the outlet location id sent with the order.
     */
    protected DeliveryAddressDto mAddress;

    /**
     * Fallback delivery fee from the arguments, 0 when none was passed.
     */
    protected double mDeliveryPrice = 0;

    /**
     * Replaced by a new instance every time initAdapter runs.
     */
    protected BasketAdapter mAdapter;

    /**
     * Used as outlet location id only when mAddress has no delivery location id of its own.
     */
    private Integer mPreviousOrderDeliveryLocationId = null;

    /**
     * Minimum food total; when removing items drops the basket below it, the screen shows the
     * minimum-order dialog and closes.
     */
    protected double mMinPrice = 0;

    /**
     * Currency code given to Formatter.priceForCode for every price on this screen; empty when the
     * argument is missing.
     */
    protected String isoCurrencyCode = "";

    /**
     * Last "order not created" dialog; createOrder checks whether it is still showing so that a
     * second one is not stacked on top.
     */
    private MaterialDialog mDailogdFailCreateOrder = null;

    //region business logic data
    private boolean onlyPreorder = false;

    /**
     * Whether the restaurant takes card orders; false when restaurant details are null. It filters
     * the default account in onCreate and is passed on to the wallet screen.
     */
    private boolean acceptCardOrder = false;

    /**
     * Cash counterpart of acceptCardOrder, set and used in the same places.
     */
    private boolean acceptCashOrder = false;

    /**
     * Resolved from Koin when the fragment object is constructed, not through ViewModelProvider.
     */
    private final BasketViewModel basketViewModel = KoinJavaComponent.inject(BasketViewModel.class).getValue();

    //endregion

    //region pre order times fields

    private PreOrderManager preOrderManager;

    /**
     * Slot picker holding weak references to the context and lifecycle; created in
     * initPreOrderTimes, and the show and hide helpers check it for null.
     */
    private PreOrderSlotsPopUp preOrderSlotsPopUp;

    //endregion

    private final Object BASKET_PRODUCTS_LOCK = new Object();

    /**
     * Google Pay client, created by initPaymentsClient only when the restaurant has a Stripe
     * public key; payWithGoogle calls it.
     */
    private PaymentsClient paymentsClient;
    private PaymentsUtil paymentsUtil;
    /**
     * Stripe payment method id from a successful Google Pay result; submitOrder forwards it only
     * when it is non-null, so other payment types send none.
     */
    private String paymentMethodId = null;

    /**
     * Request code that onActivityResult matches to pick out the Google Pay result returned
     * through AutoResolveHelper.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 53;

    private FragmentBasketBinding binding;

    /**
     * The chef-notes and tip row views are inflated once in initActions and handed to every new
     * BasketAdapter, so the same view instances survive adapter rebuilds.
     */
    private ItemBasketNotesForChefBinding notesForChefBinding;

    private ItemBasketTipBinding tipBinding;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding must exist before onViewCreated binds the view-model observers, which write
        // into it.
        binding = FragmentBasketBinding.inflate(inflater, container, false);
        attachToActivity();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers use the view lifecycle owner, so they are removed with the view and attached
        // again on the next onViewCreated.
        bindViewModel();
    }

    /**
     * Event streams carry a consumed flag. Each handler checks it and consumes the event before
     * acting, so a stored event re-delivered to a fresh observer after a view rebuild is not
     * handled a second time.
     */
    private void bindViewModel() {
        // A tip change shows the new amount and starts a total recalculation, whose result comes
        // back through getTotalBasketPrice below.
        basketViewModel.getTip().observe(getViewLifecycleOwner(), aDouble -> {
            tipBinding.tipPrice.setText(Formatter.priceForCode(isoCurrencyCode).format(aDouble));
            basketViewModel.calculateTotalPrice();
        });

        basketViewModel.getTotalBasketPrice().observe(getViewLifecycleOwner(), aDouble -> {
            NumberFormat formatter = Formatter.priceForCode(isoCurrencyCode);
            binding.totalPrice.setText(formatter.format(aDouble));
        });

        basketViewModel.getTipFlatAmount().observe(getViewLifecycleOwner(), aDouble -> {
            tipBinding.optionCustomAmount.setText(Formatter.priceForCode(isoCurrencyCode).format(aDouble));
        });

        basketViewModel.getOnCustomTipTapped().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()) {
                event.consume();
                openCustomTipBottomSheetDialog();
            }
        });

        // A failed slot request only hides the slot label; the previous slot key in Basket is left
        // as it is.
        basketViewModel.getPreOrderTimesErrorState().observe(getViewLifecycleOwner(), event -> binding.deliverSlots.setVisibility(View.GONE));

        // New slot lists go to handlePreOrderTimes, which refreshes the label and its click
        // listener.
        basketViewModel.getPreOrderTimeSlots().observe(getViewLifecycleOwner(), this::handlePreOrderTimes);

        basketViewModel.getOnNewBrandMenu().observe(getViewLifecycleOwner(), fragmentNavigationEvent -> showNewMenuPopUp());

        basketViewModel.getOnMenuUpdated().observe(getViewLifecycleOwner(), fragmentNavigationEvent -> onMenuUpdated());

        basketViewModel.getPaymentAccount().observe(getViewLifecycleOwner(), this::onLoadPaymentAccount);

        basketViewModel.getOnPreorderCreatedSuccess().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()) {
                event.consume();
                onPreorderCreatedSuccess();
            }
        });

        basketViewModel.getOnCreateOrderSuccess().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()) {
                event.consume();
                onCreateOrderSuccess();
            }
        });

        // The pair holds the average price first and the amount still missing second, matching the
        // parameter order of onMinOrderRequired.
        basketViewModel.getOnMinOrderRequired().observe(getViewLifecycleOwner(), objects -> onMinOrderRequired(objects.getFirst(), objects.getSecond()));

        basketViewModel.getOnApplyVoucherSuccess().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()) {
                event.consume();
                onApplyVoucherSuccess();
            }
        });

        // consume() returns the payload, here the order id that becomes the orderId argument of
        // the submit screen.
        basketViewModel.getOnSubmitOrderTapped().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()) {
                submitOrder(event.consume());
            }
        });

        // The payload is the ApplyVoucherData handed on to VoucherCodeFragment.
        basketViewModel.getOnAddVoucherTapped().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()) {
                addVoucher(event.consume());
            }
        });

        // The payload is the Throwable that onCreateOrderFailed inspects for a server reload
        // request.
        basketViewModel.getOnCreateOrderFailed().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()) {
                onCreateOrderFailed(event.consume());
            }
        });

        basketViewModel.getOnShowPleaseSelectPaymentAccount().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()) {
                event.consume();
                showPleaseSelectPaymentAccountAlert();
            }
        });

        basketViewModel.getShowChefNotes().observe(getViewLifecycleOwner(), this::showChefNotes);

        // This handler consumes without checking getConsumed, so a re-delivered hide event hides
        // the chef notes again.
        basketViewModel.getHideChefNotes().observe(getViewLifecycleOwner(), event -> {
            event.consume();
            hideChefNotes();
        });

        basketViewModel.getHidePreOrderTimeSelector().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()) {
                event.consume();
                hidePreOrderSlotsPopUpIfShown();
            }

        });

        basketViewModel.getShowPreOrderTimeSelector().observe(getViewLifecycleOwner(), event -> {
            if (!event.getConsumed()) {
                event.consume();
                showPreOrderSlotsPopUp();
            }
        });
    }

    /**
     * Needs preOrderManager, which initPreOrderTimes creates in initActions; the slots are stored
     * before the label is computed from them.
     */
    private void handlePreOrderTimes(List<DeliverySlot> deliverySlots) {
        preOrderManager.setDeliverySlots(deliverySlots);
        showSelectedOrDefaultPreOrderTime();
        setupPreOrderTextClickListener();
    }

    /**
     * Picks the child fragment for the restaurant's pickup-type combination; a null
     * tableServiceCategory becomes 0, e.g. DINE_IN_AND_TAKE_OUT with null creates
     * DineInAndTakeOutFragment.newInstance(0). Only TABLE_SERVICE_ONLY also receives the location
     * options string, and any other combination throws IllegalArgumentException.
     */
    private void addPickupLocationTypeView(PICKUP_TYPE_COMBINATION type, @Nullable Integer tableServiceCategory, String pickupLocationOptions) {
        final Fragment pickupTypeFragment;

        switch (type) {
            case TAKE_OUT_ONLY:
                pickupTypeFragment = new TakeOutFragment();
                break;
            case TABLE_SERVICE_ONLY:
                pickupTypeFragment = TableServiceOnlyFragment.newInstance(tableServiceCategory != null ? tableServiceCategory : 0, pickupLocationOptions);
                break;
            case DINE_IN_AND_TAKE_OUT:
                pickupTypeFragment = DineInAndTakeOutFragment.newInstance(tableServiceCategory != null ? tableServiceCategory : 0);
                break;
            case TABLE_SERVICE_AND_TAKE_OUT:
                pickupTypeFragment = TableServiceAndTakeOutFragment.newInstance(tableServiceCategory != null ? tableServiceCategory : 0);
                break;
            default:
                throw new IllegalArgumentException(String.format("unsupported type: %s", type.name()));
        }
        // replace keeps at most one child in the holder, which pickupTypeButtons finds by
        // container id; commit runs asynchronously, so a lookup made right after may still find
        // nothing.
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.pickup_types_buttons_holder, pickupTypeFragment);
        // The voucher divider stays visible only for TAKE_OUT_ONLY.
        if (type != PICKUP_TYPE_COMBINATION.TAKE_OUT_ONLY) {
            binding.dividerVoucherBottom.setVisibility(View.INVISIBLE);
        }
        transaction.commit();
    }


    /**
     * Returns null when no pickup child has been added, which createOrder and
     * navigateToSubmitScreen treat as "no pickup type"; a child of another type throws
     * IllegalStateException.
     */
    @Nullable
    private IPickupTypeButtonsFragment pickupTypeButtons() {
        final Fragment f = getChildFragmentManager().findFragmentById(R.id.pickup_types_buttons_holder);
        if (f == null) {
            return null;
        } else if (f instanceof IPickupTypeButtonsFragment) {
            return (IPickupTypeButtonsFragment) f;
        } else {
            throw new IllegalStateException("this fragment should implement IPickupTypeButtonsFragment interface");
        }
    }

    /**
     * The manager must exist before requestPreOrderTimes, which skips the request while it is
     * null, and before the data-changed observer is attached.
     */
    private void initPreOrderTimes() {
        preOrderManager = new PreOrderManager();
        preOrderSlotsPopUp = new PreOrderSlotsPopUp(new WeakReference<>(requireContext()), new WeakReference<>(getLifecycle()));
        requestPreOrderTimes();
        updatePopUpUIIfNeeded();
    }

    /**
     * Refreshes an open slot picker when the slot data changes; a closed picker reads fresh data
     * the next time it is shown.
     */
    private void updatePopUpUIIfNeeded() {
        preOrderManager.observeSlotsDataChanged().observe(getViewLifecycleOwner(), aBoolean -> {
            if (preOrderSlotsPopUp.isShowing()) {
                preOrderSlotsPopUp.notifyDataHasChanged();
            }
        });
    }

    /**
     * Does nothing before initPreOrderTimes has run; results arrive through the
     * getPreOrderTimeSlots observer and handlePreOrderTimes.
     */
    private void requestPreOrderTimes() {
        if (preOrderManager != null) {
            final RestaurantDetails restaurantDetails = preOrderManager.getRestaurantDetails();
            basketViewModel.getPreOrderTimeSlots(restaurantDetails);
        }
    }

    /**
     * Confirming the new-menu prompt empties the basket, closes this screen and asks the view
     * model to reload the restaurant list.
     */
    private void showNewMenuPopUp() {
        final BrandNewMenuPopUp popUp = new BrandNewMenuPopUp(new WeakReference<>(requireContext()), new WeakReference<>(getLifecycle()));
        popUp.create(() -> {
            Basket.getInstance().clearBasket();
            onClose();
            updateRestaurantList();
        }).show();
    }

    /**
     * Tracks the tap, then opens the picker unless every slot is full, in which case only the
     * all-slots-full dialog appears.
     */
    private void setupPreOrderTextClickListener() {
        binding.deliverSlots.setOnClickListener(v -> {
            EventTrackerUtils.logChangeCollectionTime();
            if (!preOrderManager.areAllPreOrderSlotsFull()) {
                showPreOrderSlotsPopUp();
            } else {
                allSlotsTakenMessage();
            }
        });
    }

    /**
     * The custom layout supplies its own OK button, so the dismiss handler is wired by hand.
     */
    private void allSlotsTakenMessage() {
        final MaterialDialog dialog = new MaterialDialog.Builder(requireContext())
                .customView(R.layout.all_slots_full_pop_up_view, false).build();
        final Button okButton = dialog.getCustomView().findViewById(R.id.okButton);
        okButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Hides the label when no times can be shown. Otherwise it writes the initial slot's label
     * into the prefix string and stores that slot's key in Basket, so the order uses it until the
     * user picks another; a null initial slot leaves both the text and the key unchanged.
     */
    private void showSelectedOrDefaultPreOrderTime() {
        final int prefixResId = preOrderManager.getTimePrefix();

        final boolean shouldShowTimes = preOrderManager.canShowTimesForPreOrder();
        binding.deliverSlots.setVisibility(shouldShowTimes ? View.VISIBLE : View.GONE);
        if (shouldShowTimes) {
            final DeliverySlot initialSlot = preOrderManager.getInitialPreOrderTime();
            if (initialSlot != null) {
                final String text = getString(prefixResId, initialSlot.getLabel());
                binding.deliverSlots.setText(text);
                Basket.getInstance().setPreOrderKey(initialSlot.getKey());
            }
        }
    }

    /**
     * Warns when table service is chosen on a TableServiceAndTakeOutFragment and the restaurant
     * does not allow pre-orders with table service; the picker still opens afterwards.
     */
    private void showCannotSelectPreOrderAndTableServiceMessageIfNeeded() {
        final boolean isLock = isLockPreOrdersAndTableService(preOrderManager.getRestaurantDetails());
        if (isLock) {
            new MaterialDialog.Builder(requireContext())
                    .title(R.string.Alert)
                    .content(R.string.Sorry___you_cannot_both_pre_order_and_select_a_table)
                    .positiveText(R.string.OK)
                    .show();
        }
    }

    /**
     * Not cancelable, so the user must press OK, which reopens the slot picker to choose another
     * time; the label shown is that of the initial pre-order slot.
     */
    private void showSelectedTimeNotAvailableMessage() {
        final DeliverySlot selectedSlot = preOrderManager.getInitialPreOrderTime();

        final MaterialDialog dialog = new MaterialDialog.Builder(requireContext()).cancelable(false)
                .customView(R.layout.slot_is_now_full, false).build();

        final View view = dialog.getCustomView();
        final TextView message = view.findViewById(R.id.content);
        message.setText(getString(R.string.Order_slot_full_try_another, selectedSlot.getLabel()));

        final Button okButton = view.findViewById(R.id.okButton);
        okButton.setOnClickListener(view1 -> {
            dialog.dismiss();
            showPreOrderSlotsPopUp();
        });

        dialog.show();
    }

    /**
     * Shows the table-service warning first. A picked slot re-runs the alcohol check and then
     * updates both the label and the key stored in Basket.
     */
    private void showPreOrderSlotsPopUp() {
        showCannotSelectPreOrderAndTableServiceMessageIfNeeded();

        if (preOrderSlotsPopUp != null) {
            preOrderSlotsPopUp.create(preOrderManager, slot -> {
                checkForAlcohol();
                final int prefix = preOrderManager.getTimePrefix();
                final String text = getString(prefix, slot.getLabel());
                binding.deliverSlots.setText(text);
                Basket.getInstance().setPreOrderKey(slot.getKey());
            }).show();
        }
    }

    private void hidePreOrderSlotsPopUpIfShown() {
        if (preOrderSlotsPopUp != null) {
            preOrderSlotsPopUp.makePopUpDismiss();
        }
    }

    //region BASE FRAGMENT METHODS
    @Override
    protected void initActions(final Bundle savedInstanceState) {
        // A tap on the order button creates a non-preorder order, while pickup-type selection and
        // account loading call createOrder(true).
        RxUtils.click(binding.basketOrder, btn -> {
            createOrder(false);
        });

        RxUtils.click(binding.paymentSelection, v -> changePayment());

        //EventTracker open Basket Screen
        EventTrackerUtils.logOpenCheckoutScreen();

        // Tints the drawable behind the top flags with the light background colour.
        TintBackgroundColor(requireActivity(), binding.flagsTop.getBackground(), R.color.background_light);

        // Must run before anything that touches preOrderManager, including createOrder and the
        // slot picker below.
        initPreOrderTimes();

        final RestaurantDetails details = basketViewModel.getCurrentRestaurantDetails();
        // Both flags stay false when no restaurant details are loaded, which makes the onCreate
        // observer ignore every default account.
        acceptCardOrder = details == null ? false : details.getAcceptCardOrders();
        acceptCashOrder = details == null ? false : details.getAcceptCashOrders();

        if (getArguments() != null) {
            // Gson returns null for a missing address string, which the fallback below then
            // covers.
            mAddress = new Gson().fromJson(getArguments().getString(ARG_ADDRESS), DeliveryAddressDto.class);
            mDeliveryPrice = getArguments().getDouble(ARG_DELIVERY_PRICE);
            if (getArguments().containsKey(ARG_PREV_ORDER_DELIVERY_LOCATION_ID)) {
                mPreviousOrderDeliveryLocationId = getArguments().getInt(ARG_PREV_ORDER_DELIVERY_LOCATION_ID);
            }
            // The same literal key is written again in submitOrder for the next screen.
            isoCurrencyCode = getArguments().getString("arg.iso.currency.code", "");
            mMinPrice = getArguments().getDouble(ARG_MIN_PRICE);
            // The view model receives the minimum as well, since it emits the min-order-required
            // event.
            basketViewModel.setMinPrice(mMinPrice);
            onlyPreorder = getArguments().getBoolean(ARG_ONLY_PREORDER, false);
        }
        //Fall back to the current address when none was passed
        if (mAddress == null) {
            mAddress = AppSettings.getInstance().getCurrentAddress();
        }

        setToolbarTitle();

        // Removed again in onDestroyView.
        LocationSingleton.getInstance().addLocationListener(this);

        // The chosen account comes back through the getPaymentAccount observer and
        // onLoadPaymentAccount, which also calls createOrder(true).
        basketViewModel.getPaymentAccounts(acceptCashOrder, acceptCardOrder);

        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new CustomLinearLayoutManager(requireActivity()));

        // Inflated with the list as layout parent but not attached; BasketAdapter places these
        // views as rows.
        notesForChefBinding = ItemBasketNotesForChefBinding.inflate(LayoutInflater.from(requireActivity()), binding.recyclerView, false);
        tipBinding = ItemBasketTipBinding.inflate(LayoutInflater.from(requireActivity()), binding.recyclerView, false);

        if (details != null && details.getPickupLocationType() != null) {
            // The second argument is true only for PHYSICAL restaurants; nothing is added when
            // details or their pickup type are null.
            addPickupLocationTypeView(
                    PICKUP_TYPE_COMBINATION.fromValue(details.getPickupLocationTypeCodes(), details.getRestaurantType() == Restaurant.RestaurantType.PHYSICAL ? true : false),
                    details.getTableServiceCategory(),
                    details.getPickupLocationOptions()
            );
        }

        // The adapter must exist before the voucher and tip helpers, which skip their adapter work
        // while it is null.
        initAdapter();

        updatePaymentAccountView();

        updateVoucherView();

        changeTipVisibility();

        basketViewModel.setupChefNotes();

        basketViewModel.setUpPreOrderTimeSelector();

        // With no stored slot key and a restaurant that requires an explicit choice, the slot
        // picker opens first and the alcohol check runs when a slot is picked; otherwise the check
        // runs now.
        if (TextUtils.isEmpty(Basket.getInstance().getPreOrderKey()) && RestaurantInfoUtils.isPreorderTimesRequireExplicitSelect(details)) {
            showPreOrderSlotsPopUp();
        } else {
            checkForAlcohol();
        }
    }

    /**
     * The pair's first value is a string resource id for the hint and its second is the current
     * note text.
     */
    private void showChefNotes(Pair<Integer, String> data) {
        notesForChefBinding.getRoot().setVisibility(View.VISIBLE);
        notesForChefBinding.notesForChef.setVisibility(View.VISIBLE);
        notesForChefBinding.chefNoteLayout.setHint(requireContext().getString(data.component1()));
        notesForChefBinding.notesForChef.setText(data.component2());
        setChefNotesEditTexListener();
    }

    private void hideChefNotes() {
        notesForChefBinding.getRoot().setVisibility(View.GONE);
        notesForChefBinding.notesForChef.setVisibility(View.GONE);
    }

    private void setChefNotesEditTexListener() {
        notesForChefBinding.notesForChef.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke pushes the full text to the view model, which submitOrder reads
                // back through getChefNotes.
                basketViewModel.setChefNotes(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initAdapter();
            updatePaymentAccountView();
            updateVoucherView();
            changeTipVisibility();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and restored in onCreate when the fragment is recreated with saved state.
        Basket.getInstance().saveBasket();
    }

    /**
     * paymentsUtil is always created, but without a Stripe key the method returns before
     * initialising Stripe and the client.
     */
    private void initPaymentsClient() {
        paymentsUtil = new PaymentsUtil();
        String stripePublicKey = getStripePublicKey();
        if (stripePublicKey == null || stripePublicKey.isEmpty()) {
            return;
        }
        PaymentConfiguration.init(requireContext(), stripePublicKey);
        paymentsClient = paymentsUtil.createPaymentsClient(requireContext());
    }

    /**
     * Returns null both for a missing restaurant and for a missing or empty key, so callers need
     * only one check.
     */
    private String getStripePublicKey() {
        Restaurant restaurant = Basket.getInstance().getRestaurant();
        if (restaurant != null && restaurant.getStripePublicKey() != null && !restaurant.getStripePublicKey().isEmpty()) {
            return restaurant.getStripePublicKey();
        }
        return null;
    }

    /**
     * The result comes back through onActivityResult under LOAD_PAYMENT_DATA_REQUEST_CODE, not as
     * a return value.
     */
    private void payWithGoogle() throws JSONException {
        PaymentDataRequest paymentDataRequest =
                paymentsUtil.createPaymentDataRequest(requireContext(), getTransactionInfo());

        Task<PaymentData> task = paymentsClient.loadPaymentData(paymentDataRequest);
        AutoResolveHelper.resolveTask(
                task,
                requireActivity(),
                LOAD_PAYMENT_DATA_REQUEST_CODE);
    }

    private TransactionInfo getTransactionInfo() {
        // The amount is the current total LiveData value turned into a string, paired with the
        // basket's restaurant.
        return new TransactionInfo(String.valueOf(basketViewModel.getTotalBasketPrice().getValue()), Basket.getInstance().getRestaurant());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        try {
                            onGooglePayResult(data);
                        } catch (JSONException e) {
                            Timber.d(e,TAG);
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // The user cancelled the payment attempt
                    break;
                case AutoResolveHelper.RESULT_ERROR:
                    Toast.makeText(requireContext(),
                            "Something went wrong", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Turns the Google Pay token into a Stripe PaymentMethod. On success the id is kept for
     * submitOrder and the flow continues with basketViewModel.onSubmitOrderClick, the same call
     * other payment types make; an error only shows a toast.
     */
    private void onGooglePayResult(Intent data) throws JSONException {
        PaymentData paymentData = PaymentData.getFromIntent(data);
        if (paymentData == null) {
            return;
        }
        String stripePublicKey = getStripePublicKey();
        if (stripePublicKey == null || stripePublicKey.isEmpty()) {
            return;
        }

        PaymentMethodCreateParams paymentMethodCreateParams = buildPaymentMethodCreateParams(paymentData);

        Stripe stripe = new Stripe(requireContext(), stripePublicKey);

        stripe.createPaymentMethod(paymentMethodCreateParams, new ApiResultCallback<PaymentMethod>() {
            @Override
            public void onSuccess(@NonNull PaymentMethod result) {
                paymentMethodId = result.id;
                basketViewModel.onSubmitOrderClick();
            }

            @Override
            public void onError(@NonNull Exception e) {
                Toast.makeText(requireContext(), "Something went wrong: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stripe builds the parameters from the whole PaymentData JSON.
     */
    private PaymentMethodCreateParams buildPaymentMethodCreateParams(PaymentData paymentData) throws JSONException {
        return PaymentMethodCreateParams.createFromGooglePay(
                new JSONObject(paymentData.toJson()));
    }
    //endregion

        @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The menu version is checked before the screen is built, and the basket is restored only
        // when Android recreates the fragment with saved state.
        super.onCreate(savedInstanceState);

        basketViewModel.checkCurrentMenuVersionGuid();

        if (savedInstanceState != null) {
            Basket.getInstance().restoreBasket();
        }

        final ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        final DefaultPaymentAccountViewModel model = viewModelProvider.get(DefaultPaymentAccountViewModel.class);
        // Observed with the fragment itself as owner, so updates also arrive while the view is
        // being rebuilt.
        model.getLiveData().observe(this, paymentAccount -> {
            if (paymentAccount != null) {
                // Takes a cash account only when cash is accepted and any other account only when
                // cards are accepted. For example, a cash account with acceptCashOrder false fails
                // the first clause and is ignored.
                if ((paymentAccount.isCash() == false || acceptCashOrder) && (paymentAccount.isCash() || acceptCardOrder)) {
                    mPaymentModel = paymentAccount;

                    initAdapter();
                    updatePaymentAccountView();
                    changeTipVisibility();
                }
            }
        });
    }

    //region ALCOHOL

    private void checkForAlcohol() {
        // Prompts for age confirmation only when the basket has items flagged as alcohol, account
        // details exist and the server asks for the prompt; a null alcohol flag counts as not
        // alcohol.
        final AccountDetailDTO accountDetailDTO = AppSettings.getInstance().getUserAccountDetails();

        List<SelectedSectionItem> basketAlcoholItems = Basket.getInstance().getProducts();
        List<SelectedSectionItem> alcoholSectionItems = new ArrayList<>(0);

        for (final SelectedSectionItem basketItem : basketAlcoholItems) {
            final boolean isAlcohol = basketItem.getSectionItem().getAlcohol() == null ? false : basketItem.getSectionItem().getAlcohol();
            if (isAlcohol) {
                alcoholSectionItems.add(basketItem);
            }
        }

        boolean markAgeInAccordance = !alcoholSectionItems.isEmpty() && accountDetailDTO != null;
        boolean requireAgeConfirmationForAlcohol = accountDetailDTO != null && accountDetailDTO.getRequireAgeConfirmationForAlcoholDTO() != null;

        // The server-supplied message and button labels are used as the dialog text.
        boolean shouldRemoveAlcoholItems = markAgeInAccordance && requireAgeConfirmationForAlcohol
                &&
                accountDetailDTO.getRequireAgeConfirmationForAlcoholDTO().getDisplayConfirmationPrompt();

        if (shouldRemoveAlcoholItems) {
            final String alcoholErrorMessage = accountDetailDTO.getRequireAgeConfirmationForAlcoholDTO().getMessage();
            final String okText = accountDetailDTO.getRequireAgeConfirmationForAlcoholDTO().getOkButtonText();
            final String negativeText = accountDetailDTO.getRequireAgeConfirmationForAlcoholDTO().getDenyButtonText();

            new MaterialDialog.Builder(requireActivity())
                    .content(alcoholErrorMessage)
                    .positiveText(okText)
                    .negativeText(negativeText)
                    .onPositive((md, db) -> basketViewModel.ageConfirmationForAlcoholOrdersAgree())
                    .onNegative((md, db) -> {
                        // removeAll uses equals, so every basket entry equal to a collected
                        // alcohol item is dropped.
                        Basket.getInstance().getProducts().removeAll(alcoholSectionItems);
                        calculateTotalPrice();
                        updateAdapter();

                        // If the remaining food total falls below the minimum, the user is told
                        // and the screen closes.
                        if (Basket.getInstance().getTotalProductsPrice() < mMinPrice) {
                            showMinPriceDialog(mMinPrice);
                            onClose();
                        }
                    }).show();
        }
    }

    /**
     * The currency code is null when the basket has no restaurant; convertString chooses the
     * restaurant, cafe or store wording.
     */
    private void showMinPriceDialog(double minPrice) {

        String currencyCode = null;
        if (Basket.getInstance().getRestaurant() != null) {
            currencyCode = Basket.getInstance().getRestaurant().getIsoCurrency();
        }

        new MaterialDialog.Builder(requireActivity())
                .title(R.string.Alert)
                .content(AppSettings.getInstance().convertString(
                        getString(R.string.Minimum_order_for_this_restaurants_is),
                        getString(R.string.restaurant),
                        getString(R.string.cafe),
                        getString(R.string.store),
                        CurrencyUtil.symbolFrom(currencyCode),
                        minPrice))
                .positiveText(R.string.OK)
                .show();
    }

    //endregion

    @Override
    public void onResume() {
        super.onResume();
        // Closes at once when the basket is empty, before the toolbar is touched.
        synchronized (BASKET_PRODUCTS_LOCK) {
            if (Basket.getInstance().isEmpty()) {
                onClose();
                return;
            }
        }
        setToolbarTitle();
    }

    @Override
    protected void setToolbarTitle() {
        // Hides the back icon while SubmitOrderFragment is the last opened fragment.
        if (mNavigationHandler.getLastOpenedFragmentTag().startsWith(SubmitOrderFragment.class.getSimpleName())) {
            // hide the navigation icon while SubmitOrderFragment is on top
            mToolbar.setNavigationIcon(null);
        }

        // Without an address no title view is added and the base title is not set.
        if (mAddress == null) {
            return;
        }
        super.setToolbarTitle();
        ToolBarTitleBinding toolBarTitleBinding = ToolBarTitleBinding.inflate(LayoutInflater.from(requireActivity()));

        // A collection order shows fixed text that cannot be tapped; a delivery order shows the
        // underlined address, and tapping it reopens the root screen with that address.
        if (mAddress.isCollectionAddress()) {
            toolBarTitleBinding.titleBar.setText(R.string.Place_Collection_Order);
            toolBarTitleBinding.getRoot().setOnClickListener(null);
        } else {
            toolBarTitleBinding.titleBar.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            toolBarTitleBinding.titleBar.setText(mAddress.toAddressLine());
            toolBarTitleBinding.getRoot().setOnClickListener(v -> {
                final MainActivity mainActivity = (MainActivity) requireActivity();
                Workflows.openRootWithDeliveryAddress(mainActivity, mAddress);
            });
        }
        mToolbar.addView(toolBarTitleBinding.getRoot());
    }

    //region ACTIONS

    private void updateAdapter() {
        // Groups identical products into rows. The first occurrence is appended with quantity 1, a
        // later product that is equal and has the same options (in any order) increments that row,
        // and an equal one with different options gets a new row. Example: [A(x), A(x), A(y), B]
        // gives rows A(x)×2, A(y)×1, B×1. The quantities map is keyed by row index.
        final List<SelectedSectionItem> selectedSectionItemsCopy = new ArrayList<>();
        final Map<Integer, Integer> quantities = new HashMap<>();

        // Reads the shared product list under the same lock as deleteItem and the total
        // calculation.
        synchronized (BASKET_PRODUCTS_LOCK) {
            for (SelectedSectionItem foodProdut : Basket.getInstance().getProducts()) {

                if (selectedSectionItemsCopy.isEmpty()) {
                    selectedSectionItemsCopy.add(foodProdut);
                    int index = selectedSectionItemsCopy.size() - 1;

                    quantities.put(index, 1);
                } else {
                    if (selectedSectionItemsCopy.contains(foodProdut)) {
                        boolean needAdd = false;

                        // Search for an equal product with the same options
                        for (int i = 0; i < selectedSectionItemsCopy.size(); i++) {
                            SelectedSectionItem selectedItem = selectedSectionItemsCopy.get(i);

                            if (selectedItem.equals(foodProdut) && equalsListSelectedOption(selectedItem.getSelectedItemOptions(), foodProdut.getSelectedItemOptions())) {
                                quantities.put(i, quantities.get(i) + 1);
                                needAdd = false;
                                break;
                            } else {
                                needAdd = true;
                            }
                        }

                        if (needAdd) {
                            selectedSectionItemsCopy.add(foodProdut);
                            int index = selectedSectionItemsCopy.size() - 1;

                            quantities.put(index, 1);
                        }
                    } else {
                        selectedSectionItemsCopy.add(foodProdut);
                        int index = selectedSectionItemsCopy.size() - 1;

                        quantities.put(index, 1);
                    }
                }
            }
        }

        // Appends rows in this order: processing fee if above 0, delivery for restaurants that are
        // not pickup type, tax if displayed. Each row has quantity 1 and its amount is pushed to
        // the view model before the total is recalculated.
        if (Basket.getInstance().getRestaurant() != null) {
            final RestaurantDetails currentRestaurantDetails = basketViewModel.getCurrentRestaurantDetails();
            if (currentRestaurantDetails != null) {
                final SelectedSectionItem processingFee = addProcessingFee();
                if (processingFee != null && processingFee.getSectionItem() != null && processingFee.getSectionItem().getPrice() > 0.0) {
                    selectedSectionItemsCopy.add(processingFee);
                    final int index = selectedSectionItemsCopy.size() - 1;
                    quantities.put(index, 1);
                    basketViewModel.setProcessingFee(processingFee.getSectionItem().getPrice());
                } else {
                    // A null or zero fee resets the view model's fee, so a stale fee is not added
                    // to the total.
                    basketViewModel.setProcessingFee(0.0);
                }
            }

            if (!Basket.getInstance().getRestaurant().getIsPickupType()) {
                mProductDelivery = addDeliveryLikeProduct();
                selectedSectionItemsCopy.add(mProductDelivery);
                final int index = selectedSectionItemsCopy.size() - 1;
                quantities.put(index, 1);
                basketViewModel.setDelivery(mProductDelivery.getSectionItem().getPrice());
            }
            mTax = addTaxLikeProduct();

            if (mTax != null) {
                selectedSectionItemsCopy.add(mTax);
                int index = selectedSectionItemsCopy.size() - 1;
                quantities.put(index, 1);
                basketViewModel.setTax(mTax.getSectionItem().getPrice());
            }

            calculateTotalPrice();
        }
        // Rows are only handed over when an adapter exists; before initAdapter they are discarded.
        if (mAdapter != null) {
            mAdapter.swapData(selectedSectionItemsCopy, quantities);
        }

    }


    private void initAdapter() {
        // A fresh adapter each time, sharing the one set of chef-notes and tip bindings.
        mAdapter = new BasketAdapter(binding.recyclerView, this, notesForChefBinding, tipBinding, isoCurrencyCode, basketViewModel);
        mAdapter.notifyTipPosition();
        mAdapter.notifyVoucherPosition();
        binding.recyclerView.setAdapter(mAdapter);
        // Fills rows first, then recalculates the tip before the total, so the total includes it.
        updateAdapter();
        basketViewModel.calculateTip();
        calculateTotalPrice();
    }

    @Override
    public void deleteItem(int position) {
        // The position refers to a grouped row; a null result means a synthetic or missing row and
        // nothing is removed.
        SelectedSectionItem deleteItem = mAdapter.getDataByPosition(position);
        if (deleteItem == null) {
            return;
        }

        synchronized (BASKET_PRODUCTS_LOCK) {
            for (int i = 0; i < Basket.getInstance().getProducts().size(); i++) {
                final SelectedSectionItem sectionItem = Basket.getInstance().getProducts().get(i);
                // Removes only the first matching basket entry, so a row with quantity 2 drops to
                // 1.
                if (sectionItem.equals(deleteItem) && equalsListSelectedOption(sectionItem.getSelectedItemOptions(), deleteItem.getSelectedItemOptions())) {
                    Basket.getInstance().getProducts().remove(i);
                    EventTrackerUtils.logRemoveItemFromBasket(sectionItem.getSectionItem().getName());

                    // The minimum check comes before the empty check, so falling below the minimum
                    // closes the screen even when items remain.
                    if (mMinPrice > Basket.getInstance().getTotalProductsPrice()) {
                        showMinPriceDialog(mMinPrice);
                        onClose();
                        return;
                    }

                    if (Basket.getInstance().isEmpty()) {
                        onClose();
                    } else {
                        initAdapter();
                    }
                    break;
                }
            }
        }
    }
    //endregion

    @Override
    public void showSnackBar() {
        showSnackBarAboutMenuUpdate();
    }

    private void openCustomTipBottomSheetDialog() {
        // The dialog gets the view model to write the custom tip, which returns through the tip
        // observers.
        final CustomTipBottomSheetDialog dialog = CustomTipBottomSheetDialog.Companion.newInstance(isoCurrencyCode, basketViewModel);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    private void showPleaseSelectPaymentAccountAlert() {
        new MaterialDialog.Builder(requireActivity())
                .title(getString(R.string.Alert))
                .content(R.string.Please_select_a_payment_method_before_adding_a_voucher)
                .positiveText(getString(R.string.OK))
                .show();
    }

    public void onPreorderCreatedSuccess() {
        // Restores the order button that createOrder disabled and dimmed.
        binding.basketOrder.setEnabled(true);
        binding.basketOrder.setAlpha(1.0f);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener added in initActions.
        LocationSingleton.getInstance().deleteListener(this);

        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }

        // Resets Basket's update views as the view goes away.
        Basket.getInstance().resetUpdatesView();

        super.onDestroyView();
    }

    private void createOrder(boolean isPreorder) {
        // Disabled and dimmed first; the success, failure, pre-order success and table checks
        // restore it.
        binding.basketOrder.setEnabled(false);
        binding.basketOrder.setAlpha(0.6f);

        if (mPaymentModel == null) {
            return;
        }

        if (Basket.getInstance().getRestaurant() == null) {
            // A failure dialog still showing is not shown twice.
            if (null != mDailogdFailCreateOrder && mDailogdFailCreateOrder.isShowing()) {
                return;
            }

            Timber.e("Cannot create order - restaurant is null");
            hidePreOrderSlotsPopUpIfShown();
            mDailogdFailCreateOrder = showUserMessage(getString(R.string.Sorry_the_order_is_not_created), (dialog, which) -> {
                onClose();
                dialog.dismiss();
            }, false);

            return;
        }

        // Calculate OutletLocationID

        final Integer outletLocationId;
        final Integer pickupType;

        // Example: an address with location id 12 gives 12; with none and no previous order, 0 is
        // sent.
        if (mAddress != null && mAddress.getDeliveryLocationId() != null) {
            // Use the delivery location of the address when it has one
            outletLocationId = mAddress.getDeliveryLocationId();
        } else {
            // Otherwise fall back to the delivery location of the previous order
            outletLocationId = mPreviousOrderDeliveryLocationId != null ? mPreviousOrderDeliveryLocationId : 0;
        }

        final Integer pickupLocationId;
        // A pickup type code and location are sent only when a pickup child exists; table service
        // without a table stops here.
        IPickupTypeButtonsFragment pickupTypeFragment = pickupTypeButtons();
        final boolean hasPickupTypeButtons = pickupTypeFragment != null;

        if (hasPickupTypeButtons) {
            pickupLocationId = pickupTypeFragment.getPickupLocationId();
            final PICKUP_TYPE pickupTypeEnum = pickupTypeFragment.getPickupType();
            pickupType = pickupTypeEnum.code();
            if (isInconsistentStateForTableService(pickupTypeEnum, pickupLocationId)) return;
        } else {
            pickupType = null;
            pickupLocationId = null;
        }

        final RestaurantDetails restaurantDetails = basketViewModel.getCurrentRestaurantDetails();
        if (restaurantDetails == null) {
            return;
        }

        // When table service locks out pre-orders, the slot key is cleared and the label hidden,
        // so the order goes without a slot.
        if (isLockPreOrdersAndTableService(restaurantDetails)) {
            preOrderManager.clearPreOrderKey();
            binding.deliverSlots.setVisibility(View.GONE);
        }

        // Refreshes slots on every order attempt so full slots show up before submission.
        requestPreOrderTimes();

        Location location = LocationSingleton.getInstance().getLocation();

        // Uses the last device location from LocationSingleton and the current tip value from the
        // view model.
        final OrderBasketData data = new OrderBasketData(
                new CoordinatesDto(location.getLatitude(), location.getLongitude()),
                outletLocationId,
                mPaymentModel,
                pickupType,
                pickupLocationId,
                Basket.getInstance().getPreOrderKey(), basketViewModel.getTip().getValue(),
                restaurantDetails
        );
        // The success path comes back through getOnCreateOrderSuccess or
        // getOnPreorderCreatedSuccess and failures through getOnCreateOrderFailed.
        basketViewModel.createOrder(data, isPreorder);
    }

    /**
     * True only for the table-service-and-take-out child with table service selected, when the
     * restaurant does not allow pre-orders with table service.
     */
    private boolean isLockPreOrdersAndTableService(final RestaurantDetails restaurantDetails) {
        final IPickupTypeButtonsFragment pickupTypeButtons = pickupTypeButtons();
        return (pickupTypeButtons instanceof TableServiceAndTakeOutFragment) &&
                pickupTypeButtons.getPickupType() == PICKUP_TYPE.TABLE_SERVICE &&
                !RestaurantInfoUtils.isAllowPreOrdersAndTableService(restaurantDetails);
    }

    /**
     * Base for the percentage fee: food plus delivery plus the voucher amount. For example, food
     * 20.00, delivery 3.00 and a voucher amount of -5.00 give 18.00.
     */
    private double getTotalPriceWithoutVat() {
        double totalPrice = 0.0d;

        synchronized (BASKET_PRODUCTS_LOCK) {
            totalPrice = Calculator.INSTANCE.calculateTotalFoodPrice(Basket.getInstance().getProducts()) + totalPrice;
        }
        if (mProductDelivery != null) {
            totalPrice = totalPrice + mProductDelivery.getSectionItem().getPrice();
        }
        if (basketViewModel.getVoucher() != null) {
            totalPrice = totalPrice + basketViewModel.getVoucher().getAmount();
        }
        return totalPrice;
    }

    /**
     * A missing voucher adds no tax.
     */
    private Double getTaxAmountFromVoucher(ApplyCodeToOrder applyCodeToOrder) {
        return applyCodeToOrder != null ? applyCodeToOrder.getTaxAmount() : 0d;
    }


    private void calculateTotalPrice() {
        basketViewModel.calculateTotalPrice();
    }

    /**
     * Prices the delivery row from the restaurant details or else from the argument; the row
     * cannot be removed by the user.
     */
    private SelectedSectionItem addDeliveryLikeProduct() {
        final RestaurantDetails restaurantDetails = basketViewModel.getCurrentRestaurantDetails();
        SectionItem sectionItem = new SectionItem();
        sectionItem.setName(getString(R.string.Delivery_Fee));
        if (restaurantDetails != null) {
            sectionItem.setPrice(restaurantDetails.getDeliveryFee());
        } else {
            sectionItem.setPrice(mDeliveryPrice);
        }
        SelectedSectionItem selectedSectionItem = new SelectedSectionItem(sectionItem);
        selectedSectionItem.setmCanRemoveFromBasket(false);
        return selectedSectionItem;
    }

    /**
     * Returns null when details are missing or displayTax is null or false, and updateAdapter then
     * adds no tax row.
     */
    private SelectedSectionItem addTaxLikeProduct() {
        final RestaurantDetails restaurantDetails = basketViewModel.getCurrentRestaurantDetails();
        if (restaurantDetails == null) {
            return null;
        }

        final Boolean displayTax = restaurantDetails.getDisplayTax();

        if (displayTax != null && displayTax) {
            SectionItem sectionItem = new SectionItem();
            sectionItem.setName(getString(R.string.Tax));
            sectionItem.setPrice(getTotalTaxDisplayed(restaurantDetails));
            SelectedSectionItem selectedSectionItem = new SelectedSectionItem(sectionItem);
            selectedSectionItem.setmCanRemoveFromBasket(false);
            selectedSectionItem.setSimplifyToFree(false);
            return selectedSectionItem;
        }

        return null;
    }

    /**
     * Tax on validated items plus the voucher's tax amount, clamped at 0; e.g. 1.50 plus -2.00
     * gives 0.0, not -0.50.
     */
    private Double getTotalTaxDisplayed(RestaurantDetails rd) {
        Double totalTax = Calculator.INSTANCE.calculateTotalTaxDisplayed(Basket.getInstance().getListOfValidatedItems(), rd);
        totalTax = totalTax + getTaxAmountFromVoucher(basketViewModel.getVoucher());

        return totalTax < 0.0 ? 0.0d : totalTax;
    }

    /**
     * Only TableServiceAndTakeOutFragment counts; other pickup children never select the
     * table-service fee rates.
     */
    private boolean isTableServiceSelected() {
        final IPickupTypeButtonsFragment pickupTypeButtons = pickupTypeButtons();
        return (pickupTypeButtons instanceof TableServiceAndTakeOutFragment) &&
                pickupTypeButtons.getPickupType() == PICKUP_TYPE.TABLE_SERVICE;
    }

    /**
     * Fee is the fixed part plus the percentage of the base from getTotalPriceWithoutVat, with
     * rates chosen by card or cash and by table service. Example: base 18.00, 2.5 percent and 0.30
     * fixed give 0.30 + 0.45 = 0.75. A card without a BIN, no account or no details gives null,
     * and a missing rate counts as 0.
     */
    private SelectedSectionItem addProcessingFee() {
        if (mPaymentModel == null) {
            return null;
        }

        RestaurantDetails rd = basketViewModel.getCurrentRestaurantDetails();

        if (rd == null) {
            return null;
        }

        double totalPriceWithoutVat = getTotalPriceWithoutVat();
        double percentVat = 0.0d;
        double fixedVat = 0.0d;

        if (mPaymentModel.isCard()) {
            if (TextUtils.isEmpty(mPaymentModel.getBin())) {
                return null;
            }
            if (isTableServiceSelected()) {
                percentVat = rd.getLocationServicePercentFeeCard() == null ? 0.0d : rd.getLocationServicePercentFeeCard();
                fixedVat = rd.getLocationServiceFixedFeeCard() == null ? 0.0d : rd.getLocationServiceFixedFeeCard();
            } else {
                percentVat = rd.getPercentVat() == null ? 0.0d : rd.getPercentVat();
                fixedVat = rd.getFixedVat() == null ? 0.0d : rd.getFixedVat();
            }
        } else {
            if (isTableServiceSelected()) {
                percentVat = rd.getLocationServicePercentFeeCash() == null ? 0.0d : rd.getLocationServicePercentFeeCash();
                fixedVat = rd.getLocationServiceFixedFeeCash() == null ? 0.0d : rd.getLocationServiceFixedFeeCash();
            } else {
                percentVat = rd.getPercentVatCash() == null ? 0.0d : rd.getPercentVatCash();
                fixedVat = rd.getFixedVatCash() == null ? 0.0d : rd.getFixedVatCash();
            }
        }

        SectionItem sectionItem = new SectionItem();
        sectionItem.setName(getString(R.string.Processing_Fee));
        double processingFee = fixedVat + ((totalPriceWithoutVat * percentVat) / 100);
        sectionItem.setPrice(processingFee);
        SelectedSectionItem selectedSectionItem = new SelectedSectionItem(sectionItem);
        selectedSectionItem.setmCanRemoveFromBasket(false);
        Timber.d("Processing Fee:  %s", processingFee);
        selectedSectionItem.setSimplifyToFree(false);
        return selectedSectionItem;
    }

    /**
     * Both null are equal and one null is not. Otherwise each list must contain all of the other,
     * so order and repeats are ignored: [x, x, y] equals [y, x].
     */
    private boolean equalsListSelectedOption(List<SelectedItemOption> listOne, List<SelectedItemOption> listTwo) {
        if (listOne == null && listTwo == null) return true;
        else if (listOne == null || listTwo == null) {
            return false;
        }

        return listOne.containsAll(listTwo) && listTwo.containsAll(listOne);
    }

    /**
     * Without a voucher the applied-voucher group is hidden and the adapter's add button follows
     * allowVouchers, defaulting to shown. With one, the name and optional description are shown
     * and the amount is printed as "- " plus its absolute value, so -5 and 5 both read "- 5" in
     * the currency.
     */
    private void updateVoucherView() {

        RestaurantDetails restaurantDetails = basketViewModel.getCurrentRestaurantDetails();

        if (basketViewModel.getVoucher() == null) {
            binding.voucherGroup.setVisibility(View.GONE);
            if (null != mAdapter) {
                if (null != restaurantDetails && null != restaurantDetails.getAllowVouchers()) {
                    mAdapter.toggleVoucherButtonVisibility(restaurantDetails.getAllowVouchers());
                } else {
                    mAdapter.toggleVoucherButtonVisibility(true);
                }
            }
        } else {
            binding.voucherGroup.setVisibility(View.VISIBLE);
            binding.voucherName.setText(String.format("%s%s", basketViewModel.getVoucher().getName(), TextUtils.isEmpty(basketViewModel.getVoucher().getDescription()) ? "" : " " + basketViewModel.getVoucher().getDescription()));
            NumberFormat formatter = Formatter.priceForCode(isoCurrencyCode);

            binding.voucherPrice.setText(String.format("- %s", formatter.format(Math.abs(basketViewModel.getVoucher().getAmount()))));
        }

    }

    /**
     * When tips do not apply to the account and restaurant, the tip is reset to 0 percent so a
     * hidden tip adds nothing to the total.
     */
    private void changeTipVisibility() {
        if (mAdapter != null) {
            final boolean isTipAvailable = Calculator.INSTANCE.isTipCalculated(mPaymentModel, Basket.getInstance().getRestaurant());
            if (!isTipAvailable) {
                basketViewModel.onTipPercentageTapped(0.0d);
            }
            tipBinding.getRoot().setVisibility(isTipAvailable ? View.VISIBLE : View.GONE);
        }
    }

    //region UI UPDATE

    private void updatePaymentAccountView() {
        // With no account, the cash icon and a "select" prompt are shown. A BIN sets the brand
        // icon for the listed brands and leaves the icon unchanged for others; with no BIN, the
        // icon comes from the account type.
        if (mPaymentModel == null) {
            binding.cardIcon.setImageResource(R.drawable.ic_cash);
            binding.paymentType.setText(R.string.Select_Payment_Account);
        } else {
            binding.paymentType.setText(mPaymentModel.isCash() ? requireContext().getString(R.string.cash) : mPaymentModel.getDescription());
            if (!TextUtils.isEmpty(mPaymentModel.getBin())) {
                final CardType type = CreditCardUtil.findCardType(mPaymentModel.getBin());

                switch (type) {
                    case AMEX:
                    case VISA:
                    case DINERS:
                    case DISCOVER:
                    case JCB:
                    case MASTERCARD:
                        binding.cardIcon.setImageResource(type.frontResource);
                        break;
                    default:
                        break;
                }
            } else {
                final int resId = IconUtil.Companion.getIconBaseOnPaymentAccountType(mPaymentModel.getPaymentAccountType());
                binding.cardIcon.setImageResource(resId);
            }
        }
    }

    //endregion

    private void changePayment() {
        // The accepted-method flags travel to the next screen. An empty cookie sends the user to
        // phone-number entry with nextPage 1; otherwise the wallet opens.
        EventTrackerUtils.logPaymentMethodSelected();

        Bundle args = new Bundle();
        args.putBoolean("flagCloseFragment", true);
        args.putBoolean("acceptCardOrder", acceptCardOrder);
        args.putBoolean("acceptCashOrder", acceptCashOrder);

        if (AppSettings.getInstance().getCookie().isEmpty()) {
            // user is not logged in, ask for the phone number first
            args.putInt("nextPage", 1);
            mNavigationHandler.openFragment(UserPhoneNumberFragment.class, args);
        } else {
            mNavigationHandler.openFragment(WalletFragment.class, args);
        }
    }

    private void navigateToSubmitScreen() {
        // The order was already created by this point; these checks decide whether to continue to
        // payment and submission.
        requestPreOrderTimes();

        EventTrackerUtils.logPlaceOrder();

        if (mPaymentModel == null) {
            return;
        }

        final IPickupTypeButtonsFragment pickupTypeButtons = pickupTypeButtons();
        if (pickupTypeButtons != null) {
            if (isInconsistentStateForTableService(pickupTypeButtons.getPickupType(), pickupTypeButtons.getPickupLocationId())) {
                Toast.makeText(requireContext(), R.string.Please_select_table, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // All-full is checked before the selected-slot check, so only one of the two dialogs
        // appears.
        if (preOrderManager.areAllPreOrderSlotsFull()) {
            allSlotsTakenMessage();
            return;
        }

        if (preOrderManager.isSelectedPreOrderTimeFull()) {
            showSelectedTimeNotAvailableMessage();
            return;
        }

        // Google Pay first collects a Stripe payment method and continues from onGooglePayResult;
        // other accounts go straight to the view model.
        if (mPaymentModel.isGooglePay()) {
            initPaymentsClient();

            try {
                payWithGoogle();
            } catch (JSONException e) {
                Timber.d(e,TAG);
            }

        } else {
            basketViewModel.onSubmitOrderClick();
        }
    }

    /**
     * Table service with no table is inconsistent; the button and bottom flags are restored so the
     * user can pick a table and retry.
     */
    private boolean isInconsistentStateForTableService(final PICKUP_TYPE pickupType, final Integer pickupLocationId) {
        if (pickupType == PICKUP_TYPE.TABLE_SERVICE && pickupLocationId == null) {
            binding.basketOrder.setEnabled(true);
            binding.basketOrder.setAlpha(1.0f);
            binding.flagsBottom.setAlpha(1.0f);
            return true;
        }
        return false;
    }

    private boolean shouldForceUserSetName() {
        // Requires a name only when account details exist and the name is too short, and the
        // restaurant explicitly requires one; a null flag counts as false.
        final AccountDetailDTO accountDetailDTO = AppSettings.getInstance().getUserAccountDetails();
        final boolean isUserNameEmpty = accountDetailDTO != null && !MiscUtils.isUserNameLongEnough(accountDetailDTO.getCustomerName());

        final Restaurant restaurant = Basket.getInstance().getRestaurant();
        final boolean isRestaurantRequiresName = restaurant != null && restaurant.getRequireCustomerName() != null && restaurant.getRequireCustomerName();

        return isRestaurantRequiresName && isUserNameEmpty;
    }

    private void updateRestaurantList() {
        basketViewModel.updateRestaurantsList();
    }

    //region implements IPickupTypeButtonsHolder
    @Override
    public void selectedPickupTypeButton(final PICKUP_TYPE pickupType) {
        // Rows are rebuilt because table service changes the fee rates, then a pre-order is
        // created for the new pickup type.
        updateAdapter();
        createOrder(true);
    }
    //endregion

    //region UserProfile Callback

    private void onLoadPaymentAccount(final PaymentAccountServerModel paymentModel) {
        // Each loaded account creates a pre-order and then refreshes the prices, icon, tip and
        // rows.
        mPaymentModel = paymentModel;
        createOrder(true);
        updateScreenPrices();
    }

    private void updateScreenPrices() {
        calculateTotalPrice();
        updatePaymentAccountView();
        changeTipVisibility();
        updateAdapter();
    }

    //endregion

    //region IMakeOrderCallback

    public void onCreateOrderFailed(Throwable throwable) {
        // Re-enables the button, then looks for a server error flagged reloadRestaurant; anything
        // else is logged and handled as unrecoverable.
        binding.basketOrder.setEnabled(true);

        if (throwable instanceof ServerError) {
            final ServerError serverError = (ServerError) throwable;
            final ResponseServerModel response = serverError.getResponse();
            if (response.getReloadRestaurant() != null && response.getReloadRestaurant()) {
                onReloadRestaurant(response.getUserMessage(), response.getCode());
                return;
            }
        }

        Timber.e("CreateOrderFailed => " + new Gson().toJson(throwable));
        onUnrecoverableError(throwable);
    }

    public void onCreateOrderSuccess() {
        // Restores the button and flags, then continues to the submit checks.
        binding.basketOrder.setEnabled(true);
        binding.basketOrder.setAlpha(1.0f);
        binding.flagsBottom.setAlpha(1.0f);

        navigateToSubmitScreen();
    }

    private void onApplyVoucherSuccess() {
        // The voucher view is refreshed before the rows, which recompute the fee and tax from the
        // new voucher.
        updateVoucherView();
        updateAdapter();
        calculateTotalPrice();
    }

    private void onUnrecoverableError(Throwable throwable) {
        // Reloads restaurants, closes an open slot picker, then shows the failure dialog when
        // applicable.
        updateRestaurantList();
        hidePreOrderSlotsPopUpIfShown();
        showOrderNotCreatedPopUpIfNeeded(throwable);

        Timber.e(throwable, "unrecoverable error while creating order");
    }

    private void showOrderNotCreatedPopUpIfNeeded(Throwable throwable) {
        // Only server errors with a non-zero code show the dialog, and only while
        // SubmitOrderFragment is not the last opened fragment.
        if (throwable instanceof ServerError && ((ServerError) throwable).getResponse().getCode() != 0) {
            Timber.i("Last Opened Fragment:%s", mNavigationHandler.getLastOpenedFragmentTag());
            if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(SubmitOrderFragment.class.getSimpleName())) {
                mDailogdFailCreateOrder = showUserMessage(getString(R.string.Sorry_the_order_is_not_created), (dialog, which) -> dialog.dismiss(), false);
            }
        }
    }

    //endregion

    //region Voucher Callbacks
    private void addVoucher(ApplyVoucherData data) {
        // Opens voucher entry with this fragment as listener; without a restaurant nothing opens.
        EventTrackerUtils.logAddVoucher();

        if (Basket.getInstance().getRestaurant() != null) {
            mNavigationHandler.openFragment(VoucherCodeFragment.newInstance(data, this));
        }

    }

    @Override
    public void onVoucherApply(ApplyCodeToOrder apply) {
        // Stores the voucher in the view model; the voucher and price views are refreshed by
        // onApplyVoucherSuccess and onHiddenChanged.
        basketViewModel.setVoucher(apply);
    }

    //endregion

    //region Make Order Callback

    //region restaurant callback
    private void submitOrder(final int orderId) {
        // Collects everything the submit screen needs: notes, currency, account, order id, total,
        // delivery fee, delivery-or-collection as 0 or 1, address, Stripe payment method and
        // physical restaurant id. It then opens the name screen first when the restaurant requires
        // a name.
        final String chefNotes = basketViewModel.getChefNotes();
        if (!chefNotes.isEmpty()) {
            EventTrackerUtils.logAddNote();
        }
        Bundle args = new Bundle();
        args.putString("chefNotes", chefNotes);
        args.putString("arg.iso.currency.code", isoCurrencyCode);
        if (mPaymentModel != null) {
            args.putInt("paymentId", mPaymentModel.getPaymentAccountId());
        }
        args.putString("paymentType", mPaymentModel.getPaymentAccountType());
        args.putInt("orderId", orderId);
        args.putDouble("totalPrice", basketViewModel.getTotalBasketPrice().getValue());

        if (mProductDelivery != null && mProductDelivery.getSectionItem() != null) {
            args.putDouble("deliveryFee", mProductDelivery.getSectionItem().getPrice());
        }
        // 0 when the stored preference says delivery, 1 for collection.
        args.putInt("collectionOrDelivery", PreferencesUtils.restoreIsDelivery(requireActivity()) ? 0 : 1);
        args.putString(ARG_ADDRESS, new Gson().toJson(mAddress));
        if (paymentMethodId != null) {
            args.putString("paymentMethodId", paymentMethodId);
        }

        final Restaurant r = Basket.getInstance().getRestaurant();
        if (r != null && r.getPhysicalRestaurantId() != null) {
            args.putLong("physicalRestaurantId", r.getPhysicalRestaurantId());
        }

        if (shouldForceUserSetName()) {
            forceUserToSetName(args);
        } else {
            submitOrder(args);
        }
    }

    private void forceUserToSetName(final Bundle arguments) {
        // The name screen receives the full submit arguments.
        mNavigationHandler.openFragment(SetUserNameFragment.class, arguments);
    }

    private void submitOrder(final Bundle arguments) {
        // Restaurants are refreshed before the submit screen opens.
        updateRestaurantList();
        mNavigationHandler.openFragment(SubmitOrderFragment.class, arguments);
    }

    private void onReloadRestaurant(final String userMessage, final Integer code) {
        // MENU_UPDATE_CODE shows nothing here; any other code shows the server message, and OK
        // returns to the root screen, with the current address when there is one.
        if (code != MENU_UPDATE_CODE) {
            mDailogdFailCreateOrder = showUserMessage(userMessage,
                    (md, db) -> {
                        if (mNavigationHandler != null) {
                            final DeliveryAddressDto currentAddress = AppSettings.getInstance().getCurrentAddress();

                            if (null == currentAddress) {
                                Workflows.openRootFragment((MainActivity) requireActivity());
                            } else {
                                Workflows.openRootWithDeliveryAddress((MainActivity) requireActivity(), currentAddress);
                            }
                        }
                        md.dismiss();
                    },
                    true
            );
        }
    }

    //endregion

    //endregion

    //region VoucherView Callback

    public void onMinOrderRequired(double averagePrice, double minimumAmountLeftToOrder) {
        // Replaces the order button and total with a title showing the average price and a
        // subtitle showing the amount still missing, both in the screen's currency.
        resetPlaceOrderButton();

        final NumberFormat formatter = Formatter.priceForCode(isoCurrencyCode);
        setMinOrderTitle(averagePrice, formatter);
        setMinOrderSubTitle(minimumAmountLeftToOrder, formatter);

    }

    private void resetPlaceOrderButton() {
        binding.basketOrder.setVisibility(View.GONE);
        binding.totalPrice.setVisibility(View.GONE);
    }

    private void setMinOrderSubTitle(double minimumAmountLeftToOrder, NumberFormat formatter) {
        binding.minOrderSubTitle.setVisibility(View.VISIBLE);

        final String minOrderSubtitle = getString(R.string.place_order_button_minimum_order_not_met_subtitle, formatter.format(minimumAmountLeftToOrder));
        binding.minOrderSubTitle.setText(minOrderSubtitle);
    }

    private void setMinOrderTitle(double averagePrice, NumberFormat formatter) {
        final String minOrderTitle = getString(R.string.place_order_button_minimum_order_not_met_title, formatter.format(averagePrice));
        binding.minOrderTitle.setVisibility(View.VISIBLE);
        binding.minOrderTitle.setText(minOrderTitle);
    }


    //endregion

    private void showSnackBarAboutMenuUpdate() {
        // One snackbar instance is reused; wasSnackBarShown stops it from appearing again after
        // the first time.
        if (snackbar == null) {
            snackbar = Snackbar.make(binding.recyclerView, getString(R.string.changes_in_basket_overlay), Snackbar.LENGTH_INDEFINITE);
            SnackBarHelper.Companion.setupSnackBar(requireContext(), snackbar);
        }

        if (!snackbar.isShown() && !wasSnackBarShown) {
            snackbar.show();
            wasSnackBarShown = true;
        }
    }

    //region BasketUpdate Callback

    public void onMenuUpdated() {
        // Basket applies the menu changes before the adapter is rebuilt from it.
        Basket.getInstance().checkForUpdates();

        initAdapter();
    }
    //endregion

    //region OnLoadRestaurantCallback
    @Override
    public void onLoadRestaurantsSuccess(List<? extends Restaurant> restaurants) {
        // A closed restaurant with no pre-order times shows a dialog and closes. An only-preorder
        // basket whose restaurant has null or empty times gets a non-cancelable dialog that closes
        // the screen on OK.
        final RestaurantDetails restaurantDetails = basketViewModel.getCurrentRestaurantDetails();

        requestPreOrderTimes();

        basketViewModel.setupChefNotes();
        if (restaurantDetails != null && restaurantDetails.getOpen() != null && !restaurantDetails.getOpen() && restaurantDetails.getTimesForPreorderIfConsist() == null) {
            showUserMessage(dialogMessage(getString(R.string.Sorry_This_restaurant_is_currently_closed)), (dialog, which) -> {
                onClose();
                dialog.dismiss();
            }, false);
        } else if (restaurantDetails != null && (restaurantDetails.getTimesForPreorderIfConsist() == null || restaurantDetails.getTimesForPreorderIfConsist().size() == 0) && onlyPreorder) {
            new MaterialDialog.Builder(requireActivity())
                    .title(R.string.Alert)
                    .cancelable(false)
                    .autoDismiss(false)
                    .content(dialogMessage(getString(R.string.Sorry_This_restaurant_is_currently_closed)))
                    .positiveText(requireActivity().getResources().getString(R.string.OK))
                    .onPositive((md, db) -> {
                        onClose();
                        md.dismiss();
                    })
                    .show();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // The layout comes from FragmentBasketBinding in onCreateView, not from a resource id.
        return 0;
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onLoadMenuSuccess(Menu menu) {

    }
    //endregion

    //region LOCATION CALLBACK
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationConnectResumed() {

    }

    @Override
    public void onLocationConnectFailed(LocationSingleton.Error errorCode) {

    }

    //endregion

    //region ProfileDetails Callback

    @Override
    public void onUpdateProfileSuccess(AccountDetailDTO userAccountDetails, AppConfigDTO appConfig) {
    }

    @Override
    public void onUpdateProfileFailed(Throwable error) {
    }
    //endregion
}
