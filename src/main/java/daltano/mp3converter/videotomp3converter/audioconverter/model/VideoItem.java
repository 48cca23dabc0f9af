/*
 * Holds one video's name, thumbnail URI, file path, duration text and URL in public mutable
 * fields. The constructor only stores its five arguments.
 */
package daltano.mp3converter.videotomp3converter.audioconverter.model;

import android.net.Uri;

public class VideoItem {
    public String fileName;
    public Uri imageUri;
    public String filePath;
    public String duration;
    public String videoUrl;

    public VideoItem(String fileName, Uri imageUri, String filePath, String duration, String videoUrl) {
        this.fileName = fileName;
        this.imageUri = imageUri;
        this.filePath = filePath;
        this.duration = duration;
        this.videoUrl = videoUrl;
    }
}
