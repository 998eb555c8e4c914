/*
 * Seven named clipboard formats; the enum holds constants only, with no behaviour.
 */
package com.app.sudoku.sudoku;

public enum ClipboardMode {
    CLUES_ONLY,
    VALUES_ONLY,

    PM_GRID,
    PM_GRID_WITH_STEP,

    LIBRARY,

    CLUES_ONLY_FORMATTED,
    VALUES_ONLY_FORMATTED
}
