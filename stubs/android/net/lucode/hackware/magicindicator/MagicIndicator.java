// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), because no registry serves it;
// the app only declares the view, so it is a plain FrameLayout.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MagicIndicator extends FrameLayout {

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
