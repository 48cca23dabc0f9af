/*
 * Opens VideoViewActivity on one scanned MP3 clip and checks its share, ringtone and delete
 * buttons by the intents they start, the file and media row left behind, and the result handed
 * back.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    File audio;

    @Before
    public void device() throws Exception {
        Device.install();
        // The clip is scanned so it has an audio row in the media store for the delete test to
        // remove.
        audio = Host.media("MP3Converterandroid/music", "mp3-000-clip.mp3", true);
        Host.scan(audio);
    }

    private VideoViewActivity player() {
        // The position extra, 1, is what the delete test expects back in the result intent.
        Intent open = new Intent().putExtra("videourl", audio.getPath()).putExtra("position", 1).putExtra("isfrommain", false);
        return Robolectric.buildActivity(VideoViewActivity.class, open).setup().get();
    }

    @Test
    public void playerSharesTheFileAndOpensTheRingtoneEditor() {
        VideoViewActivity player = player();
        player.findViewById(R.id.btnShareVideo).performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND carrying the file's Uri.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(audio), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The ringtone editor gets the path, and was_get_content_intent as the string "true"; the
        // player then finishes.
        player.findViewById(R.id.btn_makering).performClick();
        Intent editor = shadowOf(player).getNextStartedActivity();
        assertEquals(EditRingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(audio.getPath(), editor.getStringExtra("filename"));
        assertEquals("true", editor.getStringExtra("was_get_content_intent"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRowAndReturnsToTheList() {
        VideoViewActivity player = player();
        player.findViewById(R.id.btnDeleteVideo).performClick();
        // Cancelling with the negative button leaves the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audio.exists());

        player.findViewById(R.id.btnDeleteVideo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.exists());
        // No audio row with this path means the media row went with the file.
        assertFalse(Host.rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?", audio.getPath()).moveToFirst());

        // Looper time moves two seconds on before the result is read, so a return posted with a
        // delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(1, shadowOf(player).getResultIntent().getIntExtra("position", 0));
        assertTrue(player.isFinishing());
    }
}
