/*
 * Controls the bottom action panel. The owner sets the price text and the action type, and the one
 * click listener on the panel root reports the current action type to the registered listener.
 * setVisibility also sets the shared BottomSpaceDecoration, so the list's last rows are not
 * covered by the panel.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.view.View;
import android.widget.TextView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.decoration.BottomSpaceDecoration;

/**
 * The bottom panel of the option chooser, showing the price and either Next or Add to basket.
 * While it is shown the list keeps room for it at its bottom.
 */
public class DishComponentActionPanelViewHolder {

    public enum ActionType {
        NEXT,
        ADD_TO_BASKET
    }

    public interface OnActionListener {
        void onAction(ActionType actionType);
    }

    private final View mRootView;
    private final TextView mPriceTextView;
    private final TextView mNextTextView;
    private final BottomSpaceDecoration mBottomSpaceDecoration;
    private final int mPanelHeight;
    /**
     * NEXT until setActionType is called.
     */
    private ActionType mActionType = ActionType.NEXT;
    private OnActionListener mOnActionListener;

    public DishComponentActionPanelViewHolder(View panelRoot, BottomSpaceDecoration bottomSpaceDecoration) {
        mRootView = panelRoot;
        mPriceTextView = panelRoot.findViewById(R.id.priceTextView);
        mNextTextView = panelRoot.findViewById(R.id.nextTextView);
        mBottomSpaceDecoration = bottomSpaceDecoration;
        mPanelHeight = panelRoot.getResources().getDimensionPixelSize(R.dimen.dish_component_panel_next_height);

        // The action type is read at click time, so a later setActionType changes what is
        // reported; a click with no listener set does nothing.
        mRootView.setOnClickListener(v -> {
            if (mOnActionListener != null) {
                mOnActionListener.onAction(mActionType);
            }
        });
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public void setPriceText(String priceText) {
        mPriceTextView.setText(priceText);
    }

    public void setActionType(ActionType actionType) {
        mActionType = actionType;
        mNextTextView.setText(actionType == ActionType.ADD_TO_BASKET ? R.string.Add_to_basket : R.string.Next);
    }

    public void setVisibility(int visibility) {
        mRootView.setVisibility(visibility);
        // Visible gives a bottom space equal to the panel height dimension; GONE or INVISIBLE
        // gives 0.
        mBottomSpaceDecoration.setBottomSpace(visibility == View.VISIBLE ? mPanelHeight : 0);
    }
}
