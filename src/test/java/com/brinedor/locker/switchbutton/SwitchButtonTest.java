/*
 * Runs SwitchButton under Robolectric with a plain Application and checks that setCheckedWithAnim
 * stays silent when the state is unchanged, and that it reports a real flip exactly once.
 */
package com.brinedor.locker.switchbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwitchButtonTest {

    // SetUpActivity sets the switch to the state it already has after the password screen
    // answers; a listener call there would open the password screen again.
    @Test
    public void animatedSetterTellsTheListenerOnlyOfARealChange() {
        SwitchButton switchButton = new SwitchButton(RuntimeEnvironment.getApplication());
        // The switch is checked before any listener is attached, so this call cannot add anything
        // to heard.
        switchButton.setChecked(true);
        final List<Boolean> heard = new ArrayList<Boolean>();
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                heard.add(isChecked);
            }
        });

        // This asks for the state the switch already has, which is the SetUpActivity case.
        switchButton.setCheckedWithAnim(true);
        assertTrue(heard.isEmpty());

        // A real flip from true to false. isChecked is read right after the call with no looper
        // idle, so the new state must hold at once.
        switchButton.setCheckedWithAnim(false);
        assertEquals(1, heard.size());
        assertEquals(false, heard.get(0));
        assertEquals(false, switchButton.isChecked());
    }
}
