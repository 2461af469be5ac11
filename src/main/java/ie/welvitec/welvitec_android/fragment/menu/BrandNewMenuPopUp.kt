package ie.welvitec.welvitec_android.fragment.menu

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import ie.welvitec.welvitec_android.R
import java.lang.ref.WeakReference

/**
 * Tells the user that the restaurant now serves a new menu, which the basket's items don't belong
 * to; OK runs the given action. Dismissed when the lifecycle it was given ends.
 */
class BrandNewMenuPopUp(
    private val context: WeakReference<Context>,
    private val lifecycle: WeakReference<Lifecycle>
) : LifecycleEventObserver {

    fun interface OnConfirmListener {
        fun onConfirm()
    }

    private var dialog: AlertDialog? = null

    fun create(onConfirm: OnConfirmListener): BrandNewMenuPopUp {
        // With the context gone no dialog is built, and show() then does nothing.
        val context = context.get() ?: return this
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.New_menu)
            .setMessage(R.string.New_menu_basket_emptied)
            .setCancelable(false)
            .setPositiveButton(R.string.OK) { _, _ -> onConfirm.onConfirm() }
            .create()
        // Observing the lifecycle lets ON_DESTROY dismiss the dialog before its window goes.
        lifecycle.get()?.addObserver(this)
        return this
    }

    fun show() {
        dialog?.show()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dialog?.dismiss()
            // Unregistered once the lifecycle ends, so it is never called again.
            source.lifecycle.removeObserver(this)
        }
    }
}
