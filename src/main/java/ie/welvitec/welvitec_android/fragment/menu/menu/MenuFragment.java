/*
 * Runs a menu screen for one restaurant, taken from the arguments or picked from restaurant lists
 * delivered through RestaurantsMvpView. showRestaurant sets mRestaurant and starts loadMenu, which
 * reads the menu from the local database or the server and gives its sections to
 * MenuSectionAdapterDataSet for MenuSectionsAdapter to draw. The Basket singleton is read on
 * resume, on back-stack changes and after each add or remove to set per-dish counts and the
 * checkout bar. Adapter events return through MenuSectionsAdapter.Listener. Every view field must
 * be bound before initActions runs, because it uses them directly.
 */
package ie.welvitec.welvitec_android.fragment.menu.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.common.network.SchedulerProvider;
import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.data.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService;
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository;
import ie.welvitec.welvitec_android.features.basket.domain.usecases.CheckCurrentMenuVersionUseCase;
import ie.welvitec.welvitec_android.features.basket.view.BasketFragment;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem;
import ie.welvitec.welvitec_android.fragment.menu.BrandNewMenuPopUp;
import ie.welvitec.welvitec_android.fragment.menu.DishComponentsFragment;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.MenuSectionsAdapter;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.PullZoomRecyclerView;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.DishListItem;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.ExpandLogic;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.HeaderListItem;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.MenuSectionAdapterDataSet;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.SectionState;
import ie.welvitec.welvitec_android.misc.RestaurantInfoUtils;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.data_base.RestaurantDao;
import ie.welvitec.welvitec_android.presentation.RestaurantsPresenter;
import ie.welvitec.welvitec_android.presentation.view.RestaurantsMvpView;
import ie.welvitec.welvitec_android.util.CurrencyUtil;
import ie.welvitec.welvitec_android.util.EventTrackerUtils;
import ie.welvitec.welvitec_android.util.MenuHelper;
import ie.welvitec.welvitec_android.util.RestaurantEntityExtensionsKt;
import ie.welvitec.welvitec_android.view.MenuHeaderView;
import ie.welvitec.welvitec_android.view.RestaurantLogoHeaderView;

import org.koin.java.KoinJavaComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

/**
 * A restaurant's menu: header, sections that expand and collapse, search, dish counts from the
 * basket and the basket bar. The restaurant comes from the "restaurant" argument or, without one,
 * from the restaurants loaded for the address; "concessionStoreId" limits the menu to that store's
 * sections.
 */
public class MenuFragment extends BaseFragment implements RestaurantsMvpView, MenuSectionsAdapter.Listener {

    /**
     * Argument keys read in initActions. The two address keys are tried in turn, ARG_ADDRESS
     * first.
     */
    private static final String ARG_RESTAURANT = "restaurant";
    private static final String ARG_RESTAURANT_TYPE = "restaurant_type";
    private static final String ARG_ADDRESS = "address";
    private static final String ARG_DELIVERY_ADDRESS = "deliveryAddress";
    private static final String ARG_CONCESSION_STORE_ID = "concessionStoreId";

    /**
     * Asked to reload restaurants for mAddress after the user confirms a new menu.
     */
    @InjectPresenter(tag = "restaurant_presenter", type = PresenterType.WEAK)
    RestaurantsPresenter mRestaurantsPresenter;

    // Bound by MenuFragment_ViewBinding
    PullZoomRecyclerView mMenuListOfDishes;
    ShimmerFrameLayout mShimmerFrameLayout;
    TextView mCountDishes;
    TextView mAllPriceText;
    TextView mStatusRestaurant;
    View checkoutView;
    View mFlags;
    View dishImage;
    View mEmptyView;
    CollapsingToolbarLayout collapsingToolbarLayout;
    RestaurantLogoHeaderView restaurantLogoHeaderView;
    MenuHeaderView menuHeaderView;
    SearchView mSearchView;
    AppBarLayout mainAppbar;
    View btnBack;
    View btnMenu;

    /**
     * These three come from Koin when the fragment is constructed, before initActions.
     */
    private final RestaurantsRepository mRestaurantsRepository = KoinJavaComponent.inject(RestaurantsRepository.class).getValue();
    private final CheckCurrentMenuVersionUseCase mCheckCurrentMenuVersionUseCase = KoinJavaComponent.inject(CheckCurrentMenuVersionUseCase.class).getValue();
    private final SchedulerProvider mSchedulerProvider = KoinJavaComponent.inject(SchedulerProvider.class).getValue();

    protected MenuDBService mMenuDBService;
    protected RestaurantDao mRestaurantDao;
    /**
     * Holds the shown sections, the search query, which sections are expanded and the per-dish
     * basket counts that mAdapter renders.
     */
    protected MenuSectionAdapterDataSet mDataSet;
    protected MenuSectionsAdapter mAdapter;

    /**
     * Set only by showRestaurant. The fragment instance keeps it across view recreation, which
     * initActions relies on.
     */
    protected Restaurant mRestaurant;
    protected RestaurantDetails mRestaurantDetails;
    /**
     * Null until showMenu runs. Before then, search ignores input, and its version guid decides
     * whether onLoadMenuSuccess redraws.
     */
    protected Menu mMenu;
    protected String mIsoCurrencyCode;
    /**
     * Defaults to 0 when the argument is absent. isRequestedType compares it with PICKUP and
     * DELIVERY.
     */
    protected int mRestaurantType;
    protected DeliveryAddressDto mAddress;
    /**
     * Null keeps every section. Otherwise only sections whose concession store id equals it are
     * shown or searched.
     */
    protected String mConcessionStoreId;
    /**
     * The shown sections without the search filter.
     */
    protected List<MenuSection> mSections = new ArrayList<>();

    /**
     * Cleared, not disposed, in onDestroyView, so it still accepts new requests after the view is
     * recreated.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    // The basket may change on screens opened over this one.
    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = this::refreshBasketState;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void initActions(@Nullable Bundle savedInstanceState) {
        mMenuDBService = DaoServiceFactory.getInstance().getService(MenuDBService.class);
        mRestaurantDao = DaoServiceFactory.getInstance().getService(RestaurantDao.class);

        // Missing arguments become an empty bundle, so every lookup below falls back to its
        // default: 0 for the type and null for the strings.
        final Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        final Gson gson = new Gson();
        mRestaurantType = arguments.getInt(ARG_RESTAURANT_TYPE, 0);
        mConcessionStoreId = arguments.getString(ARG_CONCESSION_STORE_ID);
        // Gson returns null for a null string, so the address falls back from ARG_ADDRESS to
        // ARG_DELIVERY_ADDRESS and then to the app's current address.
        mAddress = gson.fromJson(arguments.getString(ARG_ADDRESS), DeliveryAddressDto.class);
        if (mAddress == null) {
            mAddress = gson.fromJson(arguments.getString(ARG_DELIVERY_ADDRESS), DeliveryAddressDto.class);
        }
        if (mAddress == null) {
            mAddress = AppSettings.getInstance().getCurrentAddress();
        }

        mDataSet = new MenuSectionAdapterDataSet();
        mAdapter = new MenuSectionsAdapter(mDataSet, this);
        mMenuListOfDishes.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMenuListOfDishes.setAdapter(mAdapter);

        // Hidden until onSearchClick shows it.
        mSearchView.setVisibility(View.GONE);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard; filtering already happened on each change.
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });

        // Removed again in onDestroyView, so the listener lives exactly as long as this view.
        getParentFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

        // A recreated view shows the restaurant it had before.
        mMenu = null;
        // A restaurant already shown takes precedence over the argument. The argument only
        // supplies the first one.
        final Restaurant restaurant = mRestaurant != null
                ? mRestaurant
                : gson.fromJson(arguments.getString(ARG_RESTAURANT), Restaurant.class);
        if (restaurant != null) {
            showRestaurant(restaurant);
        } else {
            // Waits for the restaurants being loaded for the address.
            showLoading(true);
        }
        // Runs even while waiting for a restaurant. With mRestaurant null the basket can't match,
        // so the bar starts hidden.
        updateBasketBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the counts first, then ask whether the menu changed while the screen was away.
        refreshBasketState();
        checkMenuVersion();
    }

    @Override
    public void onDestroyView() {
        // Stop listening and cancel pending requests before the view goes, so no callback reaches
        // released views.
        getParentFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        mDisposables.clear();
        super.onDestroyView();
    }

    //region RestaurantsMvpView

    /**
     * Without a restaurant yet, the first one of the requested type is shown; a shown restaurant is
     * refreshed when its menu changed.
     */
    @Override
    public void onLoadRestaurantsSuccess(List<? extends Restaurant> restaurants) {
        // Restaurant lists that arrive without a view are ignored.
        if (getView() == null) {
            return;
        }
        Restaurant target = null;
        for (Restaurant restaurant : restaurants) {
            // With a restaurant shown, its match needs the same virtual and physical ids.
            // Otherwise the first restaurant of the requested type wins.
            if (mRestaurant != null ? isSameRestaurant(restaurant, mRestaurant) : isRequestedType(restaurant)) {
                target = restaurant;
                break;
            }
        }

        // With nothing shown, the shimmer is stopped so the screen does not stay loading. A shown
        // restaurant is left as it is.
        if (target == null) {
            if (mRestaurant == null) {
                showLoading(false);
            }
            return;
        }
        // For example, if the shown restaurant has menu id "A" and the match has "B", the match is
        // shown and its menu loaded. With equal ids nothing is redrawn.
        if (mRestaurant == null || !TextUtils.equals(target.getMenuId(), mRestaurant.getMenuId())) {
            showRestaurant(target);
        }
    }

    @Override
    public void onLoadMenuSuccess(Menu menu) {
        // Ignored with no view, with no menu, or when MenuHelper.isTheSameMenu rejects the menu
        // for the shown restaurant.
        if (getView() == null || menu == null || !MenuHelper.isTheSameMenu(mRestaurant, menu.getId())) {
            return;
        }
        // TextUtils.equals counts two null guids as equal, so a menu with the same guid, or with
        // no guid on either side, is not redrawn.
        if (mMenu != null && TextUtils.equals(mMenu.getVersionGuid(), menu.getVersionGuid())) {
            return;
        }
        // The stored copy read with its relations is preferred. The delivered menu is used only
        // when nothing is stored.
        final Menu storedMenu = mMenuDBService.readWithRelationsByMenuId(mRestaurant.getMenuId());
        showMenu(storedMenu != null ? storedMenu : menu);
    }

    //endregion

    private boolean isRequestedType(Restaurant restaurant) {
        // A type that is neither PICKUP nor DELIVERY accepts every restaurant.
        if (mRestaurantType != RestaurantInfoUtils.PICKUP && mRestaurantType != RestaurantInfoUtils.DELIVERY) {
            return true;
        }
        // A restaurant whose pickup flag is null never matches a pickup or delivery request.
        return restaurant.getIsPickupType() != null && RestaurantInfoUtils.isSameType(mRestaurantType, restaurant);
    }

    private static boolean isSameRestaurant(Restaurant first, Restaurant second) {
        // Both ids must match, and Objects.equals counts two nulls as equal. A null restaurant on
        // either side gives false.
        return first != null && second != null
                && Objects.equals(first.getVirtualRestaurantId(), second.getVirtualRestaurantId())
                && Objects.equals(first.getPhysicalRestaurantId(), second.getPhysicalRestaurantId());
    }

    protected void showRestaurant(Restaurant restaurant) {
        // mRestaurant is set first because loadMenu and refreshBasketState both read it.
        mRestaurant = restaurant;
        mIsoCurrencyCode = restaurant.getIsoCurrency();
        // May be null, which only leaves the fee and minimum order out of goToBasket.
        mRestaurantDetails = readRestaurantDetails(restaurant);

        restaurantLogoHeaderView.setRestaurant(restaurant);
        menuHeaderView.setRestaurant(restaurant, mRestaurantDetails);

        mDataSet.updateRestaurant(restaurant);
        loadMenu();
        refreshBasketState();
    }

    private RestaurantDetails readRestaurantDetails(Restaurant restaurant) {
        final Long virtualRestaurantId = restaurant.getVirtualRestaurantId();
        // Without a virtual id there is nothing to look up.
        if (virtualRestaurantId == null) {
            return null;
        }
        // Pickup restaurants read collection details by physical and virtual id. Every other
        // restaurant reads delivery details by virtual id alone.
        if (Boolean.TRUE.equals(restaurant.getIsPickupType())) {
            if (restaurant.getPhysicalRestaurantId() == null) {
                return null;
            }
            return RestaurantEntityExtensionsKt.toRestaurantDetails(
                    mRestaurantDao.getCollectionDetailsById(restaurant.getPhysicalRestaurantId(), virtualRestaurantId.intValue()));
        }
        return RestaurantEntityExtensionsKt.toRestaurantDetails(mRestaurantDao.getDeliveryDetailsById(virtualRestaurantId.intValue()));
    }

    /**
     * The stored menu is shown; a menu not stored yet is downloaded and stored first.
     */
    protected void loadMenu() {
        // A restaurant without a menu id shows an empty Menu, which leaves search disabled.
        if (TextUtils.isEmpty(mRestaurant.getMenuId())) {
            showMenu(new Menu());
            return;
        }

        final Menu menu = mMenuDBService.readWithRelationsByMenuId(mRestaurant.getMenuId());
        if (menu != null) {
            showMenu(menu);
            return;
        }

        showLoading(true);
        // Kept in a local so the server request uses the restaurant of this call even if
        // mRestaurant changes before subscription.
        final Restaurant restaurant = mRestaurant;
        // defer delays the repository call until subscription, so it runs on the io scheduler. The
        // result is shown on the ui scheduler.
        mDisposables.add(Single.defer(() -> mRestaurantsRepository.getRestaurantMenuFromServer(restaurant))
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(this::showMenu, throwable -> {
                    Timber.e(throwable, "menu not loaded");
                    // On failure only the shimmer stops. mMenu and the list keep whatever they
                    // held before.
                    showLoading(false);
                }));
    }

    protected void showMenu(Menu menu) {
        // Set even for an empty menu, so search and onLoadMenuSuccess treat this as the shown
        // menu.
        mMenu = menu;
        showLoading(false);

        final List<MenuSection> sections = new ArrayList<>();
        if (menu.getMenuSections() != null) {
            for (MenuSection menuSection : menu.getMenuSections()) {
                // A null concession store id keeps every section.
                if (mConcessionStoreId == null || mConcessionStoreId.equals(menuSection.getConcessionStoreId())) {
                    sections.add(menuSection);
                }
            }
        }
        // Unfiltered sections kept for search to restore and for findSectionName to look in.
        mSections = sections;

        // Any earlier query is dropped so the new sections show unfiltered.
        mSearchView.setQuery("", false);
        mDataSet.setQuery(null);
        // The search entry is offered only when at least one section is shown.
        mDataSet.setEnabledSearch(!sections.isEmpty());
        mDataSet.updateSections(sections);
        mAdapter.setSearchMessage(null);
        refreshBasketState();
    }

    private void showLoading(boolean loading) {
        mShimmerFrameLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the list's space in the layout while the shimmer covers it.
        mMenuListOfDishes.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        if (loading) {
            mShimmerFrameLayout.startShimmer();
        } else {
            mShimmerFrameLayout.stopShimmer();
        }
    }

    /**
     * Shows the dishes whose name contains the query, with every section open; an empty query
     * shows the whole menu again.
     */
    private void search(String query) {
        // Typing before a menu is shown does nothing.
        if (mRestaurant == null || mMenu == null) {
            return;
        }

        // An empty query restores the sections shown before the search and clears the message.
        if (TextUtils.isEmpty(query)) {
            mDataSet.setQuery(null);
            mDataSet.updateSections(mSections);
            mAdapter.setSearchMessage(null);
            return;
        }

        final List<MenuSection> sections = new ArrayList<>();
        // The matches come back as a Menu, whose sections go through the same concession filter as
        // in showMenu plus the two checks below.
        final Menu found = mMenuDBService.searchBySectionNameAndMenuId(mRestaurant.getMenuId(), "", query);
        if (found != null && found.getMenuSections() != null) {
            for (MenuSection menuSection : found.getMenuSections()) {
                // Sections not available now stay out of the results.
                if ((mConcessionStoreId == null || mConcessionStoreId.equals(menuSection.getConcessionStoreId()))
                        && !menuSection.getSectionItems().isEmpty()
                        && ExpandLogic.getState(menuSection.getAvailabilityMode(), menuSection.getAvailableTimesParsed(),
                        mRestaurant.getTimeZoneCode()) != SectionState.Hidden) {
                    sections.add(menuSection);
                }
            }
        }

        // The query is handed to the data set along with the matching sections.
        mDataSet.setQuery(query);
        mDataSet.updateSections(sections);
        // No section left gives the No_results message in the list.
        mAdapter.setSearchMessage(sections.isEmpty() ? getString(R.string.No_results) : null);
    }

    /**
     * Dish counts and the basket bar follow the basket, when it holds this restaurant's dishes.
     */
    protected void refreshBasketState() {
        // The back-stack listener and onResume can call this when no view exists.
        if (mDataSet == null || getView() == null) {
            return;
        }
        // Counts copies per dish id. A basket holding dish 12 twice and dish 40 once gives {12=2,
        // 40=1}. Another restaurant's basket gives an empty map, so every count reads as none.
        final Map<Long, Integer> selectedMenuItems = new HashMap<>();
        if (isBasketOfThisRestaurant()) {
            for (SelectedSectionItem product : Basket.getInstance().getProducts()) {
                final Long id = product.getSectionItem().getId();
                final Integer count = selectedMenuItems.get(id);
                selectedMenuItems.put(id, count == null ? 1 : count + 1);
            }
        }
        mDataSet.updateSelectedItems(selectedMenuItems);
        updateBasketBar();
    }

    private boolean isBasketOfThisRestaurant() {
        // An empty basket is never this restaurant's. Otherwise the basket's restaurant must have
        // the same virtual and physical ids as the shown one.
        return !Basket.getInstance().isEmpty() && isSameRestaurant(Basket.getInstance().getRestaurant(), mRestaurant);
    }

    private void updateBasketBar() {
        final boolean visible = isBasketOfThisRestaurant();
        // The bar and mFlags show and hide together.
        checkoutView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mFlags.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            final Basket basket = Basket.getInstance();
            // One basket entry is added per unit, so the entry count is the number of dishes.
            mCountDishes.setText(String.valueOf(basket.getProducts().size()));
            // The total is formatted in the shown restaurant's currency.
            mAllPriceText.setText(CurrencyUtil.Formatter.priceForCode(mIsoCurrencyCode).format(basket.getTotalProductsPrice()));
        }
    }

    /**
     * A basket made from a menu the restaurant no longer serves is emptied; an updated menu is
     * shown again.
     */
    private void checkMenuVersion() {
        // Runs on every resume. The request joins mDisposables, so onDestroyView cancels it.
        mDisposables.add(mCheckCurrentMenuVersionUseCase.invoke()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(menuStatus -> {
                    // An answer that arrives without a view is dropped.
                    if (getView() == null) {
                        return;
                    }
                    // The statuses are Kotlin object singletons, so comparing by reference is
                    // enough.
                    if (menuStatus == CheckCurrentMenuVersionUseCase.MenuStatus.NewBrandMenu.INSTANCE) {
                        showNewMenuPopUp();
                    } else if (menuStatus == CheckCurrentMenuVersionUseCase.MenuStatus.MenuUpdated.INSTANCE && mRestaurant != null) {
                        loadMenu();
                    }
                }, throwable -> Timber.e(throwable, "menu version not checked")));
    }

    private void showNewMenuPopUp() {
        // Weak references to the context and lifecycle. The pop-up dismisses itself when that
        // lifecycle reaches ON_DESTROY.
        final BrandNewMenuPopUp popUp = new BrandNewMenuPopUp(new WeakReference<>(requireContext()), new WeakReference<>(getLifecycle()));
        // Confirming empties the basket and reloads the restaurants, whose menus changed.
        popUp.create(() -> {
            Basket.getInstance().clearBasket();
            mDataSet.onClearItemsFromBasket();
            updateBasketBar();
            // Without an address no reload is requested.
            if (mAddress != null) {
                mRestaurantsPresenter.updateRestaurantListByAddress(mAddress);
            }
        }).show();
    }

    //region MenuSectionsAdapter.Listener

    @Override
    public void onSearchClick() {
        // Collapsing the app bar and requesting focus bring the field into view for typing.
        mSearchView.setVisibility(View.VISIBLE);
        mainAppbar.setExpanded(false);
        mSearchView.requestFocus();
    }

    @Override
    public void onSectionClick(HeaderListItem headerListItem) {
        final Long sectionId = headerListItem.getMenuSection().getId();
        // Clicking a section toggles it: expanded sections collapse and any other state expands.
        if (headerListItem.getExpandState() == HeaderListItem.ExpandState.Expanded) {
            mDataSet.collapseSection(sectionId);
        } else {
            mDataSet.expandSection(sectionId);
        }
    }

    /**
     * A dish without options goes into the basket at once; one with options opens the option
     * chooser. Dishes of another restaurant in the basket must be cleared first.
     */
    @Override
    public void onDishClick(DishListItem dishListItem) {
        final SectionItem sectionItem = dishListItem.getSectionItem();
        // Taps are ignored before a restaurant is shown and on unavailable dishes.
        if (mRestaurant == null || !sectionItem.getAvailable()) {
            return;
        }

        // A basket that is neither empty nor this restaurant's needs the user's confirmation
        // before anything is added.
        if (!Basket.getInstance().isEmpty() && !isBasketOfThisRestaurant()) {
            new MaterialDialog.Builder(requireActivity())
                    .title(R.string.Alert)
                    .content(dialogMessage(getString(R.string.You_cant_add_items_from_another_restaurant_while_basket_is_not_empty)))
                    .positiveText(R.string.Clear_Basket_and_Add)
                    .negativeText(R.string.Cancel)
                    .onPositive((dialog, which) -> {
                        // The basket is emptied first, so chooseDish adds to an empty basket and
                        // the counts restart at zero.
                        Basket.getInstance().clearBasket();
                        mDataSet.onClearItemsFromBasket();
                        chooseDish(dishListItem);
                    })
                    .show();
            return;
        }
        chooseDish(dishListItem);
    }

    private void chooseDish(DishListItem dishListItem) {
        final SectionItem sectionItem = dishListItem.getSectionItem();
        if (dishListItem.hasOptions()) {
            final Gson gson = new Gson();
            final Bundle arguments = new Bundle();
            // The dish and restaurant go as JSON and the currency as plain text under these keys.
            arguments.putString("sectionItem", gson.toJson(sectionItem));
            arguments.putString("restaurant", gson.toJson(mRestaurant));
            arguments.putString("arg.iso.currency.code", mIsoCurrencyCode);
            mNavigationHandler.openFragment(DishComponentsFragment.class, arguments);
            return;
        }

        // Adds one unit. The count and the bar then move up by one.
        Basket.getInstance().addProduct(new SelectedSectionItem(sectionItem), mRestaurant);
        // The section name is null when the dish's section is not in mSections.
        EventTrackerUtils.logAddToBasket(String.valueOf(mRestaurant.getVirtualRestaurantId()), findSectionName(sectionItem));
        mDataSet.addSelectedItem(sectionItem.getId());
        updateBasketBar();
    }

    @Override
    public void onDishDecrease(DishListItem dishListItem) {
        // Nothing is removed from a basket that belongs to another restaurant or is empty.
        if (!isBasketOfThisRestaurant()) {
            return;
        }
        final SectionItem sectionItem = dishListItem.getSectionItem();
        Basket.getInstance().removeProduct(sectionItem);
        mDataSet.removeSelectedItem(sectionItem.getId());
        updateBasketBar();
    }

    //endregion

    private String findSectionName(SectionItem sectionItem) {
        // Looks only in mSections, so a section left out by the concession filter yields null.
        for (MenuSection menuSection : mSections) {
            if (Objects.equals(menuSection.getId(), sectionItem.getMenuSectionId())) {
                return menuSection.getName();
            }
        }
        return null;
    }

    public void goToBasket() {
        // Only this restaurant's non-empty basket opens the basket screen.
        if (!isBasketOfThisRestaurant()) {
            return;
        }
        final Bundle arguments = new Bundle();
        arguments.putString(BasketFragment.ARG_ADDRESS, new Gson().toJson(mAddress));
        // The delivery fee is passed only for a delivery restaurant whose details give one. The
        // minimum order is passed whenever it is known, and missing values leave their keys out.
        if (mRestaurantDetails != null && mRestaurantDetails.getDeliveryFee() != null && RestaurantInfoUtils.isDelivery(mRestaurant)) {
            arguments.putDouble(BasketFragment.ARG_DELIVERY_PRICE, mRestaurantDetails.getDeliveryFee());
        }
        if (mRestaurantDetails != null && mRestaurantDetails.getMinimumOrder() != null) {
            arguments.putDouble(BasketFragment.ARG_MIN_PRICE, mRestaurantDetails.getMinimumOrder());
        }
        arguments.putString("arg.iso.currency.code", mIsoCurrencyCode);
        mNavigationHandler.openFragment(BasketFragment.class, arguments);
    }

    public void onClickBack(View view) {
        // Goes back just as the system Back action would.
        requireActivity().onBackPressed();
    }

    /**
     * Opens the host activity's menu.
     */
    public void onClickMenu(View view) {
        requireActivity().openOptionsMenu();
    }
}
