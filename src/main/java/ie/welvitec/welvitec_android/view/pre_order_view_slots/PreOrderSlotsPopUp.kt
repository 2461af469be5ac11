/*
 * Builds an AlertDialog that holds a RecyclerView over the PreOrderManager's slots, and create()
 * must be called before show(). The context and lifecycle are held weakly. Once built, the pop-up
 * observes the lifecycle and dismisses itself on ON_DESTROY. A click on a slot that isn't full
 * dismisses the dialog and then passes the slot to the listener.
 */
package ie.welvitec.welvitec_android.view.pre_order_view_slots

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.databinding.PreOrderItemSlotBinding
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.view.PreOrderManager
import java.lang.ref.WeakReference

/**
 * Lists the pre-order slots to choose from; the chosen one is ticked and full ones can't be
 * chosen. Dismissed when the lifecycle it was given ends.
 */
class PreOrderSlotsPopUp(
    private val context: WeakReference<Context>,
    private val lifecycle: WeakReference<Lifecycle>
) : LifecycleEventObserver {

    fun interface OnSlotSelectedListener {
        fun onSlotSelected(slot: DeliverySlot)
    }

    private var dialog: AlertDialog? = null

    private var adapter: SlotsAdapter? = null

    /**
     * Builds the pop-up over the manager's slots; call show() to open it.
     */
    fun create(preOrderManager: PreOrderManager, listener: OnSlotSelectedListener): PreOrderSlotsPopUp {
        // Drops any earlier dialog and adapter, so calling create again leaves no older dialog
        // open.
        makePopUpDismiss()
        // Once the context is gone, the dialog stays null, so show() does nothing.
        val context = context.get() ?: return this
        val slotsAdapter = SlotsAdapter(preOrderManager) { slot ->
            makePopUpDismiss()
            // The pop-up is dismissed first, so the listener already sees isShowing() as false.
            listener.onSlotSelected(slot)
        }
        val recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = slotsAdapter
        }
        // Kept so that notifyDataHasChanged can redraw this adapter later.
        adapter = slotsAdapter
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.Choose_pre_order_time)
            .setView(recyclerView)
            .create()
        // Without this, the dialog would outlive a destroyed screen.
        lifecycle.get()?.addObserver(this)
        return this
    }

    fun show() {
        dialog?.show()
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun notifyDataHasChanged() {
        // The adapter reads the manager's list on every bind, so this picks up a replaced
        // deliverySlots list. It does nothing after a dismiss.
        adapter?.notifyDataSetChanged()
    }

    fun makePopUpDismiss() {
        dialog?.dismiss()
        // With both cleared, show() and notifyDataHasChanged do nothing until create is called
        // again.
        dialog = null
        adapter = null
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            makePopUpDismiss()
            // Stops observing, so the ended lifecycle no longer holds this pop-up.
            source.lifecycle.removeObserver(this)
        }
    }

    private class SlotsAdapter(
        private val preOrderManager: PreOrderManager,
        private val onSlotClick: (DeliverySlot) -> Unit
    ) : RecyclerView.Adapter<SlotViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            SlotViewHolder(PreOrderItemSlotBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: SlotViewHolder, position: Int) {
            // Reads the manager's current list, the same one that getItemCount measures.
            val slot = preOrderManager.deliverySlots[position]
            with(holder.binding) {
                // A full slot shows its label inside the Pre_order_slot_full string.
                preOrderSlot.text = if (slot.isFull) root.context.getString(R.string.Pre_order_slot_full, slot.label) else slot.label
                // The tick follows the key kept in the Basket, not the slot that was last clicked.
                iconTick.visibility = if (slot.key == Basket.getInstance().preOrderKey) View.VISIBLE else View.INVISIBLE
                root.isEnabled = !slot.isFull
                root.alpha = if (slot.isFull) DISABLED_ALPHA else 1f
                // Setting null for a full slot stops a recycled row from keeping an earlier slot's
                // click handler.
                root.setOnClickListener(if (slot.isFull) null else View.OnClickListener { onSlotClick(slot) })
            }
        }

        override fun getItemCount() = preOrderManager.deliverySlots.size
    }

    private class SlotViewHolder(val binding: PreOrderItemSlotBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Makes full slots look faded next to the fully opaque rows.
         */
        private const val DISABLED_ALPHA = 0.4f
    }
}
