/*
 * Exercises the album-template flow from theme to saved wallpaper. A bundled theme's use button
 * opens a photo picker that refuses to continue until the template's photo count is chosen. The
 * compose screen reads the EXIF date and GPS tags of generated JPEGs, shows the looked-up place,
 * lets template text be edited by taps given in design units, and on save writes the wallpaper
 * file, stores the theme id and broadcasts the theme-use action. A third path starts from an
 * online wallpaper whose image is placed in the image loader's disk cache. Native graphics mode
 * gives real JPEG encoding and decoding for these files.
 */
package com.brinedor.locker.obrora;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.custom.PasswordPhotoSelectorActivityTest;
import com.brinedor.locker.obrora.activity.AlbumsComposeActivity;
import com.brinedor.locker.obrora.activity.AlbumsPhotoSelectorActivity;
import com.brinedor.locker.theme.ThemeDetailsActivity;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.ThemeInfoParser;
import com.brinedor.locker.wallpaper.WallpaperImageShowActivity;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.lockeryqnn.R;
import com.brinedor.photoselector.MediaStoreScannerService;
import com.brinedor.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrora.imaging.LibraryTemplate;
import com.obrora.view.TDecorateInfosLayerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The album jobs (issue 13); the place comes from the stand-in server's reverse geocoding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumsTest {

    /**
     * Started once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // Job 1: "make" on a bundled album theme asks for its template's two photos, no fewer.
    @Test
    public void pickerTakesTheTemplatesPhotoCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reuses the ten-row Media provider and the scanner binding from the password test, so the
        // grid has more than two cells; no image streams are registered here.
        Robolectric.setupContentProvider(PasswordPhotoSelectorActivityTest.Media.class, "media");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaStoreScannerService.class),
                Robolectric.setupService(MediaStoreScannerService.class).onBind(null));
        // The theme info comes from the bundled asset theme_118/conf.json, whose template takes
        // two photos.
        Intent details = new Intent(app, ThemeDetailsActivity.class)
                .putExtra("ThemeInfo", ThemeInfoParser.loadThemeFromAssets("theme_118/conf.json"));
        ThemeDetailsActivity theme = Robolectric.buildActivity(ThemeDetailsActivity.class, details).setup().get();
        theme.findViewById(R.id.use_it).performClick();
        Intent toSelector = shadowOf(theme).getNextStartedActivity();
        assertEquals(2, toSelector.getIntExtra("SelectedComposeInfoImageCount", 0));

        AlbumsPhotoSelectorActivity selector = Robolectric.buildActivity(AlbumsPhotoSelectorActivity.class, toSelector).setup().get();
        final GridView grid = (GridView) selector.findViewById(R.id.grid_photos);
        // Waits for more than two cells so that two distinct ones can be picked.
        waitFor(() -> grid.getChildCount() > 2);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // With one of two photos selected, next must start nothing.
        selector.findViewById(R.id.next_btn).performClick();
        assertNull(shadowOf(selector).getNextStartedActivity());
        // Selecting a second photo meets the count, so next now opens the compose screen with two
        // URIs and theme id 118.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        selector.findViewById(R.id.next_btn).performClick();
        Intent toCompose = shadowOf(selector).getNextStartedActivity();
        assertEquals(AlbumsComposeActivity.class.getName(), toCompose.getComponent().getClassName());
        assertEquals(2, toCompose.getStringArrayListExtra("SelectedImageUriStrings").size());
        assertEquals(118, toCompose.getIntExtra("SelectedThemeInfoId", 0));
    }

    // Job 2: two photos in theme 118; the first was taken in Paris on 14 July 2014. The city is
    // edited, then the compose is saved as the theme's wallpaper and the theme is made current.
    @Test
    public void composeStampsPlaceAndDateAndAppliesTheTheme() throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        // Passed as file URI strings; only the first file carries EXIF tags.
        uris.add(Uri.fromFile(photo("paris.jpg", true)).toString());
        uris.add(Uri.fromFile(photo("plain.jpg", false)).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumsComposeActivity.class)
                .putStringArrayListExtra("SelectedImageUriStrings", uris).putExtra("SelectedThemeInfoId", 118);
        final AlbumsComposeActivity activity = Robolectric.buildActivity(AlbumsComposeActivity.class, intent).setup().get();
        waitFor(() -> activity.getBitmaps() != null);
        // The decorations layer is found by position, as child index 2 of composeFrameLayout, so a
        // change in child order breaks this lookup.
        final TDecorateInfosLayerView decorations =
                (TDecorateInfosLayerView) ((ViewGroup) activity.findViewById(R.id.composeFrameLayout)).getChildAt(2);
        // The place arrives after the GPS lookup completes, so the test polls for the city.
        waitFor(() -> "Paris".equals(decorations.getPlaceCity()));
        assertEquals("France", decorations.getPlaceCountry());

        EditText editor = (EditText) activity.findViewById(R.id.textEditor);
        // The EXIF DateTime text "yyyy:MM:dd HH:mm:ss" must appear in the editor as "yyyy.MM.dd".
        tap(decorations, 250, 456); // the template's date text
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textEditorBar).getVisibility());
        assertEquals("2014.07.14", editor.getText().toString());
        // Tapping the city text loads it into the same editor; the modify button then writes the
        // edited text back into the layer.
        tap(decorations, 95, 451); // its city text
        editor.setText("Lyon");
        activity.findViewById(R.id.textModifyButton).performClick();
        assertEquals("Lyon", decorations.getPlaceCity());

        // Saving finishes the activity after its work completes, so the test waits for isFinishing
        // before checking the result.
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default -1 cannot be mistaken for a stored id, so this proves 118 was written.
        assertEquals(118, PrefsHelper.getInt2(AppConstants.currentThemeId, -1));
        assertTrue(new File(ThemeFileUtil.getCachePath("wallpaper.jpg")).isFile());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> AppConstants.themeUseAction.equals(i.getAction())));
    }

    // Job 3: an online wallpaper goes into the current album theme's one-photo template.
    @Test
    public void wallpaperComposesIntoTheCurrentAlbumTheme() throws Exception {
        // The current album theme must be set before the wallpaper screen is built, since the
        // compose intent must carry 103.
        PrefsHelper.putInt(AppConstants.currentThemeId, 103);
        PrefsHelper.putInt(AppConstants.currentThemeType, 0);
        WallpaperModel wallpaper = new WallpaperModel();
        // Picture and thumbnail share one URL, so one cache entry serves both.
        wallpaper.pic_url = wallpaper.thumb_url = "http://cdn.dl.global-mirror.example/wallpaper/1.jpg";
        Intent show = new Intent(RuntimeEnvironment.getApplication(), WallpaperImageShowActivity.class).putExtra("wallpaper", wallpaper);
        WallpaperImageShowActivity shower = Robolectric.buildActivity(WallpaperImageShowActivity.class, show).setup().get();
        // Saving a local JPEG under pic_url in the disk cache makes that image available to the
        // compose step.
        ImageLoader.getInstance().getDiskCache().save(wallpaper.pic_url, new FileInputStream(photo("wall.jpg", false)), null);
        View compose = shower.findViewById(R.id.application_obrora_buttion);
        assertEquals(View.VISIBLE, compose.getVisibility());
        compose.performClick();
        Intent toCompose = shadowOf(shower).getNextStartedActivity();
        assertEquals(103, toCompose.getIntExtra("SelectedThemeInfoId", 0));

        final AlbumsComposeActivity activity = Robolectric.buildActivity(AlbumsComposeActivity.class, toCompose).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        // Exactly one child in the scroll layout, one per photo slot of theme 103.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.scrollViewlayout)).getChildCount());
    }

    /**
     * Writes a 60x40 JPEG at quality 90 into the app cache directory; when paris is true it adds
     * DateTime and GPS latitude and longitude as degree, minute and second rationals with their N
     * and E refs, then rewrites the file in place.
     */
    private static File photo(String name, boolean paris) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (paris) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_DATETIME, "2014:07:14 10:00:00");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,2376/100");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,21/1,768/100");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            exif.saveAttributes();
        }
        return file;
    }

    /** A tap at a point of the template, in its design units. */
    private static void tap(View view, float x, float y) {
        // Scales design units to view pixels; with a scaleFactor of 2, the point (250, 456)
        // becomes (500, 912). Down and up land on the same point 10 ms apart, which reads as a tap
        // rather than a drag.
        float s = LibraryTemplate.scaleFactor;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * s, y * s, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x * s, y * s, 0));
    }

    /**
     * Same polling as the password test but with 25 ms sleeps, so up to about five seconds for the
     * slower decoding and lookup work here.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
