/*
 * A dialog with an image, a message and up to two buttons, assembled by its Builder. The builder
 * only stores values. create inflates dialog_guide in the myprompt style, fills the views and
 * hands each button to PromptDialog.bindButton. A button without text is therefore hidden, and a
 * button without a listener just closes the dialog.
 */
package com.oblario.mpos.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;

/**
 * 首页引导对话框: 一张引导图、一段说明和两个按钮。
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        /**
         * A drawable resource id; it stays 0 when setImg is never called.
         */
        private int img;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImg(int img) {
            this.img = img;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Leaving the text null hides this button when create runs.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public GuideDialog create() {
            // Each call builds a new dialog, so repeated create calls give separate dialogs that
            // share the builder's values.
            GuideDialog dialog = new GuideDialog(context, R.style.myprompt);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_guide, null);
            ((ImageView) layout.findViewById(R.id.guide_img)).setImageResource(img);
            ((TextView) layout.findViewById(R.id.guide_message)).setText(message);
            // The dialog is passed along so button listeners receive it and can dismiss it.
            PromptDialog.bindButton(dialog, (Button) layout.findViewById(R.id.guide_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            PromptDialog.bindButton(dialog, (Button) layout.findViewById(R.id.guide_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
