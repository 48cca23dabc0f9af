/*
 * Robolectric test of the ringtone editor and of how its saves appear on the Ringtones tab. A
 * scanned MP3 in the music folder is opened in EditRingActivity, given a fixed range and saved as
 * a chosen kind. menuOf opens a row's options dialog and joins its item texts with "|". The test
 * then checks the output file, its duration, the media store flags, and the menu offered for each
 * saved row.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import daltano.mp3converter.videotomp3converter.audioconverter.tabbar.VideoListFragement;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditRingTest {
    File audio;
    File ringtones;

    @Before
    public void device() throws Exception {
        Device.install();
        audio = Host.media("MP3Converterandroid/music", "mp3-000-clip.mp3", true);
        Host.scan(audio);
        Host.player(audio);
        ringtones = Host.storage("MP3Converterandroid/ringtones");
    }

    /**
     * Saves the range 1 s to 3 s of the editor's file as the given kind.
     */
    private EditRingActivity save(Intent open, int kind) {
        EditRingActivity editor = Robolectric.buildActivity(EditRingActivity.class, open).setup().get();
        // Idling lets the player's asynchronous preparation reach onPrepared, after which the
        // right thumb must equal the file's duration.
        shadowOf(Looper.getMainLooper()).idle();
        VideoSliceSeekBar range = editor.findViewById(R.id.ringSeekBar);
        assertEquals(Host.durationMillis(audio), range.getRightProgress());
        range.setLeftProgress(1000);
        range.setRightProgress(3000);
        // Clicking the radio button checks it, which sets the kind that saveRingtone reads.
        editor.findViewById(kind).performClick();
        editor.findViewById(R.id.ringSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return editor;
    }

    private static String menuOf(ListView list, String title) {
        for (int row = 0; row < list.getChildCount(); row++) {
            if (((TextView) list.getChildAt(row).findViewById(R.id.row_title)).getText().toString().equals(title)) {
                // Items are joined as "A|B|", so callers can match a run of entries with contains
                // or endsWith.
                list.getChildAt(row).findViewById(R.id.row_options_button).performClick();
                AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
                    items.append(menu.getListView().getAdapter().getItem(i)).append('|');
                }
                menu.dismiss();
                return items.toString();
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void savedRangesAreListedOnTheRingtonesTabByTheirKind() {
        // Setting "was_get_content_intent" to "true" makes the editor start the file lists after
        // saving.
        Intent fromPlayer = new Intent().putExtra("filename", audio.getPath()).putExtra("was_get_content_intent", "true");
        EditRingActivity editor = save(fromPlayer, R.id.kindRingtone);
        assertEquals(VideoListFragement.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        File ringtone = new File(ringtones, "mp3-000-clip.mp3");
        // The range 1000 to 3000 ms gives a 2000 ms file, within 100 ms.
        assertEquals(2000, Host.durationMillis(ringtone), 100);
        Cursor row = Host.rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?", ringtone.getPath());
        assertTrue(row.moveToFirst());
        // Only the chosen kind's flag is 1; the other three flags sum to 0.
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
        assertEquals(0, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION))
                + row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM))
                + row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)));

        VideoListFragement lists = Robolectric.buildActivity(VideoListFragement.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Edits the same file again from the MP3 tab's menu. Its name is taken, so this save
        // becomes mp3-000-clip-1.mp3, flagged as a notification.
        Host.pick((ListView) lists.findViewById(R.id.listview), 0, R.string.context_menu_edit);
        save(shadowOf(lists).getNextStartedActivity(), R.id.kindNotification);

        lists.findViewById(R.id.tabRingtones).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = lists.findViewById(R.id.listview);
        // Both saves are listed on the Ringtones tab, and each row's menu offers actions for its
        // own kind.
        assertEquals(2, list.getCount());
        String ringtoneMenu = menuOf(list, "mp3-000-clip");
        assertTrue(ringtoneMenu, ringtoneMenu.contains("Make default ringtone|Assign to contact|"));
        assertTrue(menuOf(list, "mp3-000-clip-1").endsWith("Rename|Make default notification sound|"));
    }
}
