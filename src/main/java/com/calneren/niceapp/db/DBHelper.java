package com.calneren.niceapp.db;

import android.database.Cursor;

public class DBHelper {

    /**
     * Reads a column stored as text: "0"/"false" give false, "1"/"true" give true in any case, any
     * other non-empty text gives true, and null, empty or a null cursor give false.
     */
    public static boolean getBoolean(Cursor cursor, String columnName) {
        if (cursor != null) {
            String temp = cursor.getString(cursor.getColumnIndex(columnName));
            //数据库中存储的是字符串“0/1”或者“true/false”
            if ("0".equals(temp) || "false".equalsIgnoreCase(temp)) {
                return false;
            } else if ("1".equals(temp) || "true".equalsIgnoreCase(temp)) {
                return true;
            }
            return (temp != null && !"".equals(temp));
        }

        return false;
    }

    /**
     * Get field from cursor per column name.
     *
     * @param cursor
     * @param columnName
     * @return
     */
    public static double getDouble(final Cursor cursor, final String columnName) {
        // Unlike getString, no check for a missing column, so an unknown name passes index -1 to
        // the cursor.
        if (cursor != null) {
            return cursor.getDouble(cursor.getColumnIndex(columnName));
        }

        return 0;
    }

    /**
     * Get field from cursor per column name.
     *
     * @param cursor
     * @param columnName
     * @return
     */
    public static float getFloat(final Cursor cursor, final String columnName) {
        if (cursor != null) {
            return cursor.getFloat(cursor.getColumnIndex(columnName));
        }

        return 0;
    }

    /**
     * Get field from cursor per column name.
     *
     * @param cursor
     * @param columnName
     * @return
     */
    public static int getInt(final Cursor cursor, final String columnName) {
        if (cursor != null) {
            return cursor.getInt(cursor.getColumnIndex(columnName));
        }

        return 0;
    }

    /**
     * Get field from cursor per column name.
     *
     * @param cursor
     * @param columnName
     * @return
     */
    public static long getLong(final Cursor cursor, final String columnName) {
        if (cursor != null) {
            return cursor.getLong(cursor.getColumnIndex(columnName));
        }

        return 0l;
    }

    /**
     * Get field from cursor per column name.
     *
     * @param cursor
     * @param columnName
     * @return
     */
    public static String getString(final Cursor cursor, final String columnName) {
        // Never returns null: a null cursor, an unknown column or a SQL NULL all become an empty
        // string.
        if (cursor != null) {

            final int columnIndex = cursor.getColumnIndex(columnName);

            if (columnIndex >= 0) {
                String string = cursor.getString(columnIndex);

                if (string == null) {
                    string = "";
                }

                return string;
            }
        }

        return "";
    }
}
