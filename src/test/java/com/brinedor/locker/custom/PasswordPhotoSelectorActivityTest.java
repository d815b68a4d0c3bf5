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
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.brinedor.locker.activity.SetPasswordActivity;
import com.brinedor.lockeryqnn.R;
import com.brinedor.photoselector.MediaStoreScannerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PasswordPhotoSelectorActivityTest {

    /** The device's media store with ten images. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            for (int id = 1; id <= 10; id++) {
                cursor.addRow(new Object[]{id});
            }
            return cursor;
        }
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
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaStoreScannerService.class),
                Robolectric.setupService(MediaStoreScannerService.class).onBind(null));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        for (int id = 1; id <= 10; id++) {
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), () -> new ByteArrayInputStream(bytes));
        }

        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        ListView styles = (ListView) setPassword.findViewById(R.id.list_customer_style);
        styles.getAdapter().getView(1, null, styles).findViewById(R.id.img_thumb).performClick();
        Intent toSelector = shadowOf(setPassword).getNextStartedActivity();
        assertEquals(10, toSelector.getIntExtra("SelectedComposeInfoImageCount", 0));

        final PasswordPhotoSelectorActivity selector =
                Robolectric.buildActivity(PasswordPhotoSelectorActivity.class, toSelector).setup().get();
        final GridView grid = (GridView) selector.findViewById(R.id.grid_photos);
        waitFor(() -> grid.getChildCount() == 10);
        for (int i = 0; i < 10; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        selector.findViewById(R.id.next_btn).performClick();
        Intent toCompose = shadowOf(selector).getNextStartedActivity();
        assertEquals(10, toCompose.getStringArrayListExtra("SelectedImageUriStrings").size());

        final CustomPasswordActivity compose = Robolectric.buildActivity(CustomPasswordActivity.class, toCompose).setup().get();
        waitFor(() -> compose.getImageBitmaps() != null);
        compose.findViewById(R.id.btn_save).performClick();
        waitFor(() -> shadowOf(compose).peekNextStartedActivity() != null);
        assertTrue(PasswordThemeManager.getInstance().hasNumberImages());
        assertEquals(3, shadowOf(compose).getNextStartedActivity().getIntExtra("PASSWORD_STYLE_ID", 0));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
