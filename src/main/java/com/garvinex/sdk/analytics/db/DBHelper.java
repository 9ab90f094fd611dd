package com.garvinex.sdk.analytics.db;

import android.database.Cursor;

/**
 * Reads cursor columns by name with defaults for a null cursor: "" for strings, zero for numbers,
 * false for booleans.
 */
public class DBHelper {
    
    public static String getString(Cursor csr, String columnName) {
        if (csr != null) {
            int columnIndex = csr.getColumnIndex(columnName);
            if (columnIndex >= 0) {
                // A missing column (index -1) or SQL NULL both end up as "".
                String str = csr.getString(columnIndex);
                return str != null ? str : "";
            }
            
        }
        return "";
    }

    public static int getInt(Cursor csr, String columnName) {
        return csr != null ? csr.getInt(csr.getColumnIndex(columnName)) : 0;
    }
    
    public static long getLong(Cursor csr, String columnName) {
        return csr != null ? csr.getLong(csr.getColumnIndex(columnName)) : 0l;
    }
    
    public static float getFloat(Cursor csr, String columnName) {
        return csr != null ? csr.getFloat(csr.getColumnIndex(columnName)) : 0f;
    }
    
    public static double getDouble(Cursor csr, String columnName) {
        return csr != null ? csr.getDouble(csr.getColumnIndex(columnName)) : 0;
    }
    
    /**
     * "0" or "false" (any case) gives false, "1" or "true" gives true; any other non-empty text
     * such as "yes" gives true, and null or "" gives false.
     */
    public static boolean getBoolean(Cursor csr, String columnName) {
        Boolean flag = false;
        if (csr != null) {
            int columnIndex = csr.getColumnIndex(columnName);
            String string = csr.getString(columnIndex);
            if ("0".equals(string) || "false".equalsIgnoreCase(string)) {
                flag = false;
            
            } else if ("1".equals(string) || "true".equalsIgnoreCase(string)) {
                flag = true;
            } else {
                flag = string != null && !"".equals(string);
            }
        }
        return flag;
    }
}
