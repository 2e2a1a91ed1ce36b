/*
 * Checks the splash timing: nothing happens through 3.9 seconds, and at 4 seconds the splash
 * starts the start screen, shows an ad and finishes.
 */
package com.example.ninesoltech.simplebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void afterFourSecondsOpensTheStartScreenShowsAnAdAndFinishes() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // idleMainLooper advances the clock and runs whatever falls due, so 3900 ms and then 100
        // more land just before and exactly at the 4000 ms mark.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(FirstActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Ad"));
        assertTrue(splash.isFinishing());
    }
}
