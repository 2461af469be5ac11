/*
 * Shows a flat list of menu rows and keeps the list in step with the data set. The adapter asks
 * the data set for every count, row type and row item, and keeps no copy of its own. The
 * constructor registers the adapter as the data set's observer, and each change callback is passed
 * on to the matching RecyclerView notify call. Holders are picked by row type, bind the item that
 * matches that type, and send taps back through the Listener. The search message is the one piece
 * of state held only by the adapter.
 */
package ie.welvitec.welvitec_android.fragment.menu.menu.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.databinding.ItemMenuSearchBinding;
import ie.welvitec.welvitec_android.databinding.MenuItemQuantityViewBinding;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.DishListItem;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.HeaderListItem;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.IMenuSectionsAdapterDataSet;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;

/**
 * Shows the rows of a menu data set and follows its change notifications.
 */
public class MenuSectionsAdapter extends RecyclerView.Adapter<BaseViewHolder> implements IMenuSectionsAdapterDataSet.Observer {

    /**
     * Row taps arrive here. onDishClick is sent both for a tap on the dish row and for its
     * increase icon, so a receiver gets the same call for either.
     */
    public interface Listener {
        void onSearchClick();

        void onSectionClick(HeaderListItem headerListItem);

        void onDishClick(DishListItem dishListItem);

        void onDishDecrease(DishListItem dishListItem);
    }

    /**
     * The single source of rows. The data set must call its observer after each change, or
     * RecyclerView's cached count and positions stop matching what getItem returns.
     */
    private final IMenuSectionsAdapterDataSet mDataSet;
    private final Listener mListener;
    /**
     * Read by SearchViewHolder at bind time. Both null and "" hide the message, because the check
     * uses TextUtils.isEmpty.
     */
    private CharSequence mSearchMessage;

    public MenuSectionsAdapter(IMenuSectionsAdapterDataSet dataSet, Listener listener) {
        mDataSet = dataSet;
        mListener = listener;
        // Registering in the constructor means changes reach the adapter from the moment it
        // exists.
        mDataSet.setObserver(this);
    }

    /**
     * Text under the search row, e.g. when a search finds nothing; empty hides it.
     */
    public void setSearchMessage(CharSequence searchMessage) {
        mSearchMessage = searchMessage;
        // The search row's position is not stored, so every position is scanned. With 20 rows and
        // the search row at 0, only position 0 is rebound, and the rebind picks up the new
        // message.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == IMenuSectionsAdapterDataSet.TYPE_SEARCH) {
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from the data set's getItemType. Any value other than the three listed
        // gets an empty holder that binds nothing.
        switch (viewType) {
            case IMenuSectionsAdapterDataSet.TYPE_SEARCH:
                return new SearchViewHolder(ItemMenuSearchBinding.inflate(inflater, parent, false));
            case IMenuSectionsAdapterDataSet.TYPE_SECTION_HEADER_ITEM:
                return new HeaderViewHolder(inflater.inflate(R.layout.item_menu_section_header, parent, false));
            case IMenuSectionsAdapterDataSet.TYPE_MENU_ITEM:
                return new DishViewHolder(inflater.inflate(R.layout.item_menu_dish, parent, false));
            default:
                return new EmptyViewHolder(inflater.inflate(R.layout.item_menu_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Each holder casts the model to its own row class, so the data set must return an item
        // whose class matches the type it reports for that position.
        holder.updateView(mDataSet.getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDataSet.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSet.getItemType(position);
    }

    /**
     * Each Observer callback maps one to one onto a notify call. Positions are passed through
     * unchanged, so the data set must report them in the same index space as getItem.
     */
    @Override
    public void onDatasetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void onItemsInserted(int fromPosition, int count) {
        notifyItemRangeInserted(fromPosition, count);
    }

    @Override
    public void onItemsRemoved(int fromPosition, int count) {
        notifyItemRangeRemoved(fromPosition, count);
    }

    /**
     * Ignores the model. The row shows the adapter's current search message.
     */
    private class SearchViewHolder extends BaseViewHolder {
        private final ItemMenuSearchBinding mBinding;

        SearchViewHolder(ItemMenuSearchBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            mBinding.btnSearch.setOnClickListener(v -> mListener.onSearchClick());
        }

        @Override
        public void updateView(Object model) {
            mBinding.tvMenuMessage.setText(mSearchMessage);
            mBinding.tvMenuMessage.setVisibility(TextUtils.isEmpty(mSearchMessage) ? View.GONE : View.VISIBLE);
        }
    }

    private class HeaderViewHolder extends BaseViewHolder {
        private final TextView mName;
        private final TextView mExpandIndicator;
        private HeaderListItem mItem;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.sectionNameTextView);
            mExpandIndicator = itemView.findViewById(R.id.expandIndicatorTextView);
            // mItem is null until the first updateView, so a tap that comes before binding does
            // nothing.
            itemView.setOnClickListener(v -> {
                if (mItem != null) {
                    mListener.onSectionClick(mItem);
                }
            });
        }

        @Override
        public void updateView(Object model) {
            mItem = (HeaderListItem) model;
            mName.setText(mItem.getMenuSection().getName());
            // An Expanded header shows "-"; a Collapsed one shows "+".
            mExpandIndicator.setText(mItem.getExpandState() == HeaderListItem.ExpandState.Expanded ? "-" : "+");
        }
    }

    private class DishViewHolder extends BaseViewHolder {
        private final TextView mName;
        private final TextView mDescription;
        private final TextView mPrice;
        private final View mDivider;
        private final MenuItemQuantityViewBinding mQuantity;
        private DishListItem mItem;

        DishViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.dishNameTextView);
            mDescription = itemView.findViewById(R.id.dishDescriptionTextView);
            mPrice = itemView.findViewById(R.id.dishPriceTextView);
            mDivider = itemView.findViewById(R.id.dishDivider);
            mQuantity = MenuItemQuantityViewBinding.bind(itemView.findViewById(R.id.quantityView));

            itemView.setOnClickListener(v -> {
                if (mItem != null) {
                    mListener.onDishClick(mItem);
                }
            });
            mQuantity.increaseQuantityIcon.setOnClickListener(v -> {
                if (mItem != null) {
                    mListener.onDishClick(mItem);
                }
            });
            // Reached only when the count is above zero, because the icon is invisible otherwise.
            mQuantity.decreaseQuantityIcon.setOnClickListener(v -> {
                if (mItem != null) {
                    mListener.onDishDecrease(mItem);
                }
            });
        }

        @Override
        public void updateView(Object model) {
            mItem = (DishListItem) model;
            final SectionItem sectionItem = mItem.getSectionItem();
            final boolean available = sectionItem.getAvailable();
            final int count = mItem.getSelectedCount();

            mName.setText(sectionItem.getName());
            mDescription.setText(sectionItem.getDescription());
            mDescription.setVisibility(TextUtils.isEmpty(sectionItem.getDescription()) ? View.GONE : View.VISIBLE);
            mPrice.setText(mItem.getPriceText());
            // Hides the divider under the last dish of a section.
            mDivider.setVisibility(mItem.isLast() ? View.GONE : View.VISIBLE);

            // Unavailable dishes are shown dimmed and cannot be added.
            itemView.setAlpha(available ? 1f : 0.5f);
            // A disabled row does not fire its click listener, and hiding the quantity view
            // removes both icons, so nothing on the row can reach the Listener.
            itemView.setEnabled(available);
            mQuantity.getRoot().setVisibility(available ? View.VISIBLE : View.GONE);
            // A count of 2 shows "2" and the decrease icon. A count of 0 shows blank text, and
            // INVISIBLE rather than GONE keeps the icon's space so the row layout does not shift.
            mQuantity.quantity.setText(count > 0 ? String.valueOf(count) : "");
            mQuantity.decreaseQuantityIcon.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Holds only its inflated layout and binds nothing.
     */
    private static class EmptyViewHolder extends BaseViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateView(Object model) {
        }
    }
}
