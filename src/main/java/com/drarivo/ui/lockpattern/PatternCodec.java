package com.drarivo.ui.lockpattern;

import java.util.ArrayList;
import java.util.List;

/**
 * A lock pattern as text: each cell in order as one character, its index row * 3 + column
 * ('0' to '9', then ':' and ';' for row 3's last two cells).
 */
public class PatternCodec {

    public static String encode(List<LockNumberView.Cell> pattern) {
        StringBuilder text = new StringBuilder();
        for (LockNumberView.Cell cell : pattern) {
            text.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
        }
        return text.toString();
    }

    public static List<LockNumberView.Cell> decode(String text) {
        List<LockNumberView.Cell> pattern = new ArrayList<>();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                int index = text.charAt(i) - '0';
                pattern.add(LockNumberView.Cell.getCell(index / 3, index % 3));
            }
        }
        return pattern;
    }
}
