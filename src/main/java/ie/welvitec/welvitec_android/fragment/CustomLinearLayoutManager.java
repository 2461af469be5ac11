/*
 * A LinearLayoutManager built from a context alone, adding nothing to its base class.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
