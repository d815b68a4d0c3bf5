/*
 * Drives the theme screens under Robolectric against StubServer, which is started once for the
 * class. Most tests open ThemesActivity through HomeScreen.open and then read its pager and list
 * adapters. Online data arrives from background work, so waitFor polls a condition while draining
 * the main looper. ThemeDetailsActivity and WallpaperThemeShowActivity are built from the intent
 * the previous screen started, so each flow is checked as a chain of activity starts. Shared state
 * is set and read through PrefsHelper, DataCache and the ThemeManager and ImageLoader singletons.
 */
package com.brinedor.locker.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.locker.HomeScreen;
import com.brinedor.locker.activity.MagThemeFramgent;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.activity.ThemesActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.DataCache;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.obrora.activity.AlbumsPhotoSelectorActivity;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.lockeryqnn.R;
import com.brinedor.locker.wallpaper.WallpaperThemeShowActivity;
import com.brinedor.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The theme jobs (issue 10) against the stand-in server. Parked outside src/test/java until the
 * classes it drives compile (they sit in one cycle with LockerApplication, so they come in with the
 * rest of the app) and the server (stubs/server) is in: then it moves to src/test/java as it is.
 * It passed against this branch with the server and stand-ins for the classes still missing.
 * Conscrypt is off so the JVM's own TLS reaches the server's https.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThemesTest {

    /**
     * Runs once before any test. The tests that load online themes, download a zip or fetch
     * config.json need the server up.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Polls done up to 200 times, sleeping 50 ms and then draining the main looper each round, for
     * about ten seconds at most. The sleep gives background threads time to finish, and the idle
     * runs the callbacks they post to the main thread. The final call is an assertion, so a
     * timeout fails the test instead of returning quietly. If done is already true, the loop never
     * sleeps.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The album tab lists the server's themes in front of the installed ones; the one in use is marked. */
    @Test
    @SuppressWarnings("unchecked")
    public void albumTabListsServerThemes() throws Exception {
        // Marks 102 as the theme in use before the screen opens, so the in-use marks on the row
        // can be checked below.
        PrefsHelper.putInt(AppConstants.currentThemeId, 102);
        ThemesActivity activity = HomeScreen.open(R.id.lin_click_theme, ThemesActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // With network, the album tab is page 0. The offline test expects the simple tab there
        // instead.
        assertEquals(activity.getString(R.string.mag_theme), pager.getAdapter().getPageTitle(0));
        final ListView list = (ListView) activity.findViewById(R.id.theme_obrora_list_view);
        // The ListView wraps its adapter in a HeaderViewListAdapter because headers or footers
        // were added, so the test unwraps it to reach ThemeListAdapter.
        final ThemeListAdapter adapter = (ThemeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Each adapter item is one row holding a list of ThemeInfo. Loading is done once 101 sits
        // in the first slot of the first row.
        waitFor(() -> ((ArrayList<ThemeInfo>) adapter.getItem(0)).get(0).themeId == 101);
        // The second slot of the first row holds 102, the theme marked current above.
        assertEquals(102, ((ArrayList<ThemeInfo>) adapter.getItem(0)).get(1).themeId);
        // Building row 0 shows that the in-use mark is visible only on child 1, the slot that
        // holds 102.
        ViewGroup row = (ViewGroup) adapter.getView(0, null, list);
        assertEquals(View.GONE, row.getChildAt(0).findViewById(R.id.img_use).getVisibility());
        assertEquals(View.VISIBLE, row.getChildAt(1).findViewById(R.id.img_use).getVisibility());

        // Switching to page 2 creates its fragment, and its view only exists after the main looper
        // has run.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView apps = (ListView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.theme_simple_list_view);
        // This tab fills from the server too, so the test waits until its wrapped adapter has at
        // least one row.
        waitFor(() -> ((HeaderViewListAdapter) apps.getAdapter()).getWrappedAdapter().getCount() > 0);
        ViewGroup appRow = (ViewGroup) ((HeaderViewListAdapter) apps.getAdapter()).getWrappedAdapter().getView(0, null, apps);
        // Tapping the first thumbnail in this tab starts TWebRedirectViewActivity, with a link
        // naming the package in the webUriString extra.
        appRow.getChildAt(0).findViewById(R.id.img_thumb).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(TWebRedirectViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webUriString").contains("id=com.example.flashlight"));
    }

    /** Detached and re-attached, the album tab's new list shows the same rows: server themes, then the user's own, once each. */
    @Test
    public void reattachedAlbumTabKeepsItsRows() throws Exception {
        // Expected ids across all rows, flattened in display order, each appearing once.
        List<Integer> rows = Arrays.asList(101, 102, 122, 103, 118, 127);
        ThemesActivity activity = HomeScreen.open(R.id.lin_click_theme, ThemesActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.theme_obrora_list_view);
        // Comparing against the whole list means waitFor keeps polling until the rows are
        // complete, not just started.
        waitFor(() -> themeIds(list).equals(rows));
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment mag = fm.getFragments().stream().filter(f -> f instanceof MagThemeFramgent).findFirst().get();
        // commitNow runs each transaction at once, so the fragment's view is torn down and rebuilt
        // before the next line. A list that appended its rows again on attach would show ids twice
        // here.
        fm.beginTransaction().detach(mag).commitNow();
        fm.beginTransaction().attach(mag).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // After the attach, mag.getView() is the newly inflated view, so the list found in it is a
        // different object from the first one.
        ListView again = (ListView) mag.getView().findViewById(R.id.theme_obrora_list_view);
        assertNotSame(list, again);
        assertNotNull("the new list has no adapter", again.getAdapter());
        assertEquals(rows, themeIds(again));
    }

    /** The theme ids the album list shows, row by row. */
    @SuppressWarnings("unchecked")
    private static List<Integer> themeIds(ListView list) {
        // Flattens the rows into ids in display order. An adapter that is still empty gives an
        // empty list, which lets waitFor keep polling.
        ThemeListAdapter adapter = (ThemeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            for (ThemeInfo theme : (ArrayList<ThemeInfo>) adapter.getItem(i)) {
                ids.add(theme.themeId);
            }
        }
        return ids;
    }

    /** Without network the built-in themes come first and the album tab shows the network note. */
    @Test
    public void offlineSwapsTabsAndShowsNote() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Drops the cached online theme list, so no copy from an earlier run can fill the album
        // tab.
        DataCache.getInstance(RuntimeEnvironment.getApplication()).remove(AppConstants.themeOnlineLibJsonTag);
        ThemesActivity activity = HomeScreen.open(R.id.lin_click_theme, ThemesActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // When offline, the simple tab takes page 0.
        assertEquals(activity.getString(R.string.simple_theme), pager.getAdapter().getPageTitle(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_layout).getVisibility());
    }

    /** Download unpacks the theme into the cache, registers it, and goes on to the photo picker with the template's photo count. */
    @Test
    @SuppressWarnings("unchecked")
    public void downloadInstallsThemeAndOpensPicker() throws Exception {
        ThemesActivity themes = HomeScreen.open(R.id.lin_click_theme, ThemesActivity.class);
        final ListView list = (ListView) themes.findViewById(R.id.theme_obrora_list_view);
        final ThemeListAdapter adapter = (ThemeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> ((ArrayList<ThemeInfo>) adapter.getItem(0)).get(0).themeId == 101);
        ViewGroup row = (ViewGroup) adapter.getView(0, null, list);
        // Tapping the first server theme's thumbnail starts ThemeDetailsActivity. That started
        // intent is then used to build the details screen.
        row.getChildAt(0).findViewById(R.id.img_thumb).performClick();
        Intent details = shadowOf(themes).getNextStartedActivity();
        assertEquals(ThemeDetailsActivity.class.getName(), details.getComponent().getClassName());

        // setup drives the activity through create, start and resume, so the use button already
        // has its label.
        ThemeDetailsActivity activity = Robolectric.buildActivity(ThemeDetailsActivity.class, details).setup().get();
        Button use = (Button) activity.findViewById(R.id.use_it);
        // The theme is not installed yet, so the button offers a download.
        assertEquals(activity.getString(R.string.download), use.getText().toString());
        use.performClick();
        // The download is done once ThemeManager has registered 101, and at that point the label
        // has turned to make.
        waitFor(() -> ThemeManager.getInstance().containsMyTheme(101));
        assertEquals(activity.getString(R.string.make), use.getText().toString());
        // The zip is unpacked under the cache path, into theme_101/obrora_style_1 with
        // template.json inside.
        assertTrue(new File(ThemeFileUtil.getCachePath("theme_101/obrora_style_1/template.json")).isFile());
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumsPhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // Template 101 asks for two photos. That count and the theme id both reach the picker as
        // extras.
        assertEquals(2, picker.getIntExtra("SelectedComposeInfoImageCount", 0));
        assertEquals(101, picker.getIntExtra("SelectedThemeInfoId", 0));
    }

    /** A theme whose zip can't be had stays to download, and the screen says the download failed. */
    @Test
    public void failedDownloadSaysSo() throws Exception {
        // The theme is built by hand rather than taken from the server list, and its zip URL
        // cannot be fetched, so the download fails.
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 199;
        theme.zipUrl = "https://cdn.dl.themestore.example/locker/theme/zip/theme_199.zip";
        Intent details = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailsActivity.class).putExtra("ThemeInfo", theme);
        ThemeDetailsActivity activity = Robolectric.buildActivity(ThemeDetailsActivity.class, details).setup().get();
        activity.findViewById(R.id.use_it).performClick();
        // The failure is reported by a toast after background work, so the test waits until any
        // toast appears.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // A failed download must leave the theme unregistered.
        assertFalse(ThemeManager.getInstance().containsMyTheme(199));
    }

    /** A theme made for a newer app version is not downloaded; the screen asks for an update. */
    @Test
    public void newerThemeAsksForUpdate() throws Exception {
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 198;
        // A version above the app's own makes the button refuse before any download starts.
        theme.version = "9.0";
        theme.zipUrl = "https://cdn.dl.themestore.example/locker/theme/zip/theme_101.zip";
        Intent details = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailsActivity.class).putExtra("ThemeInfo", theme);
        ThemeDetailsActivity activity = Robolectric.buildActivity(ThemeDetailsActivity.class, details).setup().get();
        activity.findViewById(R.id.use_it).performClick();
        // There is no waitFor here: the version check answers within the click itself.
        assertEquals(activity.getString(R.string.online_update_alert), ShadowToast.getTextOfLatestToast());
        // No activity is started, neither the picker nor anything else.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** config.json is fetched at first use and kept three hours; a stale copy serves while a fresh one is fetched. */
    @Test
    public void lockConfigIsCachedThreeHours() throws Exception {
        // The first manager has no fresh copy, so it fetches config.json in the background.
        // getConfigInfo turns non-null once the file arrives, and the fetch time is saved.
        final LockConfigManager first = new LockConfigManager();
        waitFor(() -> first.getConfigInfo() != null);
        long fetched = PrefsHelper.getLong2(AppConstants.lastLockConfigJsonTime, 0);
        assertTrue(fetched > 0);

        // A second manager created within three hours answers at once from the kept copy.
        assertNotNull(new LockConfigManager().getConfigInfo());
        // About one second of idling gives any needless refetch time to land. The saved time must
        // stay as it was.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(fetched, PrefsHelper.getLong2(AppConstants.lastLockConfigJsonTime, 0));

        // Backdating the saved time by 4 * 3600 * 1000 ms, which is four hours, pushes it past the
        // three-hour limit.
        PrefsHelper.putLong(AppConstants.lastLockConfigJsonTime, fetched - 4 * 3600 * 1000L);
        // Even so, the stale copy is still returned right away.
        assertNotNull(new LockConfigManager().getConfigInfo());
        // The refetch then stores a current time, which is at or after the first fetch time.
        waitFor(() -> PrefsHelper.getLong2(AppConstants.lastLockConfigJsonTime, 0) >= fetched);
    }

    /** A built-in theme opens in its preview; "apply theme and wallpaper" makes it current and copies its wallpaper. */
    @Test
    public void builtInThemeAppliesWithWallpaper() throws Exception {
        ThemesActivity themes = HomeScreen.open(R.id.lin_click_theme, ThemesActivity.class);
        // Built-in themes need no server, so the simple list is read without waiting.
        ListView list = (ListView) themes.findViewById(R.id.theme_simple_list_view);
        ViewGroup row = (ViewGroup) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        // Child 1 of the first row is the second built-in theme.
        row.getChildAt(1).findViewById(R.id.img_thumb).performClick();
        Intent show = shadowOf(themes).getNextStartedActivity();

        WallpaperThemeShowActivity activity = Robolectric.buildActivity(WallpaperThemeShowActivity.class, show).setup().get();
        // The preview pages through the built-in themes, and 2/8 marks the second of eight.
        assertEquals("2/8", ((TextView) activity.findViewById(R.id.page_number)).getText().toString());
        ImageLoader.getInstance().getDiskCache().save("assets://theme_4/wallpaper.jpg",
                activity.getAssets().open("theme_4/wallpaper.jpg"), null);
        activity.findViewById(R.id.btn_apply_theme_wallpaper).performClick();
        // The second built-in theme has id 4.
        assertEquals(4, PrefsHelper.getInt2(AppConstants.currentThemeId, -1));
        assertEquals(4, ThemeManager.getInstance().getCurrentTheme().themeId);
        assertTrue(new File(ThemeFileUtil.getCachePath("wallpaper.jpg")).isFile());
        // Applying also sends a themeUseAction broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> AppConstants.themeUseAction.equals(i.getAction())));
    }
}
