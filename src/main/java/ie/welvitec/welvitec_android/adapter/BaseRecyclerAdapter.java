package ie.welvitec.welvitec_android.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ie.welvitec.welvitec_android.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of models. Header views, when a subclass adds them, come before the models;
 * subclasses create their holders in doCreateViewHolder and report clicks through
 * mOnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, M> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected OnItemClickListener mOnItemClickListener;

    protected List<M> mData;

    protected List<View> mHeaders = new ArrayList<>();

    public BaseRecyclerAdapter(OnItemClickListener listener, List<M> data) {
        // The list is held as given, not copied. Changes the caller makes show up after a notify.
        mOnItemClickListener = listener;
        mData = data;
    }

    protected abstract VH doCreateViewHolder(ViewGroup viewGroup, int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return doCreateViewHolder(viewGroup, viewType);
    }

    /**
     * BaseViewHolders get the model of their position, or null where there is none.
     */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Other holders, header holders among them, are not bound here.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).updateView(getModel(position));
        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as empty, and the headers are still shown.
        return mData == null ? mHeaders.size() : mHeaders.size() + mData.size();
    }

    public List<M> getData() {
        return mData;
    }

    public M getModel(int position) {
        // Example: with 2 headers, position 2 is model 0, and positions 0 and 1 give null.
        int index = position - mHeaders.size();
        if (mData == null || index < 0 || index >= mData.size()) {
            return null;
        }
        return mData.get(index);
    }
}
