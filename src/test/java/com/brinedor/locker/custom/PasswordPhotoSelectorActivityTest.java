/*
 * Drives the custom-key password flow from style choice to lock screen under Robolectric. A media
 * provider and a bound scanner service feed ten identical PNG images to the photo selector, whose
 * ten grid taps become ten URI strings for the compose screen. Saving there must store number
 * images and open the PIN screen with style id 3, where eight presses set the PIN and password
 * mode 3. A started LockerService then shows the lock window, which must hold ten keys that each
 * draw a picture. Each activity is built from the Intent its predecessor recorded, so the steps
 * only work in this order.
 */
package com.brinedor.locker.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.brinedor.locker.HomeScreen;
import com.brinedor.locker.activity.PasswordDetailActivity;
import com.brinedor.locker.activity.SetPasswordActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.views.LockWindows;
import com.brinedor.locker.theme.views.TLockerView;
import com.brinedor.locker.views.lockpatterns.LockNumberButton;
import com.brinedor.lockeryqnn.R;
import com.brinedor.photoselector.MediaStoreScannerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PasswordPhotoSelectorActivityTest {

    /** The device's media store with ten images. */
    public static class Media extends ContentProvider {
        /**
         * Returning true reports the provider as loaded; it keeps no state.
         */
        public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort order and always returns the same ten
         * rows with ids 1 to 10 in one _ID column, matching the ten stream suppliers the test
         * registers.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            for (int id = 1; id <= 10; id++) {
                cursor.addRow(new Object[]{id});
            }
            return cursor;
        }
        /**
         * The remaining operations write nothing and return null or 0; the flow only reads from
         * this provider.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // Job 3: a style of the password screen asks for ten photos; they are placed in its cells and
    // saved as the ten key pictures, then the PIN is set with that style.
    @Test
    public void tenPhotosBecomeTheKeysOfTheChosenStyle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Theme id and type are stored before any activity is built, so every screen starts from
        // these preference values.
        PrefsHelper.putInt(AppConstants.currentThemeId, 0); // what SplashActivity seeds
        PrefsHelper.putInt(AppConstants.currentThemeType, 1);
        // Registering under the authority "media" makes MediaStore image URIs resolve to the Media
        // provider above.
        Robolectric.setupContentProvider(Media.class, "media");
        // A bindService call for this component then receives the binder of a scanner service
        // created here in the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaStoreScannerService.class),
                Robolectric.setupService(MediaStoreScannerService.class).onBind(null));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One blank 40x30 image is encoded once; all ten ids share its bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        for (int id = 1; id <= 10; id++) {
            // The supplier builds a fresh stream on each open, so the selector and the compose
            // screen can both read EXTERNAL_CONTENT_URI with ids 1 to 10.
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), () -> new ByteArrayInputStream(bytes));
        }

        SetPasswordActivity setPassword = HomeScreen.open(R.id.lin_click_password, SetPasswordActivity.class);
        ListView styles = (ListView) setPassword.findViewById(R.id.list_customer_style);
        // Builds row 1 of the style adapter as a detached view and clicks its thumbnail; that
        // style must ask for ten images.
        styles.getAdapter().getView(1, null, styles).findViewById(R.id.img_thumb).performClick();
        Intent toSelector = shadowOf(setPassword).getNextStartedActivity();
        assertEquals(10, toSelector.getIntExtra("SelectedComposeInfoImageCount", 0));

        final PasswordPhotoSelectorActivity selector =
                Robolectric.buildActivity(PasswordPhotoSelectorActivity.class, toSelector).setup().get();
        final GridView grid = (GridView) selector.findViewById(R.id.grid_photos);
        // The grid fills after the provider query runs, so the main looper is pumped until all ten
        // cells exist.
        waitFor(() -> grid.getChildCount() == 10);
        for (int i = 0; i < 10; i++) {
            // Selects cells 0 to 9, passing each position as its own id.
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        selector.findViewById(R.id.next_btn).performClick();
        Intent toCompose = shadowOf(selector).getNextStartedActivity();
        assertEquals(10, toCompose.getStringArrayListExtra("SelectedImageUriStrings").size());

        final CustomPasswordActivity compose = Robolectric.buildActivity(CustomPasswordActivity.class, toCompose).setup().get();
        // Saving before the compose screen has decoded its bitmaps would have nothing to store, so
        // the test waits for them first.
        waitFor(() -> compose.getImageBitmaps() != null);
        compose.findViewById(R.id.btn_save).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // return it two lines below.
        waitFor(() -> shadowOf(compose).peekNextStartedActivity() != null);
        assertTrue(PasswordThemeManager.getInstance().hasNumberImages());
        Intent toPin = shadowOf(compose).getNextStartedActivity();
        assertEquals(3, toPin.getIntExtra("PASSWORD_STYLE_ID", 0));

        // the PIN set with that style: the lock window (as LockerReceiver starts it at screen-off)
        // draws the pictures on its keys
        View pad = Robolectric.buildActivity(PasswordDetailActivity.class, toPin).setup().get().findViewById(R.id.fra_content);
        // Presses the first LockNumberButton found depth first eight times, with 300 ms of looper
        // time after each press so delayed handling runs before the next one.
        for (int i = 0; i < 8; i++) {
            keys(pad).get(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals(3, PrefsHelper.getInt2(AppConstants.currentPasswordMode, 0));
        // Flags 0 and start id 1; the extra_show_lock flag is what makes the service show the lock
        // window.
        Robolectric.buildService(LockerService.class, new Intent().putExtra("extra_show_lock", true)).create().startCommand(0, 1);
        View lock = LockWindows.lockWindow();
        long now = SystemClock.uptimeMillis();
        // All four events share one timestamp and y = 200; x runs from 5 to five pixels short of
        // the right edge, giving a full-width horizontal swipe.
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 200, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 200, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, lock.getWidth() - 5, 200, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, lock.getWidth() - 5, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(10, keys(lock).size());
        for (LockNumberButton key : keys(lock)) {
            // The assertion relies on the shadow bitmap's description, which gains "Bitmap at"
            // text when a bitmap is drawn onto it, so a key that draws no picture fails.
            Bitmap drawn = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            key.draw(new Canvas(drawn));
            assertTrue(shadowOf(drawn).getDescription().contains("Bitmap at"));
        }
    }

    /**
     * Walks the tree depth first, adding a parent before its children in child order; a view that
     * is not a ViewGroup yields at most itself.
     */
    private static List<LockNumberButton> keys(View view) {
        List<LockNumberButton> keys = new ArrayList<LockNumberButton>();
        if (view instanceof LockNumberButton) {
            keys.add((LockNumberButton) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            keys.addAll(keys(((ViewGroup) view).getChildAt(i)));
        }
        return keys;
    }

    /**
     * Up to 200 rounds, each a 10 ms sleep for background threads and then an idle of posted
     * main-thread work, so about two seconds at most; it stops early once the condition holds, and
     * the final check fails the test if it never does.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
