/*
 * Orders strings so that runs of digits compare by numeric value. compare walks both strings
 * together, skipping spaces and zeros, hands aligned digit runs to compareDigitRuns, and otherwise
 * compares single characters. charOrNull returns '\0' past the end, and that value serves as the
 * end marker throughout. SchemaOpenHelper sorts its migration script names with it.
 */
package com.garvinex.sdk.analytics.storage;

import java.util.Comparator;

/**
 * Compares strings in natural order, so that embedded numbers compare by
 * their numeric value (e.g. "2.sql" sorts before "10.sql").
 */
public class NaturalOrderComparator implements Comparator<Object> {

    // Compares two runs of digits: the longer run is larger, otherwise the first differing digit decides.
    int compareDigitRuns(String val1, String val2) {
        // Holds the first differing digit's verdict, which decides only when both runs have the
        // same length.
        int value = 0;
        int i2 = 0;
        int i3 = 0;
        while (true) {
            char ch2 = charOrNull(val1, i2);
            char ch3 = charOrNull(val2, i3);
            // When one run ends before the other, that side is shorter and smaller, e.g. "9.sql"
            // against "10.sql": 9 > 1 sets value to 1, but then '.' against '0' returns -1.
            if (Character.isDigit(ch2) || Character.isDigit(ch3)) {
                if (!Character.isDigit(ch2)) {
                    return -1;
                }
                if (!Character.isDigit(ch3)) {
                    return 1;
                }
                if (ch2 < ch3) {
                    if (value == 0) {
                        value = -1;
                    }
                } else if (ch2 > ch3) {
                    if (value == 0) {
                        value = 1;
                    }
                } else if (ch2 == 0 && ch3 == 0) {
                    return value;
                }
                i2++;
                i3++;
            } else {
                // Both runs ended together, so the first differing digit decides, or 0 if none
                // differed.
                return value;
            }
        }
    }

    @Override
    public int compare(Object val1, Object val2) {
        // Compares the toString forms, so a null argument throws NullPointerException.
        String s1 = val1.toString();
        String s2 = val2.toString();
        int i3 = 0;
        int i4 = 0;

        while (true) {
            int num1 = 0;
            int num2 = 0;
            char ch1 = charOrNull(s1, i3);
            char ch2 = charOrNull(s2, i4);

            // Skips spaces and zeros; num1 counts zeros since the last space and is reset on every
            // pass of the outer loop.
            while (Character.isSpaceChar(ch1) || ch1 == '0') {
                if (ch1 == '0') {
                    num1++;
                } else {
                    num1 = 0;
                }

                i3++;
                ch1 = charOrNull(s1, i3);
            }

            while (Character.isSpaceChar(ch2) || ch2 == '0') {
                if (ch2 == '0') {
                    num2++;
                } else {
                    num2 = 0;
                }

                i4++;
                ch2 = charOrNull(s2, i4);
            }

            // Equal runs fall through: the current characters are equal, so the loop moves on one
            // character at a time.
            if (Character.isDigit(ch1) && Character.isDigit(ch2)) {
                int value = compareDigitRuns(s1.substring(i3), s2.substring(i4));
                if (value != 0) {
                    return value;
                }
            }

            // Both strings ended; only zeros skipped in this last pass count, so "a0" sorts after
            // "a" while "01" and "1" compare equal.
            if (ch1 == 0 && ch2 == 0) {
                return num1 - num2;
            }

            // Compares by UTF-16 code, so the order is case-sensitive, e.g. "B" sorts before "a".
            if (ch1 < ch2) {
                return -1;
            }
            if (ch1 > ch2) {
                return 1;
            }

            i3++;
            i4++;
        }
    }

    static char charOrNull(String string, int index) {
        return index >= string.length() ? '\0' : string.charAt(index);
    }
}
