/*
 * Checks the splash screen and MainActivity under Robolectric. The splash test waits with real
 * Thread.sleep calls before each idle of the main looper, so it takes about three and a half
 * seconds of wall time.
 */
package com.telneto.musicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void splashOpensHomeAfterThreeSeconds() throws Exception {
        Loading splash = Robolectric.buildActivity(Loading.class).setup().get();
        // 2000 ms falls below the three-second delay in the test's name, and 3500 ms (2000 + 1500)
        // falls above it, so each check lands on one side of that delay.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainActivityShowsActivityMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first child of android.R.id.content is the root of the content layout, and it is
        // cast to TextView, so this check expects that layout to be a single TextView.
        TextView content = (TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.app_name), content.getText());
    }
}
