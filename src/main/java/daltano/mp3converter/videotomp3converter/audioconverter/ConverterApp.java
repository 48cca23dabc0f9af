/*
 * Holds process-wide static state: an output mode that starts at 1, plus a file's name, URI and
 * path.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Application;

public class ConverterApp extends Application {
		public static int outputMode = 1;
		public static String fileName;
		public static String fileUri;
		public static String filePath;
}
