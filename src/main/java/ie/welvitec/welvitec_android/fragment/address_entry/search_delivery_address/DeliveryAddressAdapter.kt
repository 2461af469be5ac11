/*
 * Shows one delivery address row per Place. Each row tap is reported to the listener with the
 * row's position, which the base adapter's caller uses to look up the Place.
 */
package ie.welvitec.welvitec_android.fragment.address_entry.search_delivery_address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter
import ie.welvitec.welvitec_android.model.net.place.Place
import ie.welvitec.welvitec_android.util.RxUtils

class DeliveryAddressAdapter(
    onItemClickListener: BaseRecyclerAdapter.OnItemClickListener,
    data: List<Place>
) :
    BaseRecyclerAdapter<DeliveryAddressVH, Place>(
        onItemClickListener,
        data
    ) {
    override fun doCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DeliveryAddressVH {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_delivery_address, viewGroup, false)
        val deliveryAddressVH = DeliveryAddressVH(view)
        // The position is read when the click happens rather than captured at creation, so it
        // stays correct after rows move. It can be RecyclerView.NO_POSITION (-1) during a layout
        // change.
        RxUtils.click(view, { s: View? -> mOnItemClickListener.onItemClick(deliveryAddressVH.getAdapterPosition()) })
        return deliveryAddressVH
    }
}
