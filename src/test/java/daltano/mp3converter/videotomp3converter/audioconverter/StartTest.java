/*
 * Covers the start of the app: the splash's dots, its hand-off to the home screen after six
 * seconds, back on the splash, and the home screen's folders and buttons. Device.install runs
 * before each test, so app code that calls System.exit meets a SecurityException instead of ending
 * the JVM.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import daltano.mp3converter.videotomp3converter.audioconverter.tabbar.VideoListFragement;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void device() {
        Device.install();
    }

    @Test
    public void splashShowsTheDotsThenOpensHomeAfterSixSeconds() {
        Activity splash = Robolectric.buildActivity(ConverterSplashScreen.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The dots are the second child of the layout's root view.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(1) instanceof DotsProgressBar);

        // At 5900 ms nothing has started; 100 ms more reaches 6000, and home opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ConverterHomeLuncher.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theDotsStopWhenTheSplashGoes() {
        ActivityController<ConverterSplashScreen> splash = Robolectric.buildActivity(ConverterSplashScreen.class).setup();
        View dots = ((ViewGroup) ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        splash.pause().stop().destroy();
        // Clears the flag after destroy, so any invalidate during the next second would mean the
        // dots are still animating.
        shadowOf(dots).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(dots).wasInvalidated());
    }

    @Test
    public void backOnTheSplashEndsTheProcess() {
        Activity splash = Robolectric.buildActivity(ConverterSplashScreen.class).setup().get();
        // Back calls System.exit from app code, which Device's security manager refuses. The
        // splash is already finishing when the exception comes, so finish runs before the exit.
        assertThrows(SecurityException.class, splash::onBackPressed);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeMakesTheFoldersAndOpensThePickerAndTheLists() {
        Activity home = Robolectric.buildActivity(ConverterHomeLuncher.class).setup().get();
        // Building the home screen on its own must create music and ringtones under
        // MP3Converterandroid.
        File folder = new File(Environment.getExternalStorageDirectory(), "MP3Converterandroid");
        assertTrue(new File(folder, "music").isDirectory());
        assertTrue(new File(folder, "ringtones").isDirectory());

        // The picker button opens SelectVideoActivity, and My Files opens the list screen.
        home.findViewById(R.id.btnSelectVideo).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectVideoActivity.class.getName(), picker.getComponent().getClassName());
        home.findViewById(R.id.btnMyFiles).performClick();
        assertEquals(VideoListFragement.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
