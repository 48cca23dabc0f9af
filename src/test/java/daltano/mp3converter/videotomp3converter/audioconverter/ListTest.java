/*
 * Drives the list screen, VideoListFragement, over two MP3 clips that Host makes with ffmpeg and
 * scans into the media store before the activity is built. Each test reads rows only after idling
 * the main looper, works a row through its options menu with Host.pick or Host.choose, and then
 * checks the files on disk, the intents started and the dialogs shown.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import daltano.mp3converter.videotomp3converter.audioconverter.tabbar.VideoListFragement;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    File older;
    File newer;
    /**
     * An empty file in the app's data folder, named after newer; deleting newer must take it too.
     */
    File newerThumbnail;
    VideoListFragement lists;

    @Before
    public void device() throws Exception {
        Device.install();
        older = Host.media("MP3Converterandroid/music", "mp3-000-clip.mp3", true);
        newer = new File(older.getParent(), "mp3-001-clip.mp3");
        // A byte copy, so the two rows differ only in name and date_added.
        Files.copy(older.toPath(), newer.toPath());
        Host.setDateAdded(Host.scan(older), 100);
        // Newest first puts 200 before 100, so newer is row 0 and older is row 1.
        Host.setDateAdded(Host.scan(newer), 200);
        newerThumbnail = new File(Host.storage("Android/data/" + RuntimeEnvironment.getApplication().getPackageName()),
                "mp3-001-clip.jpg");
        newerThumbnail.createNewFile();
        lists = Robolectric.buildActivity(VideoListFragement.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        // Idles first, so a requery posted after a media store change is drawn before the view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return lists.findViewById(R.id.listview);
    }

    private static String title(ListView list, int row) {
        // The child index stands for the row position while the first visible row is row 0.
        return ((TextView) list.getChildAt(row).findViewById(R.id.row_title)).getText().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Meanwhile a song elsewhere is indexed: the list is queried and drawn again.
     */
    private void aSongElsewhereIsIndexed(String name) throws Exception {
        // Music lies outside the app's MP3Converterandroid folders. Scanning the copy inserts an
        // audio row and notifies the media Uri, and list() then idles so the redraw happens at
        // once.
        File song = new File(Host.storage("Music"), name);
        Files.copy(older.toPath(), song.toPath());
        Host.scan(song);
        list();
    }

    /**
     * Shares, then deletes, the list's second row while the list is drawn again between the menu
     * and the choice, and between the choice and the confirm.
     */
    private void shareAndDeleteTheSecondRowAsTheListRedraws(ListView list, File chosen, File kept) throws Exception {
        // Opens the menu for row 1 without picking, so the redraw comes while the menu is up.
        list.getChildAt(1).findViewById(R.id.row_options_button).performClick();
        aSongElsewhereIsIndexed("a.mp3");
        // The share must still name the file of the row the menu was opened on.
        Host.choose(R.string.context_menu_share);
        Intent send = shadowOf(lists).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(chosen), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // In the second round, the redraw falls between the delete choice and the confirm.
        Host.pick(list, 1, R.string.context_menu_delete);
        aSongElsewhereIsIndexed("b.mp3");
        confirm();
        assertFalse(chosen.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void mp3TabListsNewestFirstOnAlternatingRowsAndATapOpensThePlayer() {
        ListView list = list();
        assertEquals(2, list.getCount());
        assertEquals("mp3-001-clip", title(list, 0));
        assertEquals("mp3-000-clip", title(list, 1));
        // Row backgrounds alternate: list_grid on row 0 and list_grid_white on row 1.
        assertEquals(R.mipmap.list_grid, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.list_grid_white, shadowOf(list.getChildAt(1).getBackground()).getCreatedFromResId());

        // Tapping row 1 opens the player on older's path.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent player = shadowOf(lists).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(older.getPath(), player.getStringExtra("videourl"));
    }

    @Test
    public void deleteAfterConfirmRemovesTheFileItsThumbnailAndItsRow() {
        ListView list = list();
        // Row 0 is newer; confirming must remove its file, its thumbnail and its row.
        Host.pick(list, 0, R.string.context_menu_delete);
        confirm();
        assertFalse(newer.exists());
        assertFalse(newerThumbnail.exists());
        assertEquals(1, list().getCount());
        assertEquals("mp3-000-clip", title(list, 0));
    }

    @Test
    public void actionsTakeTheMenusRowWhenTheListIsDrawnAgainMeanwhile() throws Exception {
        shareAndDeleteTheSecondRowAsTheListRedraws(list(), older, newer);
    }

    @Test
    public void deleteOfAFileThatCannotGoShowsTheErrorAndDropsTheRow() {
        ListView list = list();
        // With newer already gone from disk, the delete fails; the error shows and the row still
        // goes.
        newer.delete();
        Host.pick(list, 0, R.string.context_menu_delete);
        confirm();
        assertEquals("Failure", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, list().getCount());
    }

    @Test
    public void renameMovesTheFileButAnEmptyNameOnlyWarns() {
        ListView list = list();
        Host.pick(list, 1, R.string.context_menu_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filename)).setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals("Enter File name !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(older.exists());

        // Renaming older to song gives song.mp3 in the same folder; two rows stay, with song now
        // first.
        Host.pick(list, 1, R.string.context_menu_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filename)).setText("song");
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        list = list();
        assertFalse(older.exists());
        assertTrue(new File(older.getParent(), "song.mp3").exists());
        assertEquals(2, list.getCount());
        assertEquals("song", title(list, 0));

        // Row 1 is now newer; giving it the taken name song leaves newer where it was.
        Host.pick(list, 1, R.string.context_menu_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filename)).setText("song");
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertTrue(newer.exists());
    }

    @Test
    public void ringtoneRowBecomesTheDefaultRingtoneAndIsShared() throws Exception {
        // Scanned with no date, bell gets the current time in seconds from the provider. That
        // outranks chime's 100 and puts bell first.
        File ringtone = new File(Host.storage("MP3Converterandroid/ringtones"), "bell.mp3");
        Files.copy(older.toPath(), ringtone.toPath());
        // This row Uri is what the ringtone setting must hold after the pick.
        Uri row = Host.scan(ringtone);
        File otherRingtone = new File(ringtone.getParent(), "chime.mp3");
        Files.copy(older.toPath(), otherRingtone.toPath());
        Host.setDateAdded(Host.scan(otherRingtone), 100);
        lists.findViewById(R.id.tabRingtones).performClick();
        ListView list = list();
        assertEquals("bell", title(list, 0));

        Host.pick(list, 0, R.string.context_menu_default_ringtone);
        assertEquals(row.toString(), Settings.System.getString(lists.getContentResolver(), Settings.System.RINGTONE));

        // Row 1 here is chime, so sharing and deleting it must keep bell.
        shareAndDeleteTheSecondRowAsTheListRedraws(list, otherRingtone, ringtone);
    }
}
