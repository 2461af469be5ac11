/*
 * A list with a fixed layout: position 0 is the header, then one row per previous order, then one
 * row per restaurant. Each setter replaces its list and redraws everything. Previous orders and
 * restaurants share one row holder and layout, and onBindViewHolder chooses the bind overload by
 * position. Click lambdas are reattached on every bind, so a recycled row always reports its
 * current item.
 */
package ie.welvitec.welvitec_android.fragment.restaurans

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.databinding.ItemHeaderRestaurantsBinding
import ie.welvitec.welvitec_android.util.CurrencyUtil

/**
 * A header row that shows an error or the lack of results, the recent orders, then the
 * restaurants.
 */
class RestaurantsAdapter(
    private val onRestaurantClick: (Restaurant) -> Unit,
    private val onPreviousOrderClick: (PreviousOrderDto) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When null the header hides its error group; when set it is shown as the header text.
     */
    private var message: String? = null
    private var previousOrders: List<PreviousOrderDto> = emptyList()
    private var restaurants: List<Restaurant> = emptyList()

    /**
     * message, when not null, is shown in the header.
     */
    fun setRestaurants(restaurants: List<Restaurant>, message: String?) {
        this.restaurants = restaurants
        this.message = message
        notifyDataSetChanged()
    }

    fun setPreviousOrders(previousOrders: List<PreviousOrderDto>) {
        this.previousOrders = previousOrders
        notifyDataSetChanged()
    }

    /**
     * Never below 1, so the header exists even with both lists empty. For example, 2 orders and 3
     * restaurants give 6 rows.
     */
    override fun getItemCount() = 1 + previousOrders.size + restaurants.size

    /**
     * With 2 orders, positions 1 and 2 are orders and position 3 onward are restaurants.
     */
    override fun getItemViewType(position: Int) = when {
        position == 0 -> TYPE_HEADER
        position <= previousOrders.size -> TYPE_PREVIOUS_ORDER
        else -> TYPE_RESTAURANT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_HEADER) {
            return HeaderVH(ItemHeaderRestaurantsBinding.inflate(inflater, parent, false))
        }
        // Order and restaurant rows use the same layout, so any non-header type gets a RowVH.
        return RowVH(inflater.inflate(R.layout.item_restaurant, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderVH -> holder.bind(message)
            is RowVH -> if (position <= previousOrders.size) {
                // position - 1 skips the header. For restaurants the order count is also
                // subtracted, so with 2 orders position 3 maps to restaurants[0].
                holder.bind(previousOrders[position - 1])
            } else {
                holder.bind(restaurants[position - 1 - previousOrders.size])
            }
        }
    }

    private class HeaderVH(private val binding: ItemHeaderRestaurantsBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(message: String?) {
            // Only visibility depends on the message, and a null message leaves the text empty.
            binding.groupErrorText.visibility = if (message == null) View.GONE else View.VISIBLE
            binding.errorRestaurantText.text = message
        }
    }

    private inner class RowVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.tvRestaurantName)
        private val description: TextView = itemView.findViewById(R.id.tvRestaurantDescription)
        private val status: TextView = itemView.findViewById(R.id.tvRestaurantStatus)

        fun bind(restaurant: Restaurant) {
            name.text = restaurant.name
            description.text = restaurant.address
            // The status shows unless the flag is exactly true, so a null flag also shows it.
            status.visibility = if (restaurant.isOpenedAndActive == true) View.GONE else View.VISIBLE
            // Reattached on each bind so a recycled row does not keep the previous item's click.
            itemView.setOnClickListener { onRestaurantClick(restaurant) }
        }

        fun bind(previousOrder: PreviousOrderDto) {
            name.text = previousOrder.restaurantName
            // Each order is formatted with its own currency code, not a shared one.
            val totalPrice = CurrencyUtil.Formatter.priceForCode(previousOrder.isoCurrency).format(previousOrder.totalAmount)
            description.text = itemView.context.getString(R.string.Recent_order_X, totalPrice)
            // Hidden explicitly, because a recycled row may have shown it for a closed restaurant.
            status.visibility = View.GONE
            itemView.setOnClickListener { onPreviousOrderClick(previousOrder) }
        }
    }

    companion object {
        /**
         * Header is 0, previous orders 1, restaurants 2.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_PREVIOUS_ORDER = 1
        private const val TYPE_RESTAURANT = 2
    }
}
