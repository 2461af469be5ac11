/*
 * Fills the footer views below a previous order's item list: the total price, the payment label,
 * the rating radio group and the reorder button. The view fields are injected by ButterKnife, so
 * binding must happen before any update, and setCurrency must come before setTotalPrice because
 * the stored ISO code picks the formatter. updateScreen detaches the rating listener while it
 * restores a saved rating, then attaches the new one.
 */
package ie.welvitec.welvitec_android.holder.order;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto;
import ie.welvitec.welvitec_android.fragment.OrderFragment;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;

/**
 *
 * handles all the views below list in order screen
 */
public class FooterHolder {
    /**
     * Payment account type that is always labelled Google Pay, whatever its stored description
     * says.
     */
    private static final int GOOGLE_PAY_TYPE = 4;
    private static final String GOOGLE_PAY = "Google Pay";
    private static final String PAY_BUTTON_CARD = "PayButton";

    @BindView(R.id.reorder)
    Button mButtonReorder;

    @BindView(R.id.totalPrice)
    TextView totalPrice;

    @BindView(R.id.radioGroupSmile)
    RadioGroup mRadioGroupSmile;
    @BindView(R.id.cardName)
    TextView mCardName;

    View mRootView;
    /**
     * Null until setCurrency is called; CurrencyUtil uses it to choose the price format.
     */
    private String mIsoCurrencyCode;

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        this.mRootView = rootView;
    }

    public void setCurrency(String currencyCodeIso) {
        this.mIsoCurrencyCode = currencyCodeIso;
    }

    public RadioGroup getRadioGroupSmile() {
        return mRadioGroupSmile;
    }

    public TextView getTotalPrice() {
        return totalPrice;
    }

    public TextView getCardName() {
        return mCardName;
    }

    public void setTotalPrice(double price) {
        NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(mIsoCurrencyCode);
        getTotalPrice().setText(formatter.format(price));
    }

    /**
     * Keeps the stored description unless the account type is 4 or the description contains
     * PayButton; either case shows Google Pay. For example, type 4 with description Visa 1234
     * shows Google Pay. The null check keeps a missing type from being unboxed.
     */
    private String changeGooglePayDescriptionIfNeeded(PreviousOrderDto order) {
        String cardName = order.getPaymentAccountDescription();
        Integer paymentAccountType = order.getPaymentAccountType();
        if(paymentAccountType != null && paymentAccountType == GOOGLE_PAY_TYPE) {
            cardName = GOOGLE_PAY;
        } else if(cardName.contains(PAY_BUTTON_CARD)) {
            cardName = GOOGLE_PAY;
        }
        return cardName;
    }

    public void updateScreen(PreviousOrderDto item,
                             OrderFragment.SmileRadioButtonListener listener,
                             OrderFragment.ReorderClickListener reorderClickListener) {

        mButtonReorder.setOnClickListener(reorderClickListener);

        setTotalPrice(item.getTotalAmount());
        getCardName().setText(changeGooglePayDescriptionIfNeeded(item));

        if (item.getUserRating() != null) {

            // Clearing the listener first stops the check calls below from reporting the restored
            // rating as a new user choice.
            getRadioGroupSmile().setOnCheckedChangeListener(null);

            // Ratings 0, 1 and 2 map to sad, neutral and happy; any other value leaves the group's
            // selection unchanged.
            switch (item.getUserRating()) {
                case 0:
                    getRadioGroupSmile().check(R.id.radioSad);
                    break;
                case 1:
                    getRadioGroupSmile().check(R.id.radioNeutral);
                    break;
                case 2:
                    getRadioGroupSmile().check(R.id.radioHappy);
                    break;

            }
        }
        // Runs whether or not a rating was restored, so later user taps always reach the listener.
        getRadioGroupSmile().setOnCheckedChangeListener(listener);

    }

    public void setVisibleReorderButton(boolean show) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        mButtonReorder.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
