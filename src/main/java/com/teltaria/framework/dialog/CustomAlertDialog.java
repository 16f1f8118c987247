/*
 * Builds a centered, fixed-width alert dialog from collected settings. The Builder's setters store
 * texts, listeners and flags. create inflates one of two layouts depending on positiveOnRight,
 * fills the title, message and buttons, and hides each part that has no text. The returned dialog
 * is not shown; the caller calls show. Button taps are forwarded to the stored listeners with the
 * dialog and the button constant, and the dialog is dismissed automatically only when the negative
 * button has no listener.
 */
package com.teltaria.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teltaria.framework.R;
import com.teltaria.framework.common.DisplayUtil;

public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds every option until create. Setters return this so calls can be chained, and nothing
     * reaches a dialog before create runs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private SpannableStringBuilder titleSpannable;
        private SpannableStringBuilder messageSpannable;
        /**
         * Defaults: the positive button sits in the standard layout, the negative button is
         * visible, and outside touches cancel the dialog.
         */
        private boolean positiveOnRight = false;
        private boolean negativeVisible = true;
        private boolean cancelableOnTouchOutside = true;
        private String positiveText;
        /**
         * Color resource ids, where 0 means the layout's own text color is kept.
         */
        private int positiveColor;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private int negativeColor;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;

        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(SpannableStringBuilder messageSpannable) {
            this.messageSpannable = messageSpannable;
            return this;
        }

        /**
         * Set the positive button text and its listener
         */
        public Builder setPositiveButton(String positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button text and its listener
         */
        public Builder setNegativeButton(String negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveOnRight(Boolean positiveOnRight) {
            this.positiveOnRight = positiveOnRight;
            return this;
        }

        public Builder setNegativeVisible(boolean negativeVisible) {
            this.negativeVisible = negativeVisible;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public CustomAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.RalvalorAlertDialog);
            View alertDialogView;
            // positiveOnRight only picks the layout resource, so both layouts must contain the
            // same view ids that are looked up below.
            if (positiveOnRight) {
                alertDialogView = inflater.inflate(
                        R.layout.zq_alert_dialog_positive_right_view, null);
            } else {
                alertDialogView = inflater.inflate(R.layout.zq_alert_dialog_view, null);
            }

            // set the dialog title
            TextView titleTv = alertDialogView
                    .findViewById(R.id.zq_alert_dialog_text);
            // A plain title takes precedence over a spannable one. With neither, the title view is
            // set to GONE so it takes no space.
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            } else {
                if (!TextUtils.isEmpty(titleSpannable)) {
                    titleTv.setText(titleSpannable);
                } else {
                    titleTv.setVisibility(View.GONE);
                }
            }

            // set message
            TextView messageTv = alertDialogView.findViewById(R.id.zq_alert_dialog_message);
            if (!TextUtils.isEmpty(message)) {
                messageTv.setText(message);
            } else {
                // A spannable message gets LinkMovementMethod so that ClickableSpans in it react
                // to taps; a plain message string does not.
                if (!TextUtils.isEmpty(messageSpannable)) {
                    messageTv.setText(messageSpannable);
                    messageTv.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    messageTv.setVisibility(View.GONE);
                }
            }

            // set the confirm button
            Button positiveButton = alertDialogView
                    .findViewById(R.id.zq_alert_dialog_positive_btn);
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            if (positiveColor != 0) {
                positiveButton.setTextColor(context.getResources().getColor(positiveColor));
            }
            // The positive tap only calls the listener. With no listener the tap does nothing and
            // the dialog stays open, so listeners must dismiss it themselves.
            positiveButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            // set the cancel button
            Button negativeButton = alertDialogView
                    .findViewById(R.id.zq_alert_dialog_negative_btn);
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            if (negativeColor != 0) {
                negativeButton.setTextColor(context.getResources().getColor(negativeColor));
            }
            // Without a listener the negative button just dismisses the dialog; with one,
            // dismissing is left to the listener.
            negativeButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (null != negativeListener) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                }
            });
            // Runs after the text check and overrides it. With negativeVisible left true, an empty
            // negativeText still ends up visible with whatever text the layout gives it. Setting
            // it false hides the button whatever its text.
            negativeButton.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);

            // add a content view
            dialog.setContentView(alertDialogView);

            // set window params
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            // The window is centered, and its width is fixed at 280 dp converted to pixels by
            // DisplayUtil. The height keeps the window's own setting.
            attrs.gravity = Gravity.CENTER;
            attrs.width = DisplayUtil.dpToPx(280);
            dialog.getWindow().setAttributes(attrs);

            // Applies the outside-touch flag; LaunchActivity passes false.
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);

            return dialog;
        }
    }
}
