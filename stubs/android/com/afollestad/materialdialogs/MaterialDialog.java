// Stand-in for material-dialogs 0.9's MaterialDialog and its Builder, because 0.9 needs the old
// support library and later versions have another API; called members only, on an AppCompat
// AlertDialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Built on AppCompat's AlertDialog, so the title, message and buttons use the platform alert
 * layout. The material-dialogs MaterialDialog is a plain Dialog that lays out its own
 * Material-styled views.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    private final Builder mBuilder;
    @Nullable
    private View mCustomView;

    protected MaterialDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        if (builder.mTitle != null) {
            setTitle(builder.mTitle);
        }
        if (builder.mContent != null) {
            setMessage(builder.mContent);
        }
        if (builder.mCustomViewLayout != 0) {
            // Inflated now, so getCustomView() works before show().
            mCustomView = LayoutInflater.from(getContext()).inflate(builder.mCustomViewLayout, null);
            if (builder.mWrapCustomViewInScrollView) {
                ScrollView scrollView = new ScrollView(getContext());
                scrollView.addView(mCustomView);
                setView(scrollView);
            } else {
                setView(mCustomView);
            }
        }
        // The click handling is set in onCreate; the null listeners only make the buttons appear.
        if (builder.mPositiveText != null) {
            setButton(BUTTON_POSITIVE, builder.mPositiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.mNegativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.mNegativeText, (DialogInterface.OnClickListener) null);
        }
        setCancelable(builder.mCancelable);
        setOnDismissListener(builder.mDismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces AlertDialog's button handling, which always dismisses, so that
        // autoDismiss(false) keeps the dialog open.
        bindButton(getButton(BUTTON_POSITIVE), DialogAction.POSITIVE, mBuilder.mOnPositive);
        bindButton(getButton(BUTTON_NEGATIVE), DialogAction.NEGATIVE, mBuilder.mOnNegative);
    }

    private void bindButton(@Nullable Button button, DialogAction action,
                            @Nullable SingleButtonCallback callback) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(this, action);
            }
            if (mBuilder.mAutoDismiss) {
                dismiss();
            }
        });
    }

    @Nullable
    public View getCustomView() {
        return mCustomView;
    }

    public static class Builder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mContent;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        @LayoutRes
        private int mCustomViewLayout;
        private boolean mWrapCustomViewInScrollView;
        private SingleButtonCallback mOnPositive;
        private SingleButtonCallback mOnNegative;
        private boolean mCancelable = true;
        private boolean mAutoDismiss = true;
        private DialogInterface.OnDismissListener mDismissListener;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder title(@StringRes int titleRes) {
            return title(mContext.getText(titleRes));
        }

        public Builder title(@NonNull CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder content(@StringRes int contentRes) {
            return content(mContext.getText(contentRes));
        }

        public Builder content(@NonNull CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder positiveText(@StringRes int positiveRes) {
            return positiveText(mContext.getText(positiveRes));
        }

        public Builder positiveText(@NonNull CharSequence message) {
            mPositiveText = message;
            return this;
        }

        public Builder negativeText(@StringRes int negativeRes) {
            return negativeText(mContext.getText(negativeRes));
        }

        public Builder negativeText(@NonNull CharSequence message) {
            mNegativeText = message;
            return this;
        }

        public Builder customView(@LayoutRes int layoutRes, boolean wrapInScrollView) {
            mCustomViewLayout = layoutRes;
            mWrapCustomViewInScrollView = wrapInScrollView;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            mOnPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            mOnNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        // When false, a button press leaves the dialog open; the callback dismisses it itself.
        public Builder autoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return this;
        }

        public Builder dismissListener(@NonNull DialogInterface.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
