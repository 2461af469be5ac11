/*
 * Inflates a horizontal row holding the number field and the brand icon. A text watcher sends the
 * whole text through CreditCardUtil.findCardType after every change and shows that brand's icon.
 * getCardNumber strips everything but digits, and isCardNumberValid checks the length and runs the
 * Luhn check on that result.
 */
package ie.welvitec.welvitec_android.view.cardView.creditcardentry.library;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardUtil;

/**
 * Card number entry with the icon of the card brand the digits typed so far point to.
 */
public class CreditCardForm extends LinearLayout {

    private static final int MIN_CARD_NUMBER_LENGTH = 12;
    private static final int MAX_CARD_NUMBER_LENGTH = 19;

    private final EditText mCardNumber;
    private final ImageView mCardTypeIcon;

    public CreditCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout is inflated into this LinearLayout, so the findViewById calls below can find
        // its views.
        inflate(context, R.layout.view_credit_card_form, this);

        mCardNumber = findViewById(R.id.cardNumber);
        mCardTypeIcon = findViewById(R.id.cardTypeIcon);
        mCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is checked after every change, so pasting or deleting also
                // updates the icon. Empty text gives INVALID and its plain card icon.
                mCardTypeIcon.setImageResource(CreditCardUtil.findCardType(s.toString()).frontResource);
            }
        });
    }

    /**
     * The digits typed, without spaces or other separators.
     */
    public String getCardNumber() {
        return mCardNumber.getText().toString().replaceAll("\\D", "");
    }

    /**
     * True for 12 to 19 digits that pass the Luhn check.
     */
    public boolean isCardNumberValid() {
        final String number = getCardNumber();
        // Only 12 to 19 digits are accepted. For example, an 11-digit number is rejected without
        // running the Luhn check.
        if (number.length() < MIN_CARD_NUMBER_LENGTH || number.length() > MAX_CARD_NUMBER_LENGTH) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        // Walks from the rightmost digit and doubles every second digit. For "4111111111111111",
        // the undoubled digits add up to 8, and the doubled ones to 14 + 8 = 22. The total of 30
        // passes.
        for (int i = number.length() - 1; i >= 0; i--) {
            // getCardNumber keeps only digits, so each value here is between 0 and 9.
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    // A doubled digit above 9 has its two digits added together, so 8 doubled is
                    // 16, which becomes 7.
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
