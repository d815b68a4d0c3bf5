/*
 * Forwards call-state notifications to CallShowController: an observer receives Integer codes from
 * an Observable and starts or stops the call show. The Context is held in a static field, so it is
 * shared by all instances and replaced by each new constructor call. callObserver has to be
 * registered with an Observable by other code before it sees any events.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.util.Log;

import com.brinedor.locker.Utils.CallShowController;

import java.util.Observable;
import java.util.Observer;

public class ThemeReflectManager {
    private static Context context;

    private String callShowViewClass = "com.brinedor.callshow.theme.CallShowView";
    private String pendingNumber = "";
    private String pendingName = "";

    public ThemeReflectManager(Context context) {
        ThemeReflectManager.context = context;
    }

    CallShowObserver callObserver = new CallShowObserver();

    private void onCallStarted() {
        CallShowController.startCallShow(context);
    }

    /**
     * Exceptions from stopping are swallowed, so an end signal with no running call show has no
     * effect.
     */
    private void onCallEnded() {
        try {
            CallShowController.stopCallShow(context);
        } catch (Exception e) {
        }
    }

    public class CallShowObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            Log.v("CallShowManager", "CallShowManagercallObserver:" + data);

            // Anything other than an Integer, and any code other than 2 (start) or 1 (end), is
            // ignored.
            if (data == null || !(data instanceof Integer))
                return;
            Integer res = (Integer) data;
            int code = res.intValue();
            if (code == 2) {
                onCallStarted();
            } else if (code == 1) {
                onCallEnded();
            }
        }
    }

}
