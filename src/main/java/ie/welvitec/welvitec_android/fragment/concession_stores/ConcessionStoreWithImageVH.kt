/*
 * Binds one concession store row: its name, an optional description, a click callback and an image
 * sized to the display width. The image request appends height and width query parameters to the
 * store's image URL, and Glide loads it with full disk caching and centre cropping.
 */
package ie.welvitec.welvitec_android.fragment.concession_stores

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.dao.model.ConcessionStore

class ConcessionStoreWithImageVH(itemView: View, val displayWidth: Int) : RecyclerView.ViewHolder(itemView) {

    fun init(concessionStore: ConcessionStore, onClickListener: (concessionStore: ConcessionStore) -> Unit) {
        itemView.findViewById<AppCompatTextView>(R.id.tvConcessionStoreName).text = concessionStore.name
        itemView.setOnClickListener { onClickListener(concessionStore) }
        // Visibility is set in both branches because RecyclerView reuses holders, so a row that
        // hid its description earlier must be shown again; isEmpty is also true for null.
        if (TextUtils.isEmpty(concessionStore.description)) {
            itemView.findViewById<AppCompatTextView>(R.id.tvConcessionStoreDescription).visibility = View.GONE
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvConcessionStoreDescription).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tvConcessionStoreDescription).setText(concessionStore.description)
        }

        // The height keeps a 1.3 width-to-height ratio and is truncated: a width of 1080 gives
        // 1080 / 1.3 ≈ 830.77, so 830.
        val height = (displayWidth / 1.3f).toInt()
        val imageUrl = "${concessionStore.imageUrl}?h=$height&w=$displayWidth"
        Glide
                .with(itemView.context)
                .load(imageUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).centerCrop())
                .into(itemView.findViewById<AppCompatImageView>(R.id.ivConcessionStore))
    }
}
