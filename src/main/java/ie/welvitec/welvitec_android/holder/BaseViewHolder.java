/*
 * Base for list rows that bind an untyped model through updateView; it keeps the row view's
 * Context in mContext for subclasses.
 */
package ie.welvitec.welvitec_android.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    /**
     * Binds the row's model; null for rows without one.
     */
    public abstract void updateView(Object model);
}
