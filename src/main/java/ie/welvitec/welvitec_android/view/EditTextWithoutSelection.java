package ie.welvitec.welvitec_android.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field whose cursor always stays at the end of the text: nothing can be selected, and
 * typing or deleting happens only at the end.
 */
public class EditTextWithoutSelection extends AppCompatEditText {

    public EditTextWithoutSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No long press, so no selection menu or handles appear.
        setLongClickable(false);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Called from the superclass constructor too, before the text exists
        final Editable text = getText();
        // Any other cursor or range is moved to the end; setSelection calls this again, which then
        // reaches super.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
