/*
 * Drives the local wallpaper flow end to end: a 400x300 blue PNG is written to the cache and
 * returned as the selector's pick result, the crop screen the selector then starts rotates and
 * saves it, and its result goes back to the selector. The test then waits for the success toast
 * and checks the size and aspect of the saved wallpaper file.
 */
package com.brinedor.locker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.view.crop.SquareImageCropActivity;
import com.brinedor.lockeryqnn.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalWallpaperSelectorActivityTest {

    @Test
    public void pickedPhotoRotatedAndCroppedTo9by16BecomesTheWallpaper() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap landscape = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        landscape.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        landscape.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        LocalWallpaperSelectorActivity selector =
                Robolectric.buildActivity(LocalWallpaperSelectorActivity.class).setup().get();
        ShadowActivity shadowSelector = shadowOf(selector);
        // The selector asks for a photo as soon as it is set up.
        Intent pick = shadowSelector.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowSelector.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropIntent = shadowSelector.getNextStartedActivityForResult().intent;
        SquareImageCropActivity crop = Robolectric.buildActivity(SquareImageCropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.btn_rotate).performClick();
        crop.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        shadowSelector.receiveResult(cropIntent, Activity.RESULT_OK, null);
        String applied = selector.getString(R.string.successful_use_theme);
        // Polls up to 100 times with 50 ms sleeps, about 5 s, idling the main looper each round so
        // work posted back to it runs; it stops once the success toast shows.
        for (int i = 0; i < 100 && !applied.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(applied, ShadowToast.getTextOfLatestToast());
        assertTrue(selector.isFinishing());

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the dimensions into the options, with no pixels.
        BitmapFactory.decodeFile(ThemeFileUtil.getCacheDir().getPath() + "/wallpaper.jpg", bounds);
        // Turned upright, the photo's whole height (400) fits the 9:16 frame.
        assertEquals(400, bounds.outHeight);
        // Height 400 in 9:16 gives width 225, and 225 / 400 = 0.5625; the 0.01 tolerance allows
        // for rounding.
        assertEquals(9f / 16f, (float) bounds.outWidth / bounds.outHeight, 0.01f);
    }
}
