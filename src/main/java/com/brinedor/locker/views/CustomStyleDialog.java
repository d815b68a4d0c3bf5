/*
 * Builds dialogs from a layout: the Builder collects texts and listeners, and create, or a
 * subclass's create, passes a new dialog and a layout id to bind, which fills the views and sets
 * the layout as content. Buttons without text are hidden; the others forward taps to their
 * listener.
 */
package com.brinedor.locker.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

/**
 * The app's own alert: a title, a message and up to two buttons. A button shows only when the
 * Builder was given its text; a tap hands the dialog and the button's which to its listener.
 */
public class CustomStyleDialog extends Dialog {

    public CustomStyleDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Protected so subclass builders can preset them, as ApplockGuideDialog does with its
         * title and message.
         */
        protected Context context;
        protected String title;
        protected String message;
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

        /**
         * Each call inflates a new layout and binds a new dialog from the builder's current
         * values.
         */
        public CustomStyleDialog create() {
            return bind(new CustomStyleDialog(context, R.style.Dialog), R.layout.dialog_custom_style);
        }

        /** Fills the dialog with the layout's title (where it has one), message and buttons. */
        protected <D extends Dialog> D bind(D dialog, int layoutId) {
            // Inflated without a parent so it becomes the dialog's content root; the layout needs
            // message, positiveButton and negativeButton views, while title may be absent.
            View layout = LayoutInflater.from(context).inflate(layoutId, null);
            TextView titleView = (TextView) layout.findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(title);
            }
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            // BUTTON_POSITIVE and BUTTON_NEGATIVE are the which values the listeners receive.
            bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }
    }

    private static void bindButton(final Dialog dialog, Button button, String text,
                           final DialogInterface.OnClickListener listener, final int which) {
        // Only a null text hides the button, with GONE so it takes no space; an empty string still
        // shows it.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses the dialog; the listener receives the dialog so it can do
                // that.
                listener.onClick(dialog, which);
            }
        });
    }
}
