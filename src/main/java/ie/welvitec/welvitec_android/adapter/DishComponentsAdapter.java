/*
 * Three pieces of state drive the rows: mPassedSteps, mCurrentOption and mCurrentSelection, the
 * set of element ids chosen in the current step. Element clicks change that set. nextStep and
 * stepBack move a selection between the current step and the passed list, and each change ends in
 * updateRows, which rebuilds mData from buildRows and tells the RecyclerView only about the rows
 * after the first difference. findNextOption picks the order of steps from the chosen elements'
 * next option sets and the list order. Adapter positions count the header views first, so every
 * notify and every position lookup adds or subtracts mHeaders.size().
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.holder.dish.SelectedOptionElementViewHolder;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Step-by-step chooser over the item options of a dish. Rows: the header views, one row for each
 * step already passed (clicks on these go to the item click listener), then the current option's
 * name and its elements. A single-choice option moves on as soon as an element is picked; other
 * steps move on through nextStep.
 */
public class DishComponentsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, Object> {

    /**
     * The forward and back animator hooks are called before the rows are rebuilt, so whatever they
     * set is in place for the remove and insert notifications that follow; onSomethingChanged
     * follows a change of choice or step.
     */
    public interface Callback {
        void onSomethingChanged();

        void onTooManyItemsCheckAttempt();

        void enableForwardAnimator();

        void enableBackAnimator();
    }

    /**
     * Model row types are positive, while header rows use negative types, so the two never
     * collide.
     */
    private static final int TYPE_SELECTED_OPTION = 1;
    private static final int TYPE_OPTION_TITLE = 2;
    private static final int TYPE_OPTION_ELEMENT = 3;

    private final Callback mCallback;
    private final List<ItemOption> mItemOptions;
    private final boolean mShowBasketInLastStep;
    private final NumberFormat mPriceFormat;

    /**
     * The steps passed, in order; a skipped optional step is kept with no element chosen.
     */
    private final List<SelectedItemOption> mPassedSteps = new ArrayList<>();
    /**
     * Null once every step is passed.
     */
    private ItemOption mCurrentOption;
    /**
     * Non-null exactly while mCurrentOption is, as setCurrentOption sets both together; this is
     * the object that nextStep later stores in mPassedSteps.
     */
    private SelectedItemOption mCurrentSelection;
    private int mWidthList;

    /**
     * showBasketInLastStep: offer Add to basket in the last step as soon as its minimum is met.
     */
    public DishComponentsAdapter(OnItemClickListener listener, Callback callback, List<ItemOption> itemOptions,
                                 String isoCurrencyCode, boolean showBasketInLastStep) {
        // The rows live in a list of their own; the itemOptions list is only read, never changed,
        // by this adapter.
        super(listener, new ArrayList<>());
        mCallback = callback;
        mItemOptions = itemOptions;
        mShowBasketInLastStep = showBasketInLastStep;
        mPriceFormat = CurrencyUtil.Formatter.priceForCode(isoCurrencyCode);

        // With no current selection yet, this is the first option in list order that no element
        // names as its next option set. If every option is named, e.g. two options whose elements
        // name each other, the first one in the list starts instead. An empty list leaves no
        // current step and no rows.
        ItemOption first = findNextOption();
        if (first == null && !mItemOptions.isEmpty()) {
            first = mItemOptions.get(0);
        }
        setCurrentOption(first, null);
        // Filled before the adapter can be attached, so no notification is sent.
        mData.addAll(buildRows());
    }

    public int getTotalOptionsCount() {
        return mItemOptions.size();
    }

    /**
     * The options reached so far, the current one included, so the first step counts as 1.
     */
    public int getSelectedOptionsCount() {
        // e.g. two steps passed and one current give 3; after the last step it equals the number
        // passed.
        return mPassedSteps.size() + (mCurrentOption != null ? 1 : 0);
    }

    public boolean isItemAtPositionASelectedItem(int position) {
        return getModel(position) instanceof SelectedItemOption;
    }

    public Long getItemOptionIdForSelectedItemAtPosition(int position) {
        final Object model = getModel(position);
        if (model instanceof SelectedItemOption) {
            return ((SelectedItemOption) model).getItemOption().getId();
        }
        return null;
    }

    /**
     * Rows are given this width in pixels.
     */
    public void setWidthList(int displayWidthPx) {
        mWidthList = displayWidthPx;
    }

    /**
     * The options with at least one element chosen, the current step's included.
     */
    public List<SelectedItemOption> getSelectedItems() {
        final List<SelectedItemOption> result = new ArrayList<>();
        // A step passed with nothing chosen is left out, so the result can be shorter than the
        // passed list.
        for (SelectedItemOption step : mPassedSteps) {
            if (!step.getOptionElementIds().isEmpty()) {
                result.add(step);
            }
        }
        if (mCurrentSelection != null && !mCurrentSelection.getOptionElementIds().isEmpty()) {
            result.add(mCurrentSelection);
        }
        return result;
    }

    public void addHeader(View header) {
        mHeaders.add(header);
        // Every model row moves down by one position.
        notifyItemInserted(mHeaders.size() - 1);
    }

    /**
     * Passes the current step and shows the next one, if any; notifyChange tells the callback.
     */
    public void nextStep(boolean notifyChange) {
        if (mCurrentOption == null) {
            return;
        }
        mCallback.enableForwardAnimator();

        // The next option is found before the current selection is stored and replaced, because
        // findNextOption reads the elements chosen in this step to follow a specific next option
        // set.
        final ItemOption next = findNextOption();
        mPassedSteps.add(mCurrentSelection);
        // With no option left the current step becomes null, so the rows end with the passed steps
        // and isChoiceProcedureCompleted turns true.
        setCurrentOption(next, null);
        updateRows();

        if (notifyChange) {
            mCallback.onSomethingChanged();
        }
    }

    /**
     * Replaces the choice made for the same item option, e.g. after it was edited on its own screen.
     */
    public void updateItem(SelectedItemOption selectedItemOption) {
        for (int i = 0; i < mPassedSteps.size(); i++) {
            // Matched by item option, not by selection object, so the replacement keeps the old
            // step's place in the order.
            if (Objects.equals(mPassedSteps.get(i).getItemOption(), selectedItemOption.getItemOption())) {
                mPassedSteps.set(i, selectedItemOption);
                updateRows();
                return;
            }
        }
        if (mCurrentOption != null && mCurrentOption.equals(selectedItemOption.getItemOption())) {
            mCurrentSelection = selectedItemOption;
            updateRows();
            // The current step's rows hold the same option and element objects as before, so
            // updateRows may see no difference; this range change redraws their check marks from
            // the new selection.
            notifyItemRangeChanged(mHeaders.size(), mData.size());
        }
    }

    /**
     * Every item option of the dish has been passed.
     */
    public boolean isSelectedCompleteItem() {
        // This can be false when no step is left: with options A, B and C, where an element of A
        // names C as its next option set, choosing another element of A leads to B and then to no
        // step, leaving 2 passed of 3.
        return mCurrentOption == null && mPassedSteps.size() == mItemOptions.size();
    }

    /**
     * No step is left.
     */
    public boolean isChoiceProcedureCompleted() {
        return mCurrentOption == null;
    }

    /**
     * The current step is the last one and its minimum is met.
     */
    public boolean isNeedShowBasketInLastStep() {
        // findNextOption looks at the current choice here, so picking an element that names
        // another option set turns this false.
        return mShowBasketInLastStep && canWeShowNextPanel() && findNextOption() == null;
    }

    /**
     * The current step has at least its minimum number of elements chosen.
     */
    public boolean canWeShowNextPanel() {
        // mCurrentSelection is non-null whenever mCurrentOption is. e.g. with a minimum of 2 and
        // one element chosen this is false.
        return mCurrentOption != null
                && mCurrentSelection.getOptionElementIds().size() >= mCurrentOption.getMinSelectCount();
    }

    public boolean canGoBack() {
        return !mPassedSteps.isEmpty();
    }

    /**
     * Makes the last passed step current again, with its choice kept.
     */
    public void stepBack() {
        if (!canGoBack()) {
            return;
        }
        mCallback.enableBackAnimator();

        // The option is looked up again by id in mItemOptions, and the old selection is passed
        // back so its chosen elements show as checked.
        final SelectedItemOption previous = mPassedSteps.remove(mPassedSteps.size() - 1);
        setCurrentOption(findOption(previous.getItemOption().getId()), previous);
        updateRows();

        mCallback.onSomethingChanged();
    }

    private void setCurrentOption(ItemOption itemOption, SelectedItemOption selection) {
        mCurrentOption = itemOption;
        if (itemOption == null) {
            mCurrentSelection = null;
        } else {
            mCurrentSelection = selection != null ? selection : new SelectedItemOption(itemOption);
        }
    }

    /**
     * An element chosen in the current step may name the option set to offer next; otherwise the
     * first option not yet passed that no element names comes next.
     */
    private ItemOption findNextOption() {
        // Chosen ids are checked in the order the set gives them; the first element whose next
        // option set is an option neither current nor passed wins.
        if (mCurrentSelection != null) {
            for (Long optionElementId : mCurrentSelection.getOptionElementIds()) {
                final OptionElement optionElement = mCurrentSelection.getById(optionElementId);
                if (optionElement != null && optionElement.hasSpecificNextOptionSet()) {
                    final ItemOption target = findOption(optionElement.getNextOptionSetId());
                    if (target != null && !target.equals(mCurrentOption) && !isPassed(target)) {
                        return target;
                    }
                }
            }
        }

        // Otherwise list order decides. An option named as the next option set of any element is
        // skipped here, so it is reached only when a chosen element names it.
        for (ItemOption itemOption : mItemOptions) {
            if (!itemOption.equals(mCurrentOption) && !isPassed(itemOption) && !isNextOptionSetOfAnElement(itemOption)) {
                return itemOption;
            }
        }
        return null;
    }

    private ItemOption findOption(Long itemOptionId) {
        for (ItemOption itemOption : mItemOptions) {
            if (Objects.equals(itemOption.getId(), itemOptionId)) {
                return itemOption;
            }
        }
        return null;
    }

    private boolean isPassed(ItemOption itemOption) {
        for (SelectedItemOption step : mPassedSteps) {
            if (itemOption.equals(step.getItemOption())) {
                return true;
            }
        }
        return false;
    }

    private boolean isNextOptionSetOfAnElement(ItemOption itemOption) {
        for (ItemOption option : mItemOptions) {
            for (OptionElement optionElement : option.getOptionElements()) {
                if (Objects.equals(optionElement.getNextOptionSetId(), itemOption.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The passed steps, the current option as a title, then its elements that are not deleted;
     * e.g. two passed steps and an option with three elements, one deleted, give five rows.
     */
    private List<Object> buildRows() {
        final List<Object> rows = new ArrayList<>(mPassedSteps);
        if (mCurrentOption != null) {
            rows.add(mCurrentOption);
            for (OptionElement optionElement : mCurrentOption.getOptionElements()) {
                if (!optionElement.getDeleted()) {
                    rows.add(optionElement);
                }
            }
        }
        return rows;
    }

    /**
     * Rows after the first difference are removed and inserted again, so the item animator
     * slides them.
     */
    private void updateRows() {
        final List<Object> rows = buildRows();
        // Counts the leading rows that match. e.g. old rows S1, A, a1, a2 and, after nextStep, new
        // rows S1, S2, B, b1 give same 1, so three rows are removed and three inserted starting at
        // position 1 plus the header count.
        int same = 0;
        while (same < mData.size() && same < rows.size() && isSameRow(mData.get(same), rows.get(same))) {
            same++;
        }
        final int removed = mData.size() - same;
        final int inserted = rows.size() - same;

        mData.clear();
        mData.addAll(rows);

        final int start = mHeaders.size() + same;
        if (removed > 0) {
            notifyItemRangeRemoved(start, removed);
        }
        if (inserted > 0) {
            notifyItemRangeInserted(start, inserted);
        }
    }

    private static boolean isSameRow(Object oldRow, Object newRow) {
        // Classes are compared first, so rows of different kinds never count as the same through
        // equals. No row is null, as nextStep stores a selection only while an option is current.
        return oldRow.getClass() == newRow.getClass() && oldRow.equals(newRow);
    }

    private void onElementClick(OptionElement optionElement) {
        // Clicks on unavailable elements, or after the last step, change nothing.
        if (mCurrentOption == null || !optionElement.isAvailable()) {
            return;
        }

        final Set<Long> chosenIds = mCurrentSelection.getOptionElementIds();
        final int maxSelectCount = mCurrentOption.getMaxSelectCount();

        // A single-choice step replaces the choice and moves on at once; nextStep is told not to
        // notify, so onSomethingChanged below runs once.
        if (maxSelectCount == 1) {
            chosenIds.clear();
            chosenIds.add(optionElement.getId());
            notifyElementsChanged();
            nextStep(false);
        } else {
            if (chosenIds.contains(optionElement.getId())) {
                chosenIds.remove(optionElement.getId());
            } else if (maxSelectCount > 0 && chosenIds.size() >= maxSelectCount) {
                mCallback.onTooManyItemsCheckAttempt();
                return;
            } else {
                chosenIds.add(optionElement.getId());
            }
            notifyElementsChanged();
        }

        mCallback.onSomethingChanged();
    }

    /**
     * Only element rows are redrawn, as their check marks depend on mCurrentSelection; each index
     * is shifted by the header count.
     */
    private void notifyElementsChanged() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof OptionElement) {
                notifyItemChanged(mHeaders.size() + i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header i maps to type -1 - i, which doCreateViewHolder turns back into the header index;
        // e.g. the second header gets -2 and maps back to 1.
        if (position < mHeaders.size()) {
            // Negative, one type for each header view.
            return -1 - position;
        }
        final Object model = getModel(position);
        if (model instanceof SelectedItemOption) {
            return TYPE_SELECTED_OPTION;
        } else if (model instanceof ItemOption) {
            return TYPE_OPTION_TITLE;
        }
        return TYPE_OPTION_ELEMENT;
    }

    @Override
    protected RecyclerView.ViewHolder doCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType < 0) {
            return new HeaderViewHolder(mHeaders.get(-1 - viewType));
        }

        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        final RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_SELECTED_OPTION:
                holder = new SelectedOptionElementViewHolder(inflater.inflate(R.layout.item_selected_option_element, viewGroup, false));
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at click time, since a holder is reused for other rows,
                    // and NO_POSITION is ignored. The listener gets the adapter position, headers
                    // included, which is what isItemAtPositionASelectedItem and
                    // getItemOptionIdForSelectedItemAtPosition take.
                    final int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                });
                break;
            case TYPE_OPTION_TITLE:
                holder = new OptionTitleViewHolder(inflater.inflate(R.layout.item_option_title, viewGroup, false));
                break;
            default:
                holder = new OptionElementViewHolder(inflater.inflate(R.layout.item_option_element, viewGroup, false));
                break;
        }

        // Only holders created after setWidthList get the width. Zero, the default, keeps the
        // layout's width, and header holders are returned above without it.
        if (mWidthList > 0) {
            holder.itemView.getLayoutParams().width = mWidthList;
        }
        return holder;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class OptionTitleViewHolder extends BaseViewHolder {
        private final TextView mOptionNameTextView;
        private final TextView mLimitsTextView;

        OptionTitleViewHolder(View itemView) {
            super(itemView);
            mOptionNameTextView = itemView.findViewById(R.id.optionNameTextView);
            mLimitsTextView = itemView.findViewById(R.id.limitsTextView);
        }

        @Override
        public void updateView(Object model) {
            final ItemOption itemOption = (ItemOption) model;
            mOptionNameTextView.setText(itemOption.getName());
            final int maxSelectCount = itemOption.getMaxSelectCount();
            // The limit line shows only for a maximum above one; options with a maximum of one or
            // less hide it.
            if (maxSelectCount > 1) {
                mLimitsTextView.setVisibility(View.VISIBLE);
                mLimitsTextView.setText(mContext.getString(R.string.Choose_up_to_X, maxSelectCount));
            } else {
                mLimitsTextView.setVisibility(View.GONE);
            }
        }
    }

    private class OptionElementViewHolder extends BaseViewHolder {
        private final TextView mNameTextView;
        private final TextView mPriceTextView;
        private final View mCheckImageView;

        OptionElementViewHolder(View itemView) {
            super(itemView);
            mNameTextView = itemView.findViewById(R.id.nameTextView);
            mPriceTextView = itemView.findViewById(R.id.priceTextView);
            mCheckImageView = itemView.findViewById(R.id.checkImageView);
            // An inner class, so clicks reach onElementClick and binding can read
            // mCurrentSelection. A click with no position gives getModel a negative index, for
            // which it returns null, so the click is ignored.
            itemView.setOnClickListener(v -> {
                final Object model = getModel(getAdapterPosition());
                if (model instanceof OptionElement) {
                    onElementClick((OptionElement) model);
                }
            });
        }

        @Override
        public void updateView(Object model) {
            final OptionElement optionElement = (OptionElement) model;
            final boolean chosen = mCurrentSelection != null
                    && mCurrentSelection.getOptionElementIds().contains(optionElement.getId());

            mNameTextView.setText(optionElement.getName());
            final Double price = optionElement.getPrice();
            // Null and zero prices show nothing; a positive price is shown with a plus sign in the
            // format of the dish's currency.
            mPriceTextView.setText(price != null && price > 0 ? "+" + mPriceFormat.format(price) : "");
            // INVISIBLE rather than GONE keeps the check mark's space, so the row's layout does
            // not shift when it toggles.
            mCheckImageView.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
            // Unavailable elements are shown dimmed and cannot be chosen.
            itemView.setAlpha(optionElement.isAvailable() ? 1f : 0.5f);
        }
    }
}
