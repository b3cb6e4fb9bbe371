/*
 * Robolectric tests for the splash screen's timing and its network check. splashFor builds the
 * screen and advances the main looper's clock by the given time, which runs every delayed post
 * that falls due, so the tests check what has been started at chosen moments.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.gradlebuilders.mnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity splashFor(Duration time) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return splash;
    }

    // With a network: nothing during the 2.5 s wait, then after the animation MainActivity opens and the splash closes.
    @Test
    public void opensHomeAfterWaitAndAnimation() {
        // At 2400 ms nothing has started yet; another 1500 ms, 3900 ms in all, covers the rest of
        // the wait and the animation.
        SplashActivity splash = splashFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // Without a network: the no-connection message shows and the splash stays.
    @Test
    public void staysWithMessageWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screen counts as offline; ten seconds is well past the
        // 3.9 s in which the online path finishes.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = splashFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // The message is read from the snackbar's text view.
        TextView message = splash.findViewById(R.id.snackbar_text);
        assertEquals(splash.getString(R.string.no_internet), message.getText().toString());
    }
}
