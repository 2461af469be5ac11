/*
 * Shows payment accounts as rows of item_list_wallet. The rows live in BaseRecyclerAdapter's
 * mData, and the fragment replaces them all through swapData. doCreateViewHolder sends row taps
 * and delete taps to the listener as the holder's adapter position. WalletViewHolder fills each
 * row's name, icon and delete button from a PaymentAccountServerModel.
 */
package ie.welvitec.welvitec_android.features.wallet.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter
import ie.welvitec.welvitec_android.databinding.ItemListWalletBinding
import ie.welvitec.welvitec_android.holder.BaseViewHolder
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.util.IconUtil
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardUtil

/**
 * Rows of item_list_wallet; only cards can be deleted.
 */
class WalletAdapter(private val listener: WalletAdapterListener) :
    BaseRecyclerAdapter<WalletAdapter.WalletViewHolder, PaymentAccountServerModel>(listener, ArrayList()) {

    /**
     * The same listener is given to BaseRecyclerAdapter and receives both row taps and delete
     * taps.
     */
    interface WalletAdapterListener : OnItemClickListener {
        fun deleteCard(position: Int)
    }

    /**
     * Clears and refills the adapter's own list, so later changes to the caller's list are not
     * seen. notifyDataSetChanged redraws every row.
     */
    fun swapData(data: List<PaymentAccountServerModel>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun doCreateViewHolder(viewGroup: ViewGroup, viewType: Int): WalletViewHolder {
        val binding = ItemListWalletBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        val holder = WalletViewHolder(binding)
        // The position is read at click time, so it stays right after the list changes.
        binding.groupForClick.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
        // Only the position is passed on; the listener looks up the account.
        binding.deleteCard.setOnClickListener { listener.deleteCard(holder.adapterPosition) }
        return holder
    }

    class WalletViewHolder(private val binding: ItemListWalletBinding) : BaseViewHolder(binding.root) {

        override fun updateView(model: Any?) {
            // A model of any other type leaves the row as it was.
            val account = model as? PaymentAccountServerModel ?: return
            // Cash accounts show the localized word, all others their description.
            binding.cardName.text = if (account.isCash) mContext.getString(R.string.cash) else account.description
            // Cards show their brand, other accounts the icon of their kind.
            binding.icCard.setImageResource(
                if (!account.bin.isNullOrEmpty()) CreditCardUtil.findCardType(account.bin).frontResource
                else IconUtil.getIconBaseOnPaymentAccountType(account.paymentAccountType)
            )
            // GONE keeps no space for the button on rows that are not cards.
            binding.deleteCard.visibility = if (account.isCard) View.VISIBLE else View.GONE
        }
    }
}
