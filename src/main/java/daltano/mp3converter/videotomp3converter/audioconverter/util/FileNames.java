/*
 * Builds a path in the MP3Converterandroid/music folder on external storage. The name gets a
 * three-digit prefix that no existing converted copy of the same input uses.
 */
package daltano.mp3converter.videotomp3converter.audioconverter.util;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class FileNames {
    public static String createUniqueOutputPath(String inputPath) {
        final File inputFile = new File(inputPath).getAbsoluteFile();
        String inputFileName = inputFile.getName();
        File destinationFolder = new File(Environment.getExternalStorageDirectory() + "/MP3Converterandroid/music").getAbsoluteFile();
        // Only names of the form mp3-NNN-base.mp3 count, where base is the input name cut at its
        // last dot, so the input name is expected to have an extension.
        List<String> existingFileList = Arrays.asList(destinationFolder.list(new FilenameFilter() {
            public boolean accept(File dir, String pathname) {
                return pathname != null && pathname.startsWith("mp3-") && pathname.endsWith(inputFile.getName().substring(0, inputFile.getName().lastIndexOf(".")) + ".mp3");
            }
        }));
        String output = null;

        // Increase the numeric prefix until no converted file with that number exists yet
        int i = 0;
        // With mp3-000-clip.mp3 and mp3-001-clip.mp3 present and input clip.mp4, counters 0 and 1
        // are taken, so the loop ends at 2 and gives mp3-002-clip.mp4.
        do {
            output = "mp3-" + String.format("%03d", i) + "-" + inputFileName;
            i++;
        } while (existingFileList.contains("mp3-" + String.format("%03d", i - 1) + "-" + inputFile.getName().substring(0, inputFile.getName().lastIndexOf(".")) + ".mp3"));
        return new File(Environment.getExternalStorageDirectory() + "/MP3Converterandroid/music", output).getPath();
    }
}
