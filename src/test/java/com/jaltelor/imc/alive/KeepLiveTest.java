/*
 * Checks that the screen going off opens a one-pixel-wide keep-alive activity and the screen
 * coming on closes it, through a receiver the application registers at start. Also checks that
 * only the newest keep-alive activity stays open. The static KeepLiveReceiver.mIsScreenOn is read
 * to know a broadcast was handled.
 */
package com.jaltelor.imc.alive;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jaltelor.imc.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeepLiveTest extends AppTest {

    @Test
    public void screenOffStartsKeepAliveScreenAndScreenOnFinishesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // True before any screen-off broadcast.
        assertTrue(KeepLiveReceiver.mIsScreenOn);

        // The receiver that the application registered at start hears the screen going off.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        await(() -> !KeepLiveReceiver.mIsScreenOn);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepAliveActivity.class.getName(), started.getComponent().getClassName());
        Activity keepAlive = Robolectric.buildActivity(KeepAliveActivity.class, started).setup().get();
        // The window's width is set to 1 pixel.
        assertEquals(1, keepAlive.getWindow().getAttributes().width);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        await(() -> KeepLiveReceiver.mIsScreenOn);
        assertTrue(keepAlive.isFinishing());
    }

    @Test
    public void aNewKeepAliveScreenReplacesTheOldOne() {
        Activity first = Robolectric.buildActivity(KeepAliveActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(KeepAliveActivity.class).setup().get();
        // Creating the second instance finishes the first.
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        // The manager finishes the instance it holds, which is the second.
        KeepLiveManager.getInstance().finishKeepLiveActivity();
        assertTrue(second.isFinishing());
    }
}
