/*
 * Shows one item option in an editable list so the user can choose its components, then publishes
 * the choice and closes. initActions loads the option from the database by the id argument and
 * builds the adapter, the list decorations and the bottom action panel. The adapter reports back
 * through the Callback methods. A result is sent either when the user presses the panel button or
 * automatically once the adapter reports that the choice procedure is complete. Both paths call
 * notifySelectedItems before onClose, so the result is always published before the screen goes
 * away.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.DishComponentsAdapter;
import ie.welvitec.welvitec_android.adapter.decoration.BottomSpaceDecoration;
import ie.welvitec.welvitec_android.adapter.decoration.DividerItemDecoration;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.data.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.data.db.greendao.ItemOptionDBService;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption;
import ie.welvitec.welvitec_android.holder.dish.DishComponentActionPanelViewHolder;
import ie.welvitec.welvitec_android.view.WrapContentLinearLayoutManager;
import ie.welvitec.welvitec_android.view_model.ChangeDishComponentViewModel;

import java.util.ArrayList;
import java.util.List;

public class EditDishComponentFragment extends BaseFragment implements DishComponentsAdapter.Callback {

    /**
     * Argument key holding the database id of the item option to edit; it is read with getLong, so
     * a missing key yields 0.
     */
    public static final String ARG_ITEM_OPTION_ID = "itemOptionId";

    @BindView(R.id.nextContainer) View mNextContainer;
    @BindView(R.id.flags) View mFlags;
    @BindView(R.id.nextTextView) TextView mNextTextView;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    protected DishComponentsAdapter mAdapter;
    protected DishComponentActionPanelViewHolder mPanelViewHolder;
    protected ItemOptionDBService mItemOptionDBService;
    protected ItemOption mItemOption;
    protected String mIsoCurrencyCode;
    /**
     * Built from the next-panel height dimension; the same instance is added to the list and
     * handed to the panel view holder.
     */
    protected BottomSpaceDecoration mBottomSpaceDecoration;

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.setTitle(R.string.Edit);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_edit_dish_component;
    }

    @Override
    protected void initActions(Bundle savedInstanceState) {
        // The item option and currency code must be loaded before the adapter is built, since both
        // go into its constructor; getArguments must not be null here.
        mItemOptionDBService = DaoServiceFactory.getInstance().getService(ItemOptionDBService.class);
        mItemOption = mItemOptionDBService.readById(getArguments().getLong(EditDishComponentFragment.ARG_ITEM_OPTION_ID));
        mIsoCurrencyCode = getArguments().getString("arg.iso.currency.code");

        // The adapter takes a list, so the single option being edited is wrapped in a one-element
        // list.
        List<ItemOption> itemOptions = new ArrayList<>();
        itemOptions.add(mItemOption);

        // Row clicks do nothing on this screen; selection changes reach the fragment through the
        // Callback methods instead.
        BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

            }
        };

        mAdapter = new DishComponentsAdapter(onItemClickListener, this, itemOptions, mIsoCurrencyCode, false);
        mBottomSpaceDecoration = new BottomSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.dish_component_panel_next_height));
        mRecyclerView.addItemDecoration(mBottomSpaceDecoration);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        // The screen width in pixels from the default display is passed to the adapter through
        // setWidthList.
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        mAdapter.setWidthList(width);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        // The handler ignores which ActionType was sent: every action publishes the selection and
        // then closes.
        mPanelViewHolder = new DishComponentActionPanelViewHolder(mNextContainer, mBottomSpaceDecoration);
        mPanelViewHolder.setOnActionListener(new DishComponentActionPanelViewHolder.OnActionListener() {
            @Override
            public void onAction(DishComponentActionPanelViewHolder.ActionType action) {
                notifySelectedItems();
                onClose();
            }
        });

        // Compound drawables are removed and the label becomes Done, since pressing it finishes
        // the edit instead of moving to another step.
        mNextTextView.setCompoundDrawables(null, null, null, null);
        mNextTextView.setText(R.string.Done);

        // Syncs the panel visibility with the adapter's initial state.
        updateUI();
    }

    /**
     * The panel is shown only while the adapter's canWeShowNextPanel returns true; the null check
     * covers calls made before initActions has created the panel.
     */
    private void updateUI() {
        if (mPanelViewHolder != null) {
            mPanelViewHolder.setVisibility(mAdapter.canWeShowNextPanel() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Called by the adapter after a selection changes: it refreshes the panel and, once the choice
     * is complete, finishes without waiting for the Done button.
     */
    @Override
    public void onSomethingChanged() {
        updateUI();

        if (mAdapter.isChoiceProcedureCompleted()) {
            notifySelectedItems();
            onClose();
        }
    }

    /**
     * Only the first selected entry is sent; for example, if the adapter returns [a, b], then a is
     * published. With nothing selected, the bare mItemOption is wrapped and sent.
     */
    protected void notifySelectedItems() {
        SelectedItemOption notifyObject;

        List<SelectedItemOption> selectedItemOptions = mAdapter.getSelectedItems();
        if (!selectedItemOptions.isEmpty()) {
            notifyObject = selectedItemOptions.get(0);
        } else {
            // nothing selected: send the bare item option
            notifyObject = new SelectedItemOption(mItemOption);
        }

        // The ViewModel is obtained with the activity as its owner, so other fragments of the same
        // activity that observe it receive the item; getActivity must not be null.
        ViewModelProviders.of(getActivity()).get(ChangeDishComponentViewModel.class).setItem(notifyObject);
    }

    /**
     * Shown when the adapter rejects a check beyond the allowed number of options.
     */
    @Override
    public void onTooManyItemsCheckAttempt() {
        Toast.makeText(getActivity(), R.string.Too_many_options_selected, Toast.LENGTH_LONG).show();
    }

    /**
     * This screen uses no transition animators, so both animator hooks are empty.
     */
    @Override
    public void enableBackAnimator() {
    }

    @Override
    public void enableForwardAnimator() {
    }
}
