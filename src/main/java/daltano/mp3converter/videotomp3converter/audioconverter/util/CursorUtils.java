/*
 * Reads named columns from the cursor's current row and throws IllegalArgumentException for an
 * unknown name; getString reads the column as an int and passes it through ValueFormatter.
 */
package daltano.mp3converter.videotomp3converter.audioconverter.util;

import android.database.Cursor;

public class CursorUtils {
    public static String getId(Cursor cursor) {
        return "" + cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    public static String getString(Cursor cursor, String columnName) {
        return ValueFormatter.format(getInt(cursor, columnName));
    }

    public static int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }
}
