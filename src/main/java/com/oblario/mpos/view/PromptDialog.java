/*
 * A dialog with a title, a message and up to two buttons, assembled by its Builder. create
 * inflates dialog_prompt in the myprompt style and wires both buttons through bindButton.
 * GuideDialog shares bindButton, so the rules for hidden buttons and clicks live in one place.
 */
package com.oblario.mpos.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblario.mpos.R;

/**
 * 提示对话框: 标题、内容和一到两个按钮。按钮只回调监听器, 由调用方自己 dismiss。
 */
public class PromptDialog extends Dialog {

    public PromptDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        /**
         * Stays null, which hides the button, unless setPositiveButton is called.
         */
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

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

        public PromptDialog create() {
            // Each create builds a new dialog from the builder's current values.
            final PromptDialog dialog = new PromptDialog(context, R.style.myprompt);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
            ((TextView) layout.findViewById(R.id.prompt_title)).setText(title);
            ((TextView) layout.findViewById(R.id.prompt_message)).setText(message);
            // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener shared by both buttons
            // can tell them apart.
            bindButton(dialog, (Button) layout.findViewById(R.id.prompt_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.prompt_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * 没有文字的按钮隐藏; 没有监听器的按钮只关闭对话框。GuideDialog 也用它。
     */
    static void bindButton(final Dialog dialog, Button button, String text,
                           final DialogInterface.OnClickListener listener, final int which) {
        // Only null hides the button; an empty string still shows a button with no label.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, the dialog stays open until the listener dismisses it. Without
                // one, a tap just closes it.
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
