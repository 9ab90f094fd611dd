package com.drarivo.ui.lockpattern;

import java.util.List;

/**
 * Callbacks for a lock-pattern gesture: start, cell changes, completed pattern and clearing.
 */
public interface PatternListener {
    <T extends PatternCell> void onPatternDetected(List<T> cells);

    <T extends PatternCell> void onPatternCellsChanged(List<T> cells);

    void onPatternStart();

    void onPatternCleared();
}
