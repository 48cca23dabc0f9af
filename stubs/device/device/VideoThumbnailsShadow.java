package device;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the device's video thumbnails: MediaStore.Video.Thumbnails.getThumbnail answers
 * with the first frame of the row's video, taken by ffmpeg at the mini size.
 */
@Implements(MediaStore.Video.Thumbnails.class)
public class VideoThumbnailsShadow {

    @Implementation
    protected static Bitmap getThumbnail(ContentResolver resolver, long origId, int kind, BitmapFactory.Options options) {
        try (Cursor row = resolver.query(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, origId),
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            if (!row.moveToFirst()) {
                return null;
            }
            File frame = File.createTempFile("thumbnail", ".png");
            // Ignores kind: every thumbnail is scaled to 512 wide, whereas Android gives a much
            // smaller bitmap for MICRO_KIND.
            MediaScanner.run("ffmpeg", "-y", "-i", row.getString(0), "-frames:v", "1", "-vf", "scale=512:-2", frame.getPath());
            Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath(), options);
            frame.delete();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
