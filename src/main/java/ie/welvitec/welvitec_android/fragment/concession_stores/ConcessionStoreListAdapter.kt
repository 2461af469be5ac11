/*
 * Shows concession stores in a RecyclerView with two row kinds. getItemViewType picks the kind per
 * position from the store's image URL, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it with the store at that position. Every row reports a tap through the
 * onClickListener given to the constructor.
 */
package ie.welvitec.welvitec_android.fragment.concession_stores

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.dao.model.ConcessionStore
import ie.welvitec.welvitec_android.databinding.ItemConcessionStoreBinding

/**
 * Stores with an image get a row with the image across the display width, the others a plain row.
 */
class ConcessionStoreListAdapter(
    private val context: Context,
    private val displayWidth: Int,
    private val concessionStores: List<ConcessionStore>,
    private val onClickListener: (concessionStore: ConcessionStore) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a store with no URL gets the plain
     * row.
     */
    override fun getItemViewType(position: Int): Int =
        if (TextUtils.isEmpty(concessionStores[position].imageUrl)) TYPE_PLAIN else TYPE_WITH_IMAGE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == TYPE_WITH_IMAGE) {
            // The image row receives displayWidth to size its image.
            return ConcessionStoreWithImageVH(inflater.inflate(R.layout.item_concession_store_with_image, parent, false), displayWidth)
        }
        return ConcessionStoreVH(ItemConcessionStoreBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val concessionStore = concessionStores[position]
        // The image holder takes the callback as an argument. The plain holder is an inner class
        // and reads the adapter's own onClickListener.
        when (holder) {
            is ConcessionStoreWithImageVH -> holder.init(concessionStore, onClickListener)
            is ConcessionStoreVH -> holder.init(concessionStore)
        }
    }

    override fun getItemCount() = concessionStores.size

    /**
     * inner gives this holder access to the adapter's onClickListener.
     */
    private inner class ConcessionStoreVH(private val binding: ItemConcessionStoreBinding) : RecyclerView.ViewHolder(binding.root) {

        fun init(concessionStore: ConcessionStore) {
            binding.tvConcessionStoreName.text = concessionStore.name
            binding.tvConcessionStoreDescription.text = concessionStore.description
            // A null or empty description hides its text view entirely.
            binding.tvConcessionStoreDescription.visibility =
                if (TextUtils.isEmpty(concessionStore.description)) View.GONE else View.VISIBLE
            // The listener is set again on every bind, so a recycled row reports the store it
            // shows now and not the one it showed before.
            itemView.setOnClickListener { onClickListener(concessionStore) }
        }
    }

    companion object {
        /**
         * View types returned by getItemViewType and checked in onCreateViewHolder.
         */
        private const val TYPE_PLAIN = 0
        private const val TYPE_WITH_IMAGE = 1
    }
}
