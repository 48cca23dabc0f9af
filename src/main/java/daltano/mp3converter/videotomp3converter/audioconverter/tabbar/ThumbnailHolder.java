package daltano.mp3converter.videotomp3converter.audioconverter.tabbar;

import android.graphics.Bitmap;

/**
 * Hands the player's thumbnail on to the ringtone editor.
 */
public class ThumbnailHolder {
    public static Bitmap thumbnail;
}
