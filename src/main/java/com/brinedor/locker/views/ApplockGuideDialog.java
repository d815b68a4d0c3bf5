package com.brinedor.locker.views;

import android.content.Context;

import com.brinedor.lockeryqnn.R;

/**
 * The invitation to set up app lock that the home screen shows: the app-lock title, a line that
 * says what it does, and the "set now" and "not now" buttons the Builder is given.
 */
public class ApplockGuideDialog extends CustomStyleDialog {

    public ApplockGuideDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomStyleDialog.Builder {

        public Builder(Context context) {
            super(context);
            title = context.getString(R.string.app_lock);
            message = context.getString(R.string.please_set_applock);
        }

        @Override
        public ApplockGuideDialog create() {
            return bind(new ApplockGuideDialog(context, R.style.Dialog), R.layout.dialog_custom_style);
        }
    }
}
