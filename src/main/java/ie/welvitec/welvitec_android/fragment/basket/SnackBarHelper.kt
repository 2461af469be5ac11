package ie.welvitec.welvitec_android.fragment.basket

import android.content.Context
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import ie.welvitec.welvitec_android.R

class SnackBarHelper {
    companion object {
        private const val MAX_LINES = 5

        /**
         * Shows the whole message and adds an OK button, the only way to close an indefinite
         * snackbar.
         */
        fun setupSnackBar(context: Context, snackbar: Snackbar): Snackbar {
            // The text view is looked up by the Material id; if it is not found, the snackbar
            // keeps its own line limit.
            snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = MAX_LINES
            snackbar.setAction(context.getString(R.string.OK)) { snackbar.dismiss() }
            return snackbar
        }
    }
}
