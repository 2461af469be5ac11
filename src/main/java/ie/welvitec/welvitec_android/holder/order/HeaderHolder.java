/*
 * Shows a previous order's delivery address, when there is one, and the time it was placed. The
 * two TextViews are injected by ButterKnife, so binding must run before updateHeader.
 */
package ie.welvitec.welvitec_android.holder.order;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeaderHolder {
    @BindView(R.id.dateOrder)
    TextView mDateOrder;


    @BindView(R.id.addressOrdred)
    TextView mAddressOrder;

    View mRootView;

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        this.mRootView = rootView;
    }


    public TextView getDateOrder() {
        return mDateOrder;
    }

    public TextView getAddressOrder() {
        return mAddressOrder;
    }

    public void updateHeader(PreviousOrderDto historyOrder) {
        // A null or empty address hides the view with GONE, so no blank line takes up space.
        if (historyOrder.getDeliveryLocationAddressString() != null
                && !historyOrder.getDeliveryLocationAddressString().isEmpty()) {
            getAddressOrder().setVisibility(View.VISIBLE);
            getAddressOrder().setText(historyOrder.getDeliveryLocationAddressString());
        } else {
            getAddressOrder().setVisibility(View.GONE);
        }

        // The order time is read as epoch milliseconds and formatted in the default locale and
        // time zone; for example, 0 in an English locale on UTC gives 01 Jan, 1970, 00:00.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy, HH:mm");
        Date resultdate = new Date(historyOrder.getTimeOrder());
        getDateOrder().setText(sdf.format(resultdate));
    }


}
