/*
 * Callbacks for a pattern gesture: its start, each change in the selected cells, the completed
 * pattern, and clearing.
 */
package com.drarivo.ui.lockpattern;

import java.util.List;

public interface PatternListener {
    <T extends ICell> void onPatternDetected(List<T> cells);

    <T extends ICell> void onPatternCellsChanged(List<T> cells);

    void onPatternStart();

    void onPatternCleared();
}
