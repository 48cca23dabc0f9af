package device;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's media scanner, answering ACTION_MEDIA_SCANNER_SCAN_FILE broadcasts
 * (and MediaScannerConnection.scanFile through ScannerConnectionShadow). A file that exists and
 * has no row yet is added to the media store, with its duration from ffprobe; the row of a path
 * that no longer exists is dropped.
 */
public class MediaScanner extends BroadcastReceiver {
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v");

    @Override
    public void onReceive(Context context, Intent intent) {
        scan(context, intent.getData().getPath());
    }

    /**
     * Returns the file's row Uri, or null when the file is gone.
     */
    public static Uri scan(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        String kind = VIDEO_EXTENSIONS.contains(extension) ? "video" : "audio";
        Uri table = Uri.parse("content://media/external/" + kind + "/media");
        String[] pathArg = {path};
        if (!new File(path).exists()) {
            resolver.delete(table, "_data = ?", pathArg);
            return null;
        }
        try (Cursor row = resolver.query(table, new String[]{"_id"}, "_data = ?", pathArg, null)) {
            if (row.moveToFirst()) {
                return ContentUris.withAppendedId(table, row.getLong(0));
            }
        }
        boolean audio = kind.equals("audio");
        boolean ringtone = audio && path.contains("/ringtones/");
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", dot < 0 ? name : name.substring(0, dot));
        values.put("duration", duration(path));
        values.put("mime_type", extension.equals("mp3") ? "audio/mpeg" : kind + "/" + extension);
        values.put("is_ringtone", ringtone);
        values.put("is_music", audio && !ringtone);
        return resolver.insert(table, values);
    }

    /**
     * The file's length in milliseconds, 0 when ffprobe can't tell.
     */
    public static int duration(String path) {
        try {
            String seconds = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path);
            return (int) Math.round(Double.parseDouble(seconds) * 1000);
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Runs a Debian tool with /dev/null as its input and returns what it printed.
     */
    static String run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectInput(new File("/dev/null"))
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return output;
    }
}
