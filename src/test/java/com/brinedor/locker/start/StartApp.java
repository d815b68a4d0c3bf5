package com.brinedor.locker.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.activity.SplashActivity;
import com.brinedor.lockeryqnn.R;
import com.brinedor.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, as the launcher would: Robolectric builds LockerApplication and the
 * launcher activity from the manifest, the stand-in server is up. The first launch shows the splash
 * and then the first-run guide; the second launch hands over to the home screen. Each screen's
 * visible texts are printed and its picture is saved to target/screens/. Not a test: run it with
 * {@code ./run-tests -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        for (int launch = 1; launch <= 2; launch++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash.getWindow().getDecorView(), "splash" + launch);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
            if (screen instanceof MainActivity) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    show(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
                    dialog.dismiss();
                }
                ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1, false);
                shadowOf(Looper.getMainLooper()).idle();
                show(screen.getWindow().getDecorView(), "MainActivity-page2");
            }
        }
    }

    /** Prints the texts on screen and saves the screen's picture. */
    private static void show(View root, String name) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("[" + name + "] " + String.join(" | ", texts));
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
