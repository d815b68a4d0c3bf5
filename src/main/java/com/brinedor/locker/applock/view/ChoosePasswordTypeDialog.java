/*
 * Builds a themed dialog from dialog_choose_type_style with an optional title, a message and up to
 * two buttons. Values are set through the chained setters of its Builder and assembled in create.
 * Each setter stores a value and returns the Builder. create reads the stored values when it runs,
 * so setters called afterwards do not change a dialog already built.
 */
package com.brinedor.locker.applock.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

public class ChoosePasswordTypeDialog extends Dialog {
    public ChoosePasswordTypeDialog(Context context) {
        super(context);
    }

    public ChoosePasswordTypeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * A null text, the default, makes create hide the positive button.
         */
        private String positiveText;
        private String negativeText;
        /**
         * The empty default makes create hide the title view. The title must not be null, because
         * create calls equals on it.
         */
        private String title = "";
        /**
         * Because the default is empty rather than null, the message view gets its text and
         * gravity set even if setMessage is never called.
         */
        private String message = "";
        private View customView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private int textColor = Color.BLACK;
        private int messageGravity = Gravity.CENTER_VERTICAL;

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


        /**
         * The listener may be null; the button then shows its text but gets no click handler.
         */
        public Builder setPositiveButton(String positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Inflates a new layout on each call, so each call returns a separate dialog. The title
         * view is hidden when the title is empty and shown with the text otherwise. A button with
         * no text is set to GONE.
         */
        public ChoosePasswordTypeDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the R.style.Dialog theme, whichever constructor a caller would otherwise use.
            final ChoosePasswordTypeDialog dialog = new ChoosePasswordTypeDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_choose_type_style, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            if (title.equals("")) {
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.VISIBLE);
            }

            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The dialog is passed to the listener but not dismissed, so
                                    // the listener must dismiss it to close it.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // With no text the button is GONE, so it takes no space in the layout.
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Same contract as the positive button, with BUTTON_NEGATIVE
                                    // as the which argument.
                                    negativeListener
                                            .onClick(
                                                    dialog,
                                                    DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
                ((TextView) layout.findViewById(R.id.message)).setGravity(messageGravity);
            } else if (customView != null) {
            }
            dialog.setContentView(layout);
            // The dialog is returned without being shown; the caller must call show.
            return dialog;
        }


    }
}
