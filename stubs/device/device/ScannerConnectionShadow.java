package device;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's MediaScannerConnection.scanFile: scans each path with MediaScanner,
 * then calls the listener.
 */
@Implements(MediaScannerConnection.class)
public class ScannerConnectionShadow {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        // Ignores mimeTypes and scans on the calling thread, unlike Android's background scan.
        for (String path : paths) {
            android.net.Uri uri = MediaScanner.scan(context, path);
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
