/*
 * Row holder for the address search list that puts a Place's description into the row's text.
 */
package ie.welvitec.welvitec_android.fragment.address_entry.search_delivery_address

import android.view.View
import ie.welvitec.welvitec_android.databinding.ItemDeliveryAddressBinding
import ie.welvitec.welvitec_android.holder.BaseViewHolder
import ie.welvitec.welvitec_android.model.net.place.Place

class DeliveryAddressVH(itemView: View) : BaseViewHolder(itemView) {

    private val binding = ItemDeliveryAddressBinding.bind(itemView)

    override fun updateView(model: Any?) {
        // A model that is not a Place, or one without a description, sets null, which leaves the
        // row blank.
        binding.tvDeliveryAddress.text = (model as? Place)?.description
    }
}
