/*
 * Shows a screen where the user steps through a dish's option sets before adding the dish to the
 * basket. initActions reads the section item from a JSON argument and sorts its item options. It
 * then builds DishComponentsAdapter, a header row showing the name and running total, and a bottom
 * action panel. Each change reported by the adapter goes to onSomethingChanged, which refreshes
 * the total, the panel price, the panel action and the toolbar step counter. onResume applies any
 * edit held in ChangeDishComponentViewModel and then clears it. goingToClose steps back through
 * the adapter before it lets the screen close.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.DishComponentsAdapter;
import ie.welvitec.welvitec_android.adapter.decoration.BottomSpaceDecoration;
import ie.welvitec.welvitec_android.adapter.decoration.DividerItemDecoration;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.data.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.data.db.greendao.MenuSectionDBService;
import ie.welvitec.welvitec_android.databinding.FragmentDishComponentsBinding;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption;
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem;
import ie.welvitec.welvitec_android.holder.dish.DishComponentActionPanelViewHolder;
import ie.welvitec.welvitec_android.holder.dish.SectionTotalViewHolder;
import ie.welvitec.welvitec_android.holder.dish.SelectedOptionElementViewHolder;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.util.EventTrackerUtils;
import ie.welvitec.welvitec_android.view.WrapContentLinearLayoutManager;
import ie.welvitec.welvitec_android.view_model.ChangeDishComponentViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

public class DishComponentsFragment extends BaseFragment implements DishComponentsAdapter.Callback {

    private static final boolean DEBUG = false;

    protected DishComponentsAdapter mAdapter;
    protected SectionTotalViewHolder mSectionTotalViewHolder;
    protected DishComponentActionPanelViewHolder mPanelViewHolder;
    protected MenuSectionDBService mMenuSectionDBService;
    protected SectionItem mSectionItem;
    protected String mIsoCurrencyCode;
    protected MenuSection mMenuSection;

    /**
     * Starts true. updateShowAllCountSteps turns it off permanently once any element has a
     * specific next option set, after which the toolbar shows only the current step number.
     */
    private boolean mShowAllCountSteps = true;
    private FragmentDishComponentsBinding binding;

    @Override
    protected int getLayoutResourceId() {
        // No layout id is returned because onCreateView inflates the view through the view binding
        // instead.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentDishComponentsBinding.inflate(inflater, container, false);

        attachToActivity();

        return binding.getRoot();
    }

    /**
     * Does nothing until initActions has created the adapter. Example: with 2 of 5 options
     * selected and the flag on, Step_X_of_Y is formatted with (2, 5); with a total of 0 or the
     * flag off, Step_X is formatted with 2 only.
     */
    protected void updateToolbar() {
        if (mAdapter == null) {
            return;
        }

        final int totalOptionsCount = mAdapter.getTotalOptionsCount();
        final int selectedOptionsCount = mAdapter.getSelectedOptionsCount();
        String countText;
        if (mShowAllCountSteps && totalOptionsCount > 0) {
            countText = getString(R.string.Step_X_of_Y, selectedOptionsCount, totalOptionsCount);
        } else {
            countText = getString(R.string.Step_X, selectedOptionsCount);
        }
        mToolbar.setTitle(countText);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar title is removed first and then set again by updateToolbar.
        removeToolbarTitle();
        updateToolbar();
        // Applies an edit made on the edit screen, if there is one waiting, before the user sees
        // this screen again.
        checkChangeDishComponent();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);

        updateToolbar();
    }

    /**
     * Stops showing the total number of steps if any option element
     * leads to a specific next option set.
     */
    private void updateShowAllCountSteps(List<ItemOption> itemOptions) {
        // A null list, a null option or an option without elements is skipped rather than treated
        // as an error.
        if (itemOptions == null) {
            return;
        }

        for (ItemOption itemOption : itemOptions) {
            if (itemOption == null || itemOption.getOptionElements() == null) {
                continue;
            }

            for (OptionElement optionElement : itemOption.getOptionElements()) {
                // One matching element is enough, so the scan stops at the first match.
                if (optionElement.hasSpecificNextOptionSet()) {
                    mShowAllCountSteps = false;
                    updateToolbar();
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the binding together with the view; methods that use binding, such as the
        // animator setters, must not run after this.
        binding = null;
    }

    @Override
    protected void initActions(Bundle savedInstanceState) {
        EventTrackerUtils.openRestaurantMenuOptionsScreen();
        mMenuSectionDBService = DaoServiceFactory.getInstance().getService(MenuSectionDBService.class);

        // The arguments must carry the section item as JSON under "sectionItem"; its menu section
        // id is then used to load mMenuSection from the database.
        final String sectionItemJSON = getArguments().getString("sectionItem");
        mSectionItem = new Gson().fromJson(sectionItemJSON, SectionItem.class);
        mIsoCurrencyCode = getArguments().getString("arg.iso.currency.code");
        mMenuSection = mMenuSectionDBService.readById(mSectionItem.getMenuSectionId());


        // Sorts a copy so the section item's own option list keeps its order.
        List<ItemOption> itemOptions = new ArrayList<>(mSectionItem.getItemOptions());
        Collections.sort(itemOptions, itemOptionsComparator);
        mAdapter = new DishComponentsAdapter(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only rows showing an already-selected option react; they open
                // EditDishComponentFragment with that option's id and the currency code.
                if (mAdapter.isItemAtPositionASelectedItem(position)) {
                    Long itemOptionId = mAdapter.getItemOptionIdForSelectedItemAtPosition(position);

                    Bundle bundle = new Bundle();
                    bundle.putLong("itemOptionId", itemOptionId);
                    bundle.putString("arg.iso.currency.code", mIsoCurrencyCode);
                    mNavigationHandler.openFragment(EditDishComponentFragment.class, bundle);
                }
            }
        }, this, itemOptions, mIsoCurrencyCode, true);

        binding.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        // Must run after mAdapter is assigned, because updateShowAllCountSteps calls
        // updateToolbar, which needs the adapter.
        updateShowAllCountSteps(itemOptions);

        //this is needed for fixing the width of the options
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        mAdapter.setWidthList(width);
        // Starts with the forward slide animation; enableBackAnimator swaps in the reverse one.
        enableForwardAnimator();

        final int nextContainerHeight =
                getResources().getDimensionPixelSize(R.dimen.dish_component_panel_next_height);

        // Reserves bottom space equal to the action panel's height; the same decoration is also
        // given to the panel holder below.
        BottomSpaceDecoration bottomSpaceDecoration = new BottomSpaceDecoration(nextContainerHeight);
        binding.recyclerView.addItemDecoration(bottomSpaceDecoration);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
        // Dividers are inset by indent_normal on the horizontal sides only.
        itemDecoration.setMargins(getResources().getDimensionPixelSize(R.dimen.indent_normal), 0);
        binding.recyclerView.addItemDecoration(itemDecoration);

        mSectionTotalViewHolder = new SectionTotalViewHolder(LayoutInflater.from(getActivity())
                .inflate(R.layout.item_section_total, binding.recyclerView, false), mIsoCurrencyCode);
        mSectionTotalViewHolder.setName(mSectionItem.getName());
        mSectionTotalViewHolder.setSectionItemPrice(mSectionItem.getPrice());
        // The header is filled with the current selection before it is added to the adapter.
        mSectionTotalViewHolder.updateView(mAdapter.getSelectedItems());

        // The header is added before setAdapter, so the list starts with the total row already in
        // place.
        mAdapter.addHeader(mSectionTotalViewHolder.itemView);
        binding.recyclerView.setAdapter(mAdapter);

        mPanelViewHolder = new DishComponentActionPanelViewHolder(binding.nextContainer.rootLayout, bottomSpaceDecoration);
        mPanelViewHolder.setOnActionListener(new DishComponentActionPanelViewHolder.OnActionListener() {
            @Override
            public void onAction(DishComponentActionPanelViewHolder.ActionType actionType) {
                switch (actionType) {
                    case NEXT:
                        onNextItem();
                        break;
                    case ADD_TO_BASKET:
                        onAddToBasket();
                        break;
                }
            }
        });

        // Runs once everything exists, to set the first panel state, price and title.
        onSomethingChanged();
    }

    public void onNextItem() {
        mAdapter.nextStep(true);
    }

    public void onAddToBasket() {
        // Wraps the section item with the adapter's current selections, adds it to the shared
        // Basket under the restaurant parsed from the "restaurant" argument, logs the event, and
        // closes the screen.
        SelectedSectionItem selectedSectionItem = new SelectedSectionItem(mSectionItem);
        selectedSectionItem.setSelectedItemOptions(mAdapter.getSelectedItems());

        String jsonRestaurant = getArguments().getString("restaurant");
        Restaurant restaurant = new Gson().fromJson(jsonRestaurant, Restaurant.class);
        Basket.getInstance().addProduct(selectedSectionItem, restaurant);
        EventTrackerUtils.logAddToBasket(restaurant.getVirtualRestaurantId().toString(), mMenuSection.getName());

        onClose();
    }

    private void checkChangeDishComponent() {
        // The view model is scoped to the activity, so it outlives this fragment and can hold an
        // edit made on another screen.
        final ChangeDishComponentViewModel viewModel =
                ViewModelProviders.of(getActivity()).get(ChangeDishComponentViewModel.class);

        final SelectedItemOption selectedItemOption = viewModel.getItem();
        if (selectedItemOption != null) {
            mAdapter.updateItem(selectedItemOption);
            // After the adapter takes the edit, the header total is recomputed and its text is
            // copied to the panel, as in onSomethingChanged.
            mSectionTotalViewHolder.updateView(mAdapter.getSelectedItems());
            mPanelViewHolder.setPriceText(mSectionTotalViewHolder.getPriceText());
        }


        // Cleared after use, so the same edit is not applied again on the next resume.
        viewModel.setItem(null);
    }

    @Override
    public void onSomethingChanged() {
        // The null checks allow this to run before the holders are built; mAdapter itself is not
        // checked and must already exist.
        if (mSectionTotalViewHolder != null) {
            mSectionTotalViewHolder.updateView(mAdapter.getSelectedItems());
        }

        if (mPanelViewHolder != null && mSectionTotalViewHolder != null) {
            mPanelViewHolder.setPriceText(mSectionTotalViewHolder.getPriceText());
        }

        if (mPanelViewHolder != null) {
            // ADD_TO_BASKET is shown when any one of the three adapter checks holds. Otherwise the
            // panel shows NEXT if canWeShowNextPanel allows it, and is hidden if not.
            if (mAdapter.isSelectedCompleteItem()
                    || mAdapter.isChoiceProcedureCompleted()
                    || mAdapter.isNeedShowBasketInLastStep()) {

                mPanelViewHolder.setActionType(DishComponentActionPanelViewHolder.ActionType.ADD_TO_BASKET);
                mPanelViewHolder.setVisibility(View.VISIBLE);

            } else {

                if (mAdapter.canWeShowNextPanel()) {
                    mPanelViewHolder.setActionType(DishComponentActionPanelViewHolder.ActionType.NEXT);
                    mPanelViewHolder.setVisibility(View.VISIBLE);
                } else {
                    mPanelViewHolder.setVisibility(View.GONE);
                }
            }
        }

        updateToolbar();
    }

    /**
     * Puts {@link ItemOption}s with a master option set first;
     * options with the same master flag are ordered by displayOrder.
     */
    private Comparator<ItemOption> itemOptionsComparator = new Comparator<ItemOption>() {
        @Override
        public int compare(ItemOption o1, ItemOption o2) {

            if (areEqual(o1.getMasterOptionSet(), o2.getMasterOptionSet())) {
                //compare equals values
                return compareEquals(o1, o2);
            } else {
                //compare one field by master set value
                return compareMasterAndSlave(o1, o2);
            }
        }

        // Two nulls count as equal, but null against false counts as unequal, so such a pair goes
        // to compareMasterAndSlave, which then falls back to display order.
        private boolean areEqual(Boolean firstMasterOptionSet, Boolean secondMasterOptionSet) {
            if (firstMasterOptionSet == null && secondMasterOptionSet == null) {
                return true;
            }

            if (firstMasterOptionSet == null) {
                return false;
            }
            return firstMasterOptionSet.equals(secondMasterOptionSet);
        }

        private int compareMasterAndSlave(ItemOption o1, ItemOption o2) {
            //Check what goes first. It can be compare by masterOptionSet; no flag counts as false
            if (Boolean.TRUE.equals(o1.getMasterOptionSet())) {
                return -1;
            }
            return Boolean.TRUE.equals(o2.getMasterOptionSet()) ? 1 : compareEquals(o1, o2);
        }

        private int compareEquals(ItemOption o1, ItemOption o2) {
            // Negative when o1 has the lower display order, so lower orders come first.
            return o1.getDisplayOrder() - o2.getDisplayOrder();
        }
    };

    @Override
    public void onTooManyItemsCheckAttempt() {
        Toast.makeText(getActivity(), R.string.Too_many_options_selected, Toast.LENGTH_LONG).show();
    }

    @Override
    public void enableForwardAnimator() {
        SlideInLeftAnimator slideInLeftAnimator = new SlideInLeftAnimator() {

            @Override
            protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
                // Going forward, selected-option rows enter from the left (shifted by minus the
                // root view width) and all other rows enter from the right.
                int xChange = holder instanceof SelectedOptionElementViewHolder ? -1 : 1;
                holder.itemView.setTranslationX(xChange * holder.itemView.getRootView().getWidth());
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder,
                                         @NonNull RecyclerView.ViewHolder newHolder,
                                         @NonNull ItemHolderInfo preInfo,
                                         ItemHolderInfo postInfo) {
                // Passes only the before and after positions to the base change animation.
                return super.animateChange(oldHolder, newHolder,
                        preInfo.left, preInfo.top, postInfo.left, postInfo.top);
            }
        };

        binding.recyclerView.setItemAnimator(slideInLeftAnimator);
    }

    @Override
    public void enableBackAnimator() {
        SlideInRightAnimator slideInRightAnimator = new SlideInRightAnimator() {

            @Override
            protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
                // Mirrors the forward animator: selected-option rows enter from the right and
                // other rows enter from the left.
                int xChange = holder instanceof SelectedOptionElementViewHolder ? 1 : -1;
                holder.itemView.setTranslationX(xChange * holder.itemView.getRootView().getWidth());
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder,
                                         @NonNull RecyclerView.ViewHolder newHolder,
                                         @NonNull ItemHolderInfo preInfo,
                                         ItemHolderInfo postInfo) {

                return super.animateChange(oldHolder, newHolder,
                        preInfo.left, preInfo.top, postInfo.left, postInfo.top);
            }

            @Override
            protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
                // Selected-option rows slide out to the left by their own width; every other row
                // uses the base removal animation.
                if (holder instanceof SelectedOptionElementViewHolder) {

                    ViewCompat.animate(holder.itemView)
                            .translationX(-holder.itemView.getWidth())
                            .setDuration(getRemoveDuration())
                            .setListener(new DefaultRemoveVpaListener(holder))
                            .start();
                } else {
                    super.animateRemoveImpl(holder);
                }
            }
        };

        binding.recyclerView.setItemAnimator(slideInRightAnimator);
    }

    @Override
    public boolean goingToClose() {
        // While the adapter can go back, one step back is taken and false is returned, so the
        // screen stays open; the screen closes only from the first step.
        if (mAdapter.canGoBack()) {
            mAdapter.stepBack();
            return false;
        }
        return true;
    }
}
