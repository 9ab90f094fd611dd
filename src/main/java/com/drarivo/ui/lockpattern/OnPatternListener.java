/*
 * Declares callbacks a pattern input fires when cells are cleared, started, added or detected.
 */
package com.drarivo.ui.lockpattern;

import java.util.List;

public interface OnPatternListener {
    void onPatternCleared();

    void onPatternStart();

    <T extends ICell> void onPatternCellAdded(List<T> list);

    <T extends ICell> void onPatternDetected(List<T> list);
}
