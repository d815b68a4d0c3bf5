/*
 * Checks that each app picker saves its selection as a semicolon-terminated package list in
 * PrefsHelper as apps are tapped. Apps are installed through Robolectric's package manager with a
 * MAIN/LAUNCHER activity so the pickers list them. tap waits for posted list building, finds the
 * app's BubbleView by its exact title text and clicks its root view. The tests cover tap order and
 * removal on a second tap, the quick-start limit of five with its toast, the boost whitelist, and
 * labels given as styled text.
 */
package com.brinedor.locker.notification.reminder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.locker.activity.SelectAppForNotAcceleratedActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.quickstart.QuickStartSelectAppActivity;
import com.brinedor.lockeryqnn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The three app pickers: tapping an app in the list selects or deselects it and saves the list. */
@RunWith(RobolectricTestRunner.class)
public class AppPickersTest {

    /**
     * Registers a package labelled by its application info, gives it a plain ColorDrawable icon,
     * and adds activity pkg + ".Main" with a MAIN/LAUNCHER filter; for "com.example.mail" that
     * activity is "com.example.mail.Main".
     */
    private static void installLauncherApp(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Installs the app with the given text as its launcher entry's own label, which loadLabel hands back unchanged (unlike activity or application labels). */
    private static void installLauncherApp(String pkg, CharSequence label) {
        // The String overload runs first, so the package, icon and launcher activity exist before
        // the resolve entry is added.
        installLauncherApp(pkg, label.toString());
        ResolveInfo entry = new ResolveInfo();
        entry.activityInfo = new ActivityInfo();
        entry.activityInfo.packageName = pkg;
        entry.activityInfo.name = pkg + ".Main";
        entry.activityInfo.applicationInfo = new ApplicationInfo();
        entry.activityInfo.applicationInfo.packageName = pkg;
        // The label stays a CharSequence here, so a SpannableString reaches the pickers as styled
        // text rather than a String.
        entry.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Queries for this exact MAIN/LAUNCHER intent then return the entry carrying that label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, entry);
    }

    /** Taps the app's bubble in the letter-indexed list. */
    private static void tap(Activity activity, String label) {
        // Posted list building must finish before the search, or the bubble may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the pane content is searched; if no bubble has the label, findBubble returns null
        // and the call throws, failing the test.
        findBubble(activity.findViewById(R.id.foto_sort_customize_pane_content), label).findViewById(R.id.rel_root).performClick();
    }

    /**
     * Depth first, in child order, and returns the first BubbleView whose title equals the label
     * exactly; returns null when none does.
     */
    private static View findBubble(View view, String label) {
        if (view instanceof BubbleView && label.equals(((TextView) view.findViewById(R.id.txt_title)).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findBubble(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void notificationAppsAreSavedAsTheyAreTapped() {
        installLauncherApp("com.example.mail", "Mail");
        installLauncherApp("com.example.chat", "Chat");
        SelectAppActivity activity = Robolectric.buildActivity(SelectAppActivity.class).setup().get();
        tap(activity, "Mail");
        tap(activity, "Chat");
        // Each tap appends "package;" in tap order.
        assertEquals("com.example.mail;com.example.chat;", PrefsHelper.getString2(AppConstants.appPackageList, ""));

        tap(activity, "Mail");
        // A second tap removes only that package and keeps the rest in order.
        assertEquals("com.example.chat;", PrefsHelper.getString2(AppConstants.appPackageList, ""));
        // The count text is the have_chose string with "N" replaced by the number chosen, here 1.
        assertEquals(activity.getString(R.string.have_chose).replace("N", "1"),
                ((TextView) activity.findViewById(R.id.txt_number)).getText().toString());
    }

    @Test
    public void quickStartTakesFiveAppsAtMost() {
        String five = "";
        // Installs six apps but lists only the first five: for i = 1 to 5 the string gains
        // "com.example.appi;", for i = 6 it gains nothing.
        for (int i = 1; i <= 6; i++) {
            installLauncherApp("com.example.app" + i, "App " + i);
            five += i <= 5 ? "com.example.app" + i + ";" : "";
        }
        // Stored before the activity is built, so the picker opens with five apps already chosen.
        PrefsHelper.putString(AppConstants.quickStartApps, five);
        QuickStartSelectAppActivity activity = Robolectric.buildActivity(QuickStartSelectAppActivity.class).setup().get();
        tap(activity, "App 6");
        // The sixth tap is refused: the limit toast appears and the saved list is unchanged.
        assertEquals(activity.getString(R.string.most_number_quick_start), ShadowToast.getTextOfLatestToast());
        assertEquals(five, PrefsHelper.getString2(AppConstants.quickStartApps, ""));

        tap(activity, "App 1");
        // Deselecting App 1 removes the head and leaves apps 2 to 5 in their order.
        assertEquals("com.example.app2;com.example.app3;com.example.app4;com.example.app5;",
                PrefsHelper.getString2(AppConstants.quickStartApps, ""));
    }

    @Test
    public void boostWhitelistIsSaved() {
        installLauncherApp("com.example.mail", "Mail");
        SelectAppForNotAcceleratedActivity activity = Robolectric.buildActivity(SelectAppForNotAcceleratedActivity.class).setup().get();
        tap(activity, "Mail");
        // A single tap saves a single entry, still with its trailing semicolon.
        assertEquals("com.example.mail;", PrefsHelper.getString2(AppConstants.acceleratedAppPackage, ""));
    }

    /** An app whose label is styled text rather than a plain String is listed by the quick-start and boost pickers and saved when tapped. */
    @Test
    public void styledAppLabelIsPickedInBothPickers() {
        installLauncherApp("com.example.mail", new SpannableString("Mail"));
        QuickStartSelectAppActivity quickStart = Robolectric.buildActivity(QuickStartSelectAppActivity.class).setup().get();
        tap(quickStart, "Mail");
        assertEquals("com.example.mail;", PrefsHelper.getString2(AppConstants.quickStartApps, ""));

        // Built after the quick-start picker has saved; it writes to its own key,
        // acceleratedAppPackage.
        SelectAppForNotAcceleratedActivity boost = Robolectric.buildActivity(SelectAppForNotAcceleratedActivity.class).setup().get();
        tap(boost, "Mail");
        assertEquals("com.example.mail;", PrefsHelper.getString2(AppConstants.acceleratedAppPackage, ""));
    }
}
