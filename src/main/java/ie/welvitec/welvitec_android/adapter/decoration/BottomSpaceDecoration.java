package ie.welvitec.welvitec_android.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space below the last row, so a panel over the bottom of the list does not hide it.
 */
public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

    private int mBottomSpacePx;

    public BottomSpaceDecoration(int bottomSpacePx) {
        mBottomSpacePx = bottomSpacePx;
    }

    /**
     * The new space shows only on the next layout pass.
     */
    public void setBottomSpace(int bottomSpacePx) {
        mBottomSpacePx = bottomSpacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // The last row is found from the state's item count: with 5 items, position 4 gets the
        // space. A view with no adapter position gets none.
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom = mBottomSpacePx;
        } else {
            outRect.bottom = 0;
        }
    }
}
