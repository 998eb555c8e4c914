/*
 * Four outcomes of checking a puzzle, from empty to multiple solutions; constants only.
 */
package com.app.sudoku.sudoku;

public enum  SudokuStatus
{
    EMPTY,
    INVALID,
    VALID,
    MULTIPLE_SOLUTIONS
}
