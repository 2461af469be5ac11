/*
 * Draws a divider under each row of a RecyclerView except the last adapter item. getItemOffsets
 * reserves the drawable's intrinsic height below a row, and onDraw paints it into that gap before
 * the rows themselves are drawn. The drawable is read once from the context theme's listDivider;
 * if the theme has none, no space is reserved and nothing is drawn. setMargins narrows only the
 * drawn line, not the reserved space.
 */
package ie.welvitec.welvitec_android.adapter.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider below every row but the last, inset by the side margins.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private int mMarginLeft;
    private int mMarginRight;

    public DividerItemDecoration(Context context) {
        final TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = attributes.getDrawable(0);
        attributes.recycle();
    }

    public void setMargins(int left, int right) {
        mMarginLeft = left;
        mMarginRight = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider != null && !isLast(view, parent, state)) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        final int left = parent.getPaddingLeft() + mMarginLeft;
        final int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds the bottom margin and the rounded translationY, so the line stays under a row
            // that an animation is moving.
            final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // A child with NO_POSITION (-1) counts as last only when the item count is 0, so a row
        // being removed still gets a divider.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
