package com.brinedor.adbuttonlib;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.brinedor.adbuttonlib.model.FotoAdStrategy;

/**
 * The one group of ad buttons of the app (the home pages share it): each button is registered
 * under its slot, filled from the strategy, and a tap on one hands its link to the listener.
 */
public class TAdButtonGroup {

    /** Opens the link of a tapped button. */
    public interface a {
        void a(String urlkey);
    }

    private static TAdButtonGroup instance = null;

    private final SparseArray<TAdButton> buttons = new SparseArray<TAdButton>();
    private Activity hostActivity;
    private a listener;
    private boolean resumed = false;

    private TAdButtonGroup() {
    }

    public static synchronized TAdButtonGroup a(Context context) {
        if (instance == null) {
            instance = new TAdButtonGroup();
        }
        return instance;
    }

    /** The activity the buttons are shown in. */
    public void a(Activity activity) {
        hostActivity = activity;
    }

    /** Registers a button under its slot; a later button of the same slot replaces it. */
    public void a(TAdButton button, int slot) {
        buttons.put(slot, button);
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Called by a tapped button with its link; the link opens only while the pages are shown. */
    void b(String url) {
        if (resumed && listener != null) {
            listener.a(url);
        }
    }

    /** The pages are shown again. */
    public void c() {
        resumed = true;
    }

    /** The pages left the foreground. */
    public void d() {
        resumed = false;
    }

    /** Fills every registered button with the ad the strategy gives its slot. */
    public void e() {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.valueAt(i).a(FotoAdStrategy.getButtonAd(buttons.keyAt(i)));
        }
    }
}
