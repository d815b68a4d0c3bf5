package com.brinedor.locker.views;

import android.content.Context;

import com.brinedor.lockeryqnn.R;

/**
 * The larger twin of CustomStyleDialog: a message without a title over up to two buttons, each
 * shown only when the Builder was given its text.
 */
public class CustomStyleBigDialog extends CustomStyleDialog {

    public CustomStyleBigDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomStyleDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomStyleBigDialog create() {
            return bind(new CustomStyleBigDialog(context, R.style.Dialog), R.layout.dialog_custom_style_big);
        }
    }
}
