/*
 * Checks the password-type header of SetPasswordActivity's list. The test builds list item 0
 * through the adapter, clicks each of its three rows, and reads the started intents and the stored
 * mode from PrefsHelper. assertIcon compares the resource that an ImageView's drawable was created
 * from, so it shows which row carries the on icon.
 */
package com.brinedor.locker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    // Job 1: the header marks the type in use; PIN and pattern open their set-up, none clears it.
    @Test
    public void headerOpensEachSetUpAndNoneClearsThePassword() {
        // Mode 2 is stored before the activity is built, so the header marks the pattern row as
        // the one in use.
        PrefsHelper.putInt(AppConstants.currentPasswordMode, 2);
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_customer_style);
        // getView with a null convertView inflates a fresh header; the clicks act on this copy,
        // not on a row the list laid out.
        View header = list.getAdapter().getView(0, null, list);
        assertIcon(R.drawable.l_setting_password_on, header, R.id.img_password_pattern);

        header.findViewById(R.id.lin_password_number).performClick();
        // Each click queues one started intent, and getNextStartedActivity pops it, so the second
        // check sees only the pattern row's intent.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("PASSWORD_STYLE_ID", -1));
        header.findViewById(R.id.lin_password_pattern).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("PASSWORD_STYLE_ID", -1));

        header.findViewById(R.id.lin_password_none).performClick();
        // The none row starts no activity; reading the mode with a default of -1 proves that 0 was
        // actually written.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, PrefsHelper.getInt2(AppConstants.currentPasswordMode, -1));
        assertIcon(R.drawable.l_setting_password_on, header, R.id.img_password_none);
        assertIcon(R.drawable.l_setting_password_off, header, R.id.img_password_pattern);
    }

    private static void assertIcon(int drawable, View header, int id) {
        // getCreatedFromResId gives the drawable's source resource id, which can be compared with
        // R.drawable values.
        assertEquals(drawable, shadowOf(((ImageView) header.findViewById(id)).getDrawable()).getCreatedFromResId());
    }
}
