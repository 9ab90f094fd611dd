/*
 * Builds colour grids for a 4x3 cell layout and converts them to and from text. Each grid is a 4x3
 * int array of packed Android colours: rows 0 to 2 form a 3x3 block, and in row 3 only the middle
 * slot holds a colour. The random getters pick a theme number, either from 1 to 6 or from a
 * caller's array, and two private switch methods map that number to one of the fixed palette
 * builders. constructColorThemeStr and parseColorThemeStr turn a grid into ten comma-separated
 * ints and back. The preset lists supply ready-made strings.
 */
package com.drarivo.ui.lockpattern;

import android.graphics.Color;
import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Random;

public class LockPatternThemeUtils {
    /**
     * Returns a one-element array holding theme 1, in the form the array overloads below accept. A
     * new array is made on each call, so callers may change it.
     */
    public static int[] getDefaultThemeId() {
        int[] themeIds = new int[1];
        themeIds[0] = 1;
        return themeIds;
    }

    public static int[][] getRandomThemeColorsForNumber() {
        // 随机选取某一种主题
        int themeId = new Random().nextInt(6) + 1;
        return getThemeColorsForNumber(themeId);
    }

    public static int[][] getRandomThemeColorsForNumber(int themeId[]) {
        // 随机选取某一种主题
        int i = new Random().nextInt(themeId.length);
        return getThemeColorsForNumber(themeId[i]);
    }

    public static int[][] getRandomThemeColorsForPattern() {
        // 随机选取某一种主题
        int themeId = new Random().nextInt(6) + 1;
        return getThemeColorsForPattern(themeId);
    }

    public static int[][] getRandomThemeColorsForPattern(int themeId[]) {
        // 随机选取某一种主题
        int i = new Random().nextInt(themeId.length);
        return getThemeColorsForPattern(themeId[i]);
    }

    /**
     * Maps a theme number to a freshly built grid. It differs from getThemeColorsForNumber only in
     * case 1, which returns getPatternThemeColors1. Any other number falls to default: a 4x3 grid
     * of zeros, which is fully transparent in Android's packed colour form.
     */
    private static int[][] getThemeColorsForPattern(int themeId) {
        switch (themeId) {
            case 1:
                return LockPatternThemeUtils.getPatternThemeColors1();
            case 2:
                return LockPatternThemeUtils.getNumberThemeColors2();
            case 3:
                return LockPatternThemeUtils.getNumberThemeColors3();
            case 4:
                return LockPatternThemeUtils.getNumberThemeColors4();
            case 5:
                return LockPatternThemeUtils.getNumberThemeColors5();
            case 6:
                return LockPatternThemeUtils.getNumberThemeColors6();
            default:
                return (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        }
    }

    /**
     * Every palette method builds a new array on each call, so a caller can edit the result
     * without affecting later calls.
     */
    private static int[][] getThemeColorsForNumber(int themeId) {
        switch (themeId) {
            case 1:
                return LockPatternThemeUtils.getNumberThemeColors1();
            case 2:
                return LockPatternThemeUtils.getNumberThemeColors2();
            case 3:
                return LockPatternThemeUtils.getNumberThemeColors3();
            case 4:
                return LockPatternThemeUtils.getNumberThemeColors4();
            case 5:
                return LockPatternThemeUtils.getNumberThemeColors5();
            case 6:
                return LockPatternThemeUtils.getNumberThemeColors6();
            default:
                return (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        }
    }

    public static int[][] getPatternThemeColors1() {
        // Array.newInstance with dimensions {4, 3} builds the same int[4][3] as new int[4][3],
        // with every slot starting at 0.
        int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        // Color.argb packs alpha 128 out of 255 with full red, green and blue, so every used cell
        // here is white at about half opacity.
        colors[0][0] = Color.argb(128, 255, 255, 255);
        colors[0][1] = Color.argb(128, 255, 255, 255);
        colors[0][2] = Color.argb(128, 255, 255, 255);
        colors[1][0] = Color.argb(128, 255, 255, 255);
        colors[1][1] = Color.argb(128, 255, 255, 255);
        colors[1][2] = Color.argb(128, 255, 255, 255);
        colors[2][0] = Color.argb(128, 255, 255, 255);
        colors[2][1] = Color.argb(128, 255, 255, 255);
        colors[2][2] = Color.argb(128, 255, 255, 255);
        // The outer slots of row 3 stay 0 and only [3][1] gets a colour, which matches the single
        // row-3 value that constructColorThemeStr writes.
        colors[3][0] = 0;
        colors[3][1] = Color.argb(128, 255, 255, 255);
        colors[3][2] = 0;
        return colors;
    }

    public static int[][] getNumberThemeColors1() {
        int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        // Same layout as the pattern palette, but alpha 38 out of 255 gives roughly 15 percent
        // opacity.
        colors[0][0] = Color.argb(38, 255, 255, 255);
        colors[0][1] = Color.argb(38, 255, 255, 255);
        colors[0][2] = Color.argb(38, 255, 255, 255);
        colors[1][0] = Color.argb(38, 255, 255, 255);
        colors[1][1] = Color.argb(38, 255, 255, 255);
        colors[1][2] = Color.argb(38, 255, 255, 255);
        colors[2][0] = Color.argb(38, 255, 255, 255);
        colors[2][1] = Color.argb(38, 255, 255, 255);
        colors[2][2] = Color.argb(38, 255, 255, 255);
        colors[3][0] = 0;
        colors[3][1] = Color.argb(38, 255, 255, 255);
        colors[3][2] = 0;
        return colors;
    }

    public static int[][] getNumberThemeColors2() {
        int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        // Themes 2 to 6 all use alpha 255, so their cells are fully opaque and differ only in red,
        // green and blue.
        colors[0][0] = Color.argb(255, 21, 133, 83);
        colors[0][1] = Color.argb(255, 0, 101, 89);
        colors[0][2] = Color.argb(255, 238, 173, 9);
        colors[1][0] = Color.argb(255, 179, 48, 92);
        colors[1][1] = Color.argb(255, 182, 43, 42);
        colors[1][2] = Color.argb(255, 202, 87, 34);
        colors[2][0] = Color.argb(255, 77, 33, 137);
        colors[2][1] = Color.argb(255, 87, 57, 143);
        colors[2][2] = Color.argb(255, 169, 68, 137);
        // As in every palette, [3][0] and [3][2] are left at 0.
        colors[3][0] = 0;
        colors[3][1] = Color.argb(255, 8, 100, 88);
        colors[3][2] = 0;
        return colors;
    }

    public static int[][] getNumberThemeColors3() {
        int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        colors[0][0] = Color.argb(255,231, 190, 102);
        colors[0][1] = Color.argb(255,87, 140, 140);
        colors[0][2] = Color.argb(255,144, 176, 61);
        colors[1][0] = Color.argb(255,170, 105, 87);
        colors[1][1] = Color.argb(255,105, 179, 161);
        colors[1][2] = Color.argb(255,218, 218, 230);
        colors[2][0] = Color.argb(255,133, 197, 215);
        colors[2][1] = Color.argb(255,130, 154, 154);
        colors[2][2] = Color.argb(255,255, 136, 114);
        colors[3][0] = 0;
        colors[3][1] = Color.argb(255,116,132,72);
        colors[3][2] = 0;
        return colors;
    }

    public static int[][] getNumberThemeColors4() {
        int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        // Each of the nine cells and [3][1] gets its own value, so no two slots in this theme
        // repeat.
        colors[0][0] = Color.argb(255, 205, 219, 138);
        colors[0][1] = Color.argb(255, 228, 159, 26);
        colors[0][2] = Color.argb(255, 223, 115, 10);
        colors[1][0] = Color.argb(255, 13, 108, 168);
        colors[1][1] = Color.argb(255, 54, 176, 194);
        colors[1][2] = Color.argb(255, 73, 132, 80);
        colors[2][0] = Color.argb(255, 20, 157, 228);
        colors[2][1] = Color.argb(255, 60, 157, 124);
        colors[2][2] = Color.argb(255, 177, 153, 56);
        colors[3][0] = 0;
        colors[3][1] = Color.argb(255, 28, 115, 118);
        colors[3][2] = 0;
        return colors;
    }

    public static int[][] getNumberThemeColors5() {
        int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        // Unlike the other opaque themes, this one keeps red low in every cell.
        colors[0][0] = Color.argb(255,0, 243, 194);
        colors[0][1] = Color.argb(255,0, 252, 255);
        colors[0][2] = Color.argb(255,3,218,250);
        colors[1][0] = Color.argb(255,28, 250, 205);
        colors[1][1] = Color.argb(255,31, 219, 253);
        colors[1][2] = Color.argb(255,0, 238, 213);
        colors[2][0] = Color.argb(255,16, 234, 254);
        colors[2][1] = Color.argb(255,45, 223, 234);
        colors[2][2] = Color.argb(255,19, 197, 255);
        colors[3][0] = 0;
        colors[3][1] = Color.argb(255,15, 225, 213);
        colors[3][2] = 0;

        return colors;
    }

    public static int[][] getNumberThemeColors6() {
        int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        colors[0][0] = Color.argb(255, 252, 7, 93);
        colors[0][1] = Color.argb(255, 250, 51, 36);
        colors[0][2] = Color.argb(255, 255, 132, 0);
        colors[1][0] = Color.argb(255, 209, 56, 242);
        colors[1][1] = Color.argb(255, 214, 196, 0);
        colors[1][2] = Color.argb(255, 60, 195, 0);
        colors[2][0] = Color.argb(255, 8, 126, 245);
        colors[2][1] = Color.argb(255, 0, 180, 232);
        colors[2][2] = Color.argb(255, 0, 188, 141);
        colors[3][0] = 0;
        colors[3][1] = Color.argb(255, 129, 50, 255);
        colors[3][2] = 0;
        return colors;
    }

    /**
     * Writes the nine cells of rows 0 to 2 in row-major order, each followed by a comma, then
     * [3][1] with no trailing comma, so the result always holds ten values. For example,
     * getNumberThemeColors1 gives the same packed value ten times. [3][0] and [3][2] are never
     * written. cellColors needs at least four rows of three, or indexing throws.
     */
    public static String constructColorThemeStr(int[][] cellColors) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                sb.append(cellColors[i][j] + ",");
            }
        }
        sb.append(cellColors[3][1]);
        return sb.toString();
    }

    /**
     * Reverses constructColorThemeStr. The i-th of the first nine values lands at row i / 3,
     * column i % 3, so i = 5 goes to [1][2]. The tenth value goes to [3][1]. Fewer than ten parts
     * throws ArrayIndexOutOfBoundsException, a non-integer part throws NumberFormatException, and
     * parts past the tenth are ignored.
     */
    public static int[][] parseColorThemeStr(String cellColorStr) {
        if (TextUtils.isEmpty(cellColorStr)) {
            // A null or empty string falls back to ten -1 values, so every slot that is read gets
            // -1, and [3][0] and [3][2] stay 0.
            cellColorStr = "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1";
        }
        String[] cellColorStrArray = cellColorStr.split(",");
        int[][] cellColors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        for (int i = 0; i < 9; i++) {
            cellColors[i / 3][i % 3] = Integer.parseInt(cellColorStrArray[i]);
        }
        cellColors[3][1] = Integer.parseInt(cellColorStrArray[9]);
        return cellColors;
    }

    /**
     * Each string holds ten comma-separated integers in the order parseColorThemeStr reads, so any
     * entry can be passed to it directly. A new list is built on each call.
     */
    public static ArrayList<String> getPresetColorThemes() {
        ArrayList<String> colorThemes = new ArrayList<>();
        String colorTheme1 = "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1";
        colorThemes.add(colorTheme1);
        String colorTheme2 = "-15366829,-16671344,-1333247,-4575651,-4773078,-3516639,-11656822,-11060849,-3842436,-12025921";
        colorThemes.add(colorTheme2);
        String colorTheme3 = "-3101861,-10840425,-7163588,-5609384,-9915743,-3620674,-8075562,-10770523,-2128785,-8286382";
        colorThemes.add(colorTheme3);
        String colorTheme4 = "-3944599,-1794021,-2133495,-15897688,-13127485,-11959472,-15426075,-13461125,-7563974,-14774882";
        colorThemes.add(colorTheme4);
        String colorTheme5 = "-15157291,-12660790,-14238258,-14238258,-15284774,-14366518,-12660790,-16136766,-13915184,-15157291";
        colorThemes.add(colorTheme5);
        String colorTheme6 = "-3195037,-1945787,-2133495,-3719009,-1728000,-10306759,-12611875,-13915184,-16136766,-10202881";
        colorThemes.add(colorTheme6);
        return colorThemes;
    }

    /**
     * These strings use a different format: each comma-separated item is a two-letter tag followed
     * directly by an integer. parseColorThemeStr cannot read them, because Integer.parseInt
     * rejects the tag. The six entries carry between four and ten items each.
     */
    public static ArrayList<String> getPresetColorPhotoThemes() {
        ArrayList<String> colorPhotoThemes = new ArrayList<>();
        String colorPhotoTheme1 = "bc" + Integer.toString(-15031103) + ",dc" + Integer.toString(-12148654)
                + ",hc" + Integer.toString(-14375003) + ",lc" + Integer.toString(-14580019);
        colorPhotoThemes.add(colorPhotoTheme1);
        String colorPhotoTheme2 = "ac" + Integer.toString(-3101861) + ",cc" + Integer.toString(-7163588)
                + ",ec" + Integer.toString(-9915743) + ",gc" + Integer.toString(-8075562)
                + ",ic" + Integer.toString(-2128785) + ",kc" + Integer.toString(-8286382);
        colorPhotoThemes.add(colorPhotoTheme2);
        String colorPhotoTheme3 = "ac" + Integer.toString(-15157291) + ",bc" + Integer.toString(-12660790)
                + ",cc" + Integer.toString(-14238258) + ",jc" + Integer.toString(-15426075)
                + ",kc" + Integer.toString(-15157291) + ",lc" + Integer.toString(-14238258);
        colorPhotoThemes.add(colorPhotoTheme3);
        String colorPhotoTheme4 = "ac" + Integer.toString(-3944599) + ",cc" + Integer.toString(-2133495)
                + ",jc" + Integer.toString(-9269176) + ",lc" + Integer.toString(-11114857);
        colorPhotoThemes.add(colorPhotoTheme4);
        String colorPhotoTheme5 = "ac" + Integer.toString(-15366829) + ",bc" + Integer.toString(-16671344)
                + ",cc" + Integer.toString(-1333247) + ",dc" + Integer.toString(-4575651)
                + ",fc" + Integer.toString(-3516639) + ",gc" + Integer.toString(-11656822)
                + ",ic" + Integer.toString(-3842436) + ",jc" + Integer.toString(-13087582)
                + ",kc" + Integer.toString(-12025921) + ",lc" + Integer.toString(-15035995);
        colorPhotoThemes.add(colorPhotoTheme5);
        // This entry is added sixth, so it sits at index 5 regardless of its variable name.
        String colorPhotoTheme9 = "bc" + Integer.toString(-12611875) + ",dc" + Integer.toString(-15157291)
                + ",ic" + Integer.toString(-16136766) + ",kc" + Integer.toString(-10202881);
        colorPhotoThemes.add(colorPhotoTheme9);
        return colorPhotoThemes;
    }
}
