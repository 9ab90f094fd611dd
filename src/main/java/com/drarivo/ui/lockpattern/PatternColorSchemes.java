/*
 * Builds 4x3 grids of ARGB colours, one per pattern cell, from six fixed palettes, and can pick
 * one at random. Each builder allocates a new array, so callers can change the result without
 * affecting later calls. Cells that are never assigned keep the int default 0, which Color treats
 * as fully transparent.
 */
package com.drarivo.ui.lockpattern;

import android.graphics.Color;

import java.util.Random;

/**
 * 图案轨迹线条的配色方案
 * 4x3 二维数组，每格一种颜色，最后一行只有中间一格有颜色
 */
public class PatternColorSchemes {

    public static int[][] randomScheme() {
        // nextInt(6) yields 0 to 5, so adding 1 maps exactly onto cases 1 to 6. For example, a
        // draw of 0 gives the white scheme and 5 gives the neon scheme, so the default branch is
        // never reached from here.
        return schemeFor(new Random().nextInt(6) + 1);
    }

    /**
     * Private lookup from a 1-based scheme number to its builder; outside callers reach it only
     * through randomScheme.
     */
    private static int[][] schemeFor(int scheme) {
        switch (scheme) {
            case 1:
                return whiteScheme();
            case 2:
                return forestScheme();
            case 3:
                return earthScheme();
            case 4:
                return autumnScheme();
            case 5:
                return oceanScheme();
            case 6:
                return neonScheme();
            default:
                // Any other number gives an all-zero grid, in which every cell is transparent.
                return new int[4][3];
        }
    }

    /**
     * Every used cell is white at alpha 38 of 255, about 15 percent opacity, giving a faint
     * uniform trail.
     */
    public static int[][] whiteScheme() {
        int[][] scheme = new int[4][3];
        scheme[0][0] = Color.argb(38, 255, 255, 255);
        scheme[0][1] = Color.argb(38, 255, 255, 255);
        scheme[0][2] = Color.argb(38, 255, 255, 255);
        scheme[1][0] = Color.argb(38, 255, 255, 255);
        scheme[1][1] = Color.argb(38, 255, 255, 255);
        scheme[1][2] = Color.argb(38, 255, 255, 255);
        scheme[2][0] = Color.argb(38, 255, 255, 255);
        scheme[2][1] = Color.argb(38, 255, 255, 255);
        scheme[2][2] = Color.argb(38, 255, 255, 255);
        scheme[3][1] = Color.argb(38, 255, 255, 255);
        return scheme;
    }

    /**
     * Unlike the white scheme, this and the remaining schemes use full alpha 255 with a different
     * colour in each cell.
     */
    public static int[][] forestScheme() {
        int[][] scheme = new int[4][3];
        scheme[0][0] = Color.argb(255, 21, 133, 83);
        scheme[0][1] = Color.argb(255, 0, 101, 89);
        scheme[0][2] = Color.argb(255, 238, 173, 9);
        scheme[1][0] = Color.argb(255, 179, 48, 92);
        scheme[1][1] = Color.argb(255, 182, 43, 42);
        scheme[1][2] = Color.argb(255, 202, 87, 34);
        scheme[2][0] = Color.argb(255, 77, 33, 137);
        scheme[2][1] = Color.argb(255, 87, 57, 143);
        scheme[2][2] = Color.argb(255, 169, 68, 137);
        scheme[3][1] = Color.argb(255, 8, 100, 88);
        return scheme;
    }

    public static int[][] earthScheme() {
        int[][] scheme = new int[4][3];
        scheme[0][0] = Color.argb(255, 231, 190, 102);
        scheme[0][1] = Color.argb(255, 87, 140, 140);
        scheme[0][2] = Color.argb(255, 144, 176, 61);
        scheme[1][0] = Color.argb(255, 170, 105, 87);
        scheme[1][1] = Color.argb(255, 105, 179, 161);
        scheme[1][2] = Color.argb(255, 218, 218, 230);
        scheme[2][0] = Color.argb(255, 133, 197, 215);
        scheme[2][1] = Color.argb(255, 130, 154, 154);
        scheme[2][2] = Color.argb(255, 255, 136, 114);
        scheme[3][1] = Color.argb(255, 116, 132, 72);
        return scheme;
    }

    public static int[][] autumnScheme() {
        int[][] scheme = new int[4][3];
        scheme[0][0] = Color.argb(255, 205, 219, 138);
        scheme[0][1] = Color.argb(255, 228, 159, 26);
        scheme[0][2] = Color.argb(255, 223, 115, 10);
        scheme[1][0] = Color.argb(255, 13, 108, 168);
        scheme[1][1] = Color.argb(255, 54, 176, 194);
        scheme[1][2] = Color.argb(255, 73, 132, 80);
        scheme[2][0] = Color.argb(255, 20, 157, 228);
        scheme[2][1] = Color.argb(255, 60, 157, 124);
        scheme[2][2] = Color.argb(255, 177, 153, 56);
        scheme[3][1] = Color.argb(255, 28, 115, 118);
        return scheme;
    }

    public static int[][] oceanScheme() {
        int[][] scheme = new int[4][3];
        scheme[0][0] = Color.argb(255, 0, 243, 194);
        scheme[0][1] = Color.argb(255, 0, 252, 255);
        scheme[0][2] = Color.argb(255, 3, 218, 250);
        scheme[1][0] = Color.argb(255, 28, 250, 205);
        scheme[1][1] = Color.argb(255, 31, 219, 253);
        scheme[1][2] = Color.argb(255, 0, 238, 213);
        scheme[2][0] = Color.argb(255, 16, 234, 254);
        scheme[2][1] = Color.argb(255, 45, 223, 234);
        scheme[2][2] = Color.argb(255, 19, 197, 255);
        scheme[3][1] = Color.argb(255, 15, 225, 213);
        return scheme;
    }

    /**
     * Chosen by randomScheme when the random draw is 5, the highest value.
     */
    public static int[][] neonScheme() {
        int[][] scheme = new int[4][3];
        scheme[0][0] = Color.argb(255, 252, 7, 93);
        scheme[0][1] = Color.argb(255, 250, 51, 36);
        scheme[0][2] = Color.argb(255, 255, 132, 0);
        scheme[1][0] = Color.argb(255, 209, 56, 242);
        scheme[1][1] = Color.argb(255, 214, 196, 0);
        scheme[1][2] = Color.argb(255, 60, 195, 0);
        scheme[2][0] = Color.argb(255, 8, 126, 245);
        scheme[2][1] = Color.argb(255, 0, 180, 232);
        scheme[2][2] = Color.argb(255, 0, 188, 141);
        scheme[3][1] = Color.argb(255, 129, 50, 255);
        return scheme;
    }
}
