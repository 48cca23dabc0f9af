package daltano.mp3converter.videotomp3converter.audioconverter.util;

public class ValueFormatter {
    /**
     * Formats a duration in milliseconds as minutes and seconds, for example 65000 gives "1:05".
     */
    public static String format(int millis) {
        return String.format("%d:%02d", millis / 60000, millis / 1000 % 60);
    }
}
