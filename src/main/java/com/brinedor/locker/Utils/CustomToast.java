package com.brinedor.locker.Utils;

import android.content.Context;
import android.widget.Toast;

import com.brinedor.lockeryqnn.R;

/**
 * The thank-you toast shown once the store page for rating is up. It is a text toast, because by
 * then the store is in front and Android shows only text toasts for apps in the background.
 */
public class CustomToast {

    private Toast toast;

    public CustomToast(Context context) {
        toast = Toast.makeText(context, R.string.rate_thanks, Toast.LENGTH_LONG);
    }

    public void show() {
        toast.show();
    }
}
