/*
 * Tests the wallpaper features against StubServer under Robolectric: the category tabs and
 * two-column lists of WallpaperActivity, WallpaperManager's paged category requests, the
 * no-network dialog, applying and saving a picture in WallpaperImageShowActivity, and the daily
 * wallpapers offered on the lock screen. The server is started once for the class, and each test
 * begins with theme 0 of type 1 stored as current. The helpers poll the main looper until an
 * asynchronous load finishes, collect every view of a type in a tree, and pop started-service
 * intents until LockerService's. Picture URLs are compared in full, built from MIRROR.
 */
package com.brinedor.locker.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.locker.HomeScreen;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.views.TLockerView;
import com.brinedor.locker.views.DailyWallpaperView;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.locker.wallpaper.views.WallpaperItemView;
import com.brinedor.lockeryqnn.R;
import com.brinedor.stubserver.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The wallpaper jobs (issue 11) against the stand-in server, whose data
 * (stubs/server/data/wallpapers.json) lists the categories Popular, Nature, City, Abstract and
 * Animals; "lanterns" (Popular) and "panda" (Animals) are for Chinese devices only.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {

    /**
     * Host prefix of every picture URL the server lists; the assertions build their expected URLs
     * from it.
     */
    private static final String MIRROR = "http://cdn.dl.global-mirror.example";
    /**
     * Set again in setUp because each Robolectric test gets its own application object.
     */
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // what SplashActivity sets at the first start: the built-in theme 0
        PrefsHelper.putInt(AppConstants.currentThemeId, 0);
        PrefsHelper.putInt(AppConstants.currentThemeType, 1);
    }

    /**
     * Checks the condition before each 50 ms sleep and main-looper idle, for at most 200 rounds or
     * about ten seconds. The final assertion turns a timeout into a test failure, and it also
     * passes when the last idle made the condition true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Depth-first, including root itself and hidden views, so the list keeps tree order; get(1) is
     * the second match met in that walk.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Discards any other queued service starts until LockerService's, so the caller must know that
     * one is queued.
     */
    private Intent nextLockerServiceStart() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(LockerService.class.getName()));
        return intent;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oneTabPerServerCategoryEachATwoColumnList() throws Exception {
        WallpaperActivity activity = HomeScreen.open(R.id.lin_click_wallpaper, WallpaperActivity.class);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager gets its adapter only after the categories load, so the test waits for it
        // before reading the tabs.
        waitFor(() -> pager.getAdapter() != null);
        // The indicator's first child holds one tab per category; five tabs with Animals fifth
        // follow the server's category order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("Animals", ((TextView) tabs.getChildAt(4).findViewById(R.id.title)).getText().toString());

        // Fragment 0 belongs to the first tab, Popular.
        Fragment popular = activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) popular.getView().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // sunrise and harbour side by side; lanterns is left out here
        assertEquals(1, list.getAdapter().getCount());
        // Each adapter item is one row, a list of up to two WallpaperModel, so one row here holds
        // both pictures.
        List<WallpaperModel> row = (List<WallpaperModel>) list.getAdapter().getItem(0);
        assertEquals(MIRROR + "/locker/wallpaper/pic/1.png", row.get(0).pic_url);
        assertEquals(MIRROR + "/locker/wallpaper/pic/3.png", row.get(1).pic_url);

        // Clicks the second WallpaperItemView in the row, the picture with pic/3.png. The show
        // activity must receive that same model as its "wallpaper" extra.
        find(list.getAdapter().getView(0, null, list), WallpaperItemView.class).get(1).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperImageShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(MIRROR + "/locker/wallpaper/pic/3.png",
                ((WallpaperModel) show.getSerializableExtra("wallpaper")).pic_url);
    }

    @Test
    public void categoryListsLoadInAnyLanguageAddNoPictureTwiceAndAMissingOneFails() throws Exception {
        WallpaperManager manager = WallpaperManager.getInstance();
        final int[] next = { -1 };
        // A success records the reported total and a failure records 0; -1 means no answer yet, so
        // it is reset before each request.
        WallpaperManager.OnCateWallpapersLoadedListener listener = (success, cateId, total, mixId) -> next[0] = success ? total : 0;
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("fa", "IR")); // a language with digits of its own
        // The finally block restores the default locale even when a wait fails, so later tests
        // keep their language.
        try {
            manager.requestCateWallpapers(1, 0, 30, 0, listener);
            waitFor(() -> next[0] == 2);
            next[0] = -1;
            // The request differs from the first only in its second argument. Both must report a
            // total of 2, and the category's stored list must still hold 2, so the second answer
            // adds no picture twice.
            manager.requestCateWallpapers(1, 2, 30, 0, listener);
            waitFor(() -> next[0] == 2);
            assertEquals(2, manager.getCateWallpapers(1).size());

            next[0] = -1;
            manager.requestCateWallpapers(9, 0, 30, 0, listener); // no such list: a plain-text 404
            // The missing list must reach the listener as a failure, which sets the value to 0.
            waitFor(() -> next[0] == 0);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void withoutNetworkADialogSaysSoAndClosesTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity shows the error dialog when it opens; its positive
        // button must finish the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        WallpaperActivity activity = HomeScreen.open(R.id.lin_click_wallpaper, WallpaperActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.network_connect_error),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyMakesThePictureTheLockWallpaperAndDownloadSavesIt() throws Exception {
        // Mounted external storage is needed for the later save into DCIM/Camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WallpaperModel forest = new WallpaperModel();
        forest.thumb_url = MIRROR + "/locker/wallpaper/thumb/11.png";
        forest.pic_url = MIRROR + "/locker/wallpaper/pic/11.png";
        // The model reaches the screen as the serializable "wallpaper" extra, the same way a list
        // click passes it.
        Intent show = new Intent(app, WallpaperImageShowActivity.class).putExtra("wallpaper", forest);
        WallpaperImageShowActivity activity = Robolectric.buildActivity(WallpaperImageShowActivity.class, show).setup().get();

        final File wallpaper = new File(ThemeFileUtil.getCachePath("wallpaper.jpg"));
        // Deleted first so the wait can only pass on a file written by this apply.
        wallpaper.delete();
        activity.findViewById(R.id.applcation_buttion).performClick();
        waitFor(() -> wallpaper.isFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill in only the size, so outHeight is read without
        // building a bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(wallpaper.getPath(), bounds);
        assertEquals(1280, bounds.outHeight); // the full picture, not the thumbnail
        assertEquals(activity.getString(R.string.successful_application_theme), ShadowToast.getTextOfLatestToast());
        // Moves the main looper's clock on two seconds so delayed blur work runs; after that the
        // blurred copy and the wallpaperBlurSuccessAction broadcast must both exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(new File(ThemeFileUtil.getCachePath("wallpaper_blur.jpg")).isFile());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AppConstants.wallpaperBlurSuccessAction.equals(i.getAction())));

        // The save is checked by a single file in DCIM/Camera whose length equals the applied
        // wallpaper's.
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, saved.length);
        assertEquals(wallpaper.length(), saved[0].length());
    }

    @Test
    public void dailyWallpapersOnTheLockScreenPreviewAndApply() throws Exception {
        // the lock service as the app starts it, then the screen going off
        ServiceController<LockerService> service = Robolectric.buildService(LockerService.class, nextLockerServiceStart()).create();
        // Start id 1 runs the start the application queued. The screen-off broadcast must queue a
        // second start, which is run with start id 2 and shows the lock window.
        service.startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        service.withIntent(nextLockerServiceStart()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // LockerService.current is read statically, and the lock view is taken as the first view
        // the shadow window manager holds.
        WindowManager wm = (WindowManager) LockerService.current.getSystemService(Context.WINDOW_SERVICE);
        final TLockerView lock = (TLockerView) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);

        TBottomActionView bar = find(lock, TBottomActionView.class).get(0);
        // The bar's red dot must be showing before the daily view is opened.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.red_circle).getVisibility());
        bar.findViewById(R.id.img_ad).performClick();
        final DailyWallpaperView daily = find(lock, DailyWallpaperView.class).get(0);
        // The daily picture URLs are written to preferences once they load, so a non-empty value
        // means both pictures can be read.
        waitFor(() -> !PrefsHelper.getString2(AppConstants.saveDailyWallpaperPicUrls, "").isEmpty());
        WallpaperItemView left = (WallpaperItemView) daily.findViewById(R.id.wallpaper_left);
        WallpaperItemView right = (WallpaperItemView) daily.findViewById(R.id.wallpaper_right);
        assertTrue(left.getModel().pic_url.matches(".*/locker/wallpaper/pic/\\d+\\.png"));
        // The two picture slots must hold different pictures.
        assertFalse(left.getModel().pic_url.equals(right.getModel().pic_url));
        // the bar's red dot waits for the next day's pictures
        assertEquals(View.GONE, new TBottomActionView(app).findViewById(R.id.red_circle).getVisibility());

        // A click on a picture must show the preview. "but_use" then applies it by writing
        // wallpaper.jpg, and one second of looper time later the daily view must be gone from the
        // lock.
        left.performClick();
        assertEquals(View.VISIBLE, daily.findViewById(R.id.img_preview).getVisibility());
        final File wallpaper = new File(ThemeFileUtil.getCachePath("wallpaper.jpg"));
        wallpaper.delete();
        daily.findViewById(R.id.but_use).performClick();
        waitFor(() -> wallpaper.isFile());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(find(lock, DailyWallpaperView.class).isEmpty());
    }
}
