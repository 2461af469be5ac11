package ie.welvitec.welvitec_android.fragment.menu.menu.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The menu's dish list; the header above it collapses with the app bar as the list scrolls.
 */
public class PullZoomRecyclerView extends RecyclerView {

    public PullZoomRecyclerView(@NonNull Context context) {
        super(context);
    }

    /**
     * Layout inflation uses the two-argument constructor. All three pass straight through to
     * RecyclerView.
     */
    public PullZoomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullZoomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
