package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.MediaScanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as the host: make real media with Debian's ffmpeg, run the main looper until
 * the app is done, play the media player's part and pick from the app's menus.
 */
class Host {

    static File storage(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return dir;
    }

    /**
     * A 5 s clip with a test picture and a 440 Hz tone in AAC; audioOnly gives MP3, as the converter writes.
     */
    static File media(String folder, String name, boolean audioOnly) throws Exception {
        File file = new File(storage(folder), name);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "5"));
        command.addAll(audioOnly ? Arrays.asList("-vn", "-c:a", "libmp3lame", "-f", "mp3")
                : Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-f", "mp4"));
        command.add(file.getPath());
        new ProcessBuilder(command).redirectInput(new File("/dev/null")).inheritIO().start().waitFor();
        return file;
    }

    static Uri scan(File file) {
        return MediaScanner.scan(RuntimeEnvironment.getApplication(), file.getPath());
    }

    static void setDateAdded(Uri row, long seconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATE_ADDED, seconds);
        RuntimeEnvironment.getApplication().getContentResolver().update(row, values, null, null);
    }

    static int durationMillis(File file) {
        return MediaScanner.duration(file.getPath());
    }

    /**
     * Runs the main looper until done; the app's own System.exit is refused on the way.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException refusedExit) {
                // the conversion ends with System.exit(0)
            }
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A prepared player whose duration is the file's, as the device's would be.
     */
    static MediaPlayer player(File file) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMillis(file), 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getPath());
        player.prepare();
        return player;
    }

    /**
     * Opens a row's context menu with its options button and picks the item of that title.
     */
    static void pick(ListView list, int row, int title) {
        list.getChildAt(row).findViewById(R.id.row_options_button).performClick();
        choose(title);
    }

    /**
     * Picks the item of that title from the context menu that is open.
     */
    static void choose(int title) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        String wanted = RuntimeEnvironment.getApplication().getString(title);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(wanted)) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + wanted);
    }

    static Cursor rows(Uri table, String selection, String... args) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(table, null, selection, args, null);
    }
}
