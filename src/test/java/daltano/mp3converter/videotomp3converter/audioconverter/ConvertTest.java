/*
 * Robolectric tests of picking a video and converting a range of it to MP3. Each test first builds
 * the home screen, which creates the app folders, and scans a clip under Movies. Tests open
 * SelectVideoActivity or ConvertOfficeVideo directly, fire the VideoView's prepared listener with
 * a player for the clip, and click btnBack_toolbar to start the conversion. They check the grid's
 * entries and thumbnails, the numbered MP3 output with its media row and image, a screen rotation
 * mid-conversion, the failure on a soundless video, and that an empty range does nothing.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    File music;
    File clip;

    @Before
    public void device() throws Exception {
        Device.install();
        // Building the home screen creates the music and ringtones folders that the converter
        // writes into.
        Robolectric.buildActivity(ConverterHomeLuncher.class).setup();
        music = Host.storage("MP3Converterandroid/music");
        clip = Host.media("Movies", "clip.mp4", false);
        Host.scan(clip);
    }

    /**
     * Opens the picker and waits for its grid.
     */
    private ActivityController<SelectVideoActivity> picker() throws Exception {
        ActivityController<SelectVideoActivity> picker = Robolectric.buildActivity(SelectVideoActivity.class).setup();
        GridView grid = picker.get().findViewById(R.id.VideogridView);
        // The grid fills asynchronously. Waiting until every adapter item has a child view makes
        // getChildAt valid for each item.
        Host.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return picker;
    }

    @Test
    public void pickerShowsEachVideoOutsideTheAppFolderWithItsThumbnail() throws Exception {
        // The video inside MP3Converterandroid/music is expected to be left out, so only beach.mp4
        // and clip.mp4 appear, in that order.
        Host.scan(Host.media("DCIM", "beach.mp4", false));
        Host.scan(Host.media("MP3Converterandroid/music", "made.mp4", false));
        ActivityController<SelectVideoActivity> picker = picker();
        GridView grid = picker.get().findViewById(R.id.VideogridView);

        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("beach.mp4", ((TextView) grid.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
        assertEquals("clip.mp4", ((TextView) grid.getChildAt(1).findViewById(R.id.file_name)).getText().toString());
        for (int i = 0; i < 2; i++) {
            ImageView preview = grid.getChildAt(i).findViewById(R.id.image_preview);
            Host.idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable);
            // Thumbnails load after the grid is built, so each preview is awaited before its 150
            // px width is checked.
            assertEquals(150, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        }
        picker.destroy();
    }

    @Test
    public void convertWritesTheRangeAsNumberedAudioAndOpensThePlayer() throws Exception {
        ActivityController<SelectVideoActivity> picker = picker();
        GridView grid = picker.get().findViewById(R.id.VideogridView);
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(picker.get()).getNextStartedActivity();
        picker.destroy();
        ConvertOfficeVideo converter = Robolectric.buildActivity(ConvertOfficeVideo.class, open).setup().get();
        VideoView video = converter.findViewById(R.id.videoView);
        // Calling the prepared listener by hand, with a player for the clip, supplies the duration
        // the range bar needs.
        shadowOf(video).getOnPreparedListener().onPrepared(Host.player(clip));
        VideoSliceSeekBar range = converter.findViewById(R.id.seek_bar);
        // The range 1000 to 4000 ms is 3 s long, which the duration check below expects within 100
        // ms.
        range.setLeftProgress(1000);
        range.setRightProgress(4000);
        assertEquals("00:00:01", ((TextView) converter.findViewById(R.id.left_pointer)).getText().toString());

        // Two conversions of the same range must give consecutive names, mp3-000-clip.mp3 and then
        // mp3-001-clip.mp3.
        for (int n = 0; n < 2; n++) {
            converter.findViewById(R.id.btnBack_toolbar).performClick();
            // Conversion is asynchronous. The test waits until an activity start is queued, then
            // reads the player intent.
            Host.idleUntil(() -> shadowOf(converter).peekNextStartedActivity() != null);
            Intent player = shadowOf(converter).getNextStartedActivity();
            File audio = new File(music, "mp3-00" + n + "-clip.mp3");
            assertEquals(audio.getPath(), player.getStringExtra("videourl"));
            assertEquals(3000, Host.durationMillis(audio), 100);
            // An MP3 that begins with an ID3 tag starts with the bytes "ID3".
            assertEquals("ID3", new String(Files.readAllBytes(audio.toPath()), 0, 3));
            assertTrue(Host.rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?", audio.getPath()).moveToFirst());
            // A JPEG named after the audio is expected in the app's folder under Android/data.
            assertTrue(new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + converter.getPackageName() + "/mp3-00" + n + "-clip.jpg").isFile());
            // Only the first output is opened in VideoViewActivity, which must show an image in
            // ivScreen.
            if (n == 0) {
                VideoViewActivity shown = Robolectric.buildActivity(VideoViewActivity.class, player).setup().get();
                assertNotNull(((ImageView) shown.findViewById(R.id.ivScreen)).getDrawable());
            }
        }
    }

    @Test
    public void aTurnedScreenKeepsItsVideoAndTheConversionGoesOn() throws Exception {
        // Opens the converter directly with the clip's path, skipping the picker.
        Intent open = new Intent().putExtra("videofilename", clip.getPath());
        ActivityController<ConvertOfficeVideo> screen = Robolectric.buildActivity(ConvertOfficeVideo.class, open).setup();
        ConvertOfficeVideo converter = screen.get();
        shadowOf((VideoView) converter.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(Host.player(clip));
        // The conversion waits in the task queue until the screen has turned.
        CountDownLatch turned = new CountDownLatch(1);
        // Blocking the serial executor until countDown holds back whatever the click queues on it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                turned.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        converter.findViewById(R.id.btnBack_toolbar).performClick();
        // After recreate, the new instance must show the same video path. The wait below still
        // watches the old instance held in converter.
        screen.recreate();
        turned.countDown();
        assertEquals(clip.getPath(), shadowOf((VideoView) screen.get().findViewById(R.id.videoView)).getVideoPath());
        Host.idleUntil(() -> shadowOf(converter).peekNextStartedActivity() != null);
        assertTrue(new File(music, "mp3-000-clip.mp3").isFile());
    }

    @Test
    public void aVideoWithoutSoundFailsAndOpensNoPlayer() throws Exception {
        // A soundless copy is made with ffmpeg, keeping the video stream and dropping the audio.
        // Reading input from /dev/null keeps ffmpeg from waiting on stdin.
        File silent = new File(clip.getParent(), "silent.mp4");
        new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", clip.getPath(), "-an", "-c:v", "copy", silent.getPath())
                .redirectInput(new File("/dev/null")).inheritIO().start().waitFor();
        Intent open = new Intent().putExtra("videofilename", silent.getPath());
        ConvertOfficeVideo converter = Robolectric.buildActivity(ConvertOfficeVideo.class, open).setup().get();
        shadowOf((VideoView) converter.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(Host.player(silent));

        converter.findViewById(R.id.btnBack_toolbar).performClick();
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // Failure shows this toast, and no player activity is started.
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(converter).getNextStartedActivity());
    }

    @Test
    public void convertDoesNothingWhenBothThumbsMeet() throws Exception {
        Intent open = new Intent().putExtra("videofilename", clip.getPath());
        ConvertOfficeVideo converter = Robolectric.buildActivity(ConvertOfficeVideo.class, open).setup().get();
        shadowOf((VideoView) converter.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(Host.player(clip));
        VideoSliceSeekBar range = converter.findViewById(R.id.seek_bar);
        // Both thumbs at 2000 ms make an empty range.
        range.setLeftProgress(2000);
        range.setRightProgress(2000);

        converter.findViewById(R.id.btnBack_toolbar).performClick();
        // There is no completion event to wait for. The test sleeps, idles the main looper, then
        // checks that nothing was started and no file was written.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(converter).getNextStartedActivity());
        assertFalse(new File(music, "mp3-000-clip.mp3").exists());
    }
}
