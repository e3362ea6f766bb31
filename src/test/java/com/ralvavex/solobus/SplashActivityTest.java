/*
 * Checks SplashActivity under Robolectric: once set up it has the fullscreen window flag; a back
 * press neither finishes it nor starts another activity; after the 2.5 s sleep and a main looper
 * idle, it has started MapsActivity and is finishing.
 */
package com.ralvavex.solobus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsFullScreenIgnoresBackThenOpensTheMapAndFinishes() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        Thread.sleep(2500);
        // Robolectric runs main looper tasks on the test thread, so none run during the sleep;
        // idle() runs the ones that are due.
        shadowOf(getMainLooper()).idle();
        assertEquals(MapsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
