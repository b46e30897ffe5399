/*
 * Checks that each of the three home buttons starts its screen with the right p extra: the first
 * opens Stap2Activity with no p, and the other two open NewProjectsActivity with n and r.
 */
package com.fendavio.AIDEProjectManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;

public class MainActivityTest extends AppTestBase {
    @Test
    public void homeLeadsToProjectsTemplatesAndBackups() {
        MainActivity home = start(MainActivity.class, new Intent());
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        Class<?>[] screens = {Stap2Activity.class, NewProjectsActivity.class, NewProjectsActivity.class};
        String[] modes = {null, "n", "r"};
        for (int i = 0; i < 3; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each loop turn reads only
            // the start its own button caused.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(modes[i], started.getStringExtra("p"));
        }
    }
}
