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
 * The invitation to set up app lock that the home screen shows: the app-lock title, a line that
 * says what it does, and the "set now" and "not now" buttons the Builder is given.
 */
public class ApplockGuideDialog extends Dialog {

    public ApplockGuideDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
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

        public ApplockGuideDialog create() {
            ApplockGuideDialog dialog = new ApplockGuideDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_style, null);
            ((TextView) layout.findViewById(R.id.title)).setText(R.string.app_lock);
            ((TextView) layout.findViewById(R.id.message)).setText(R.string.please_set_applock);
            CustomStyleDialog.bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            CustomStyleDialog.bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
