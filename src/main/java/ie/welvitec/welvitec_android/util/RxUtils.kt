package ie.welvitec.welvitec_android.util

import android.view.View
import io.reactivex.functions.Consumer

object RxUtils {

    /**
     * Sends every click on the view to onClick.
     */
    @JvmStatic
    fun click(view: View, onClick: Consumer<View>) {
        // Replaces any click listener already set on the view.
        view.setOnClickListener { onClick.accept(it) }
    }
}
