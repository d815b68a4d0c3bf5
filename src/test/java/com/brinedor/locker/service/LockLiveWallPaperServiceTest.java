/*
 * Checks that the app declares a live wallpaper service the system can bind, and that the
 * service's engine ends up with a background bitmap the size of the screen. The engine is built
 * and driven by hand after the theme prefs are written, so it has a theme to load when it becomes
 * visible.
 */
package com.brinedor.locker.service;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockLiveWallPaperServiceTest {

    /** The wallpaper picker finds the service; its engine takes the current theme's wallpaper at screen size. */
    @Test
    public void liveWallpaperDrawsTheThemeWallpaperAtScreenSize() {
        Application app = RuntimeEnvironment.getApplication();
        // Theme id 0 with type 1 is the pair the splash seeds on a first run, so the engine reads
        // a theme that exists instead of unset prefs.
        PrefsHelper.putInt(AppConstants.currentThemeId, 0);
        PrefsHelper.putInt(AppConstants.currentThemeType, 1);
        // Flags 0 look up the manifest's declaration for the wallpaper interface inside this
        // package only; a missing declaration gives null, and the next line then throws instead of
        // failing the assertion.
        ResolveInfo declared = app.getPackageManager().resolveService(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        assertEquals(Manifest.permission.BIND_WALLPAPER, declared.serviceInfo.permission);

        LockLiveWallPaperService service = Robolectric.buildService(LockLiveWallPaperService.class).create().get();
        LockLiveWallPaperService.WallpaperEngine engine = (LockLiveWallPaperService.WallpaperEngine) service.onCreateEngine();
        // The engine gets the calls the system would make, in order: onCreate with its own surface
        // holder, then becoming visible; background is read only after both.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        assertEquals(AppUtils.getScreenWidth(app), engine.background.getWidth());
        assertEquals(AppUtils.getScreenHeight(app), engine.background.getHeight());
    }
}
