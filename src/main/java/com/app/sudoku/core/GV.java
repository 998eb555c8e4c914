/*
 * Shared integer constants for the easy, normal and hard difficulty levels.
 */
package com.app.sudoku.core;

public class GV {

    public static final int DIFF_EASY = 34;
    public static final int DIFF_NORMAL = 30;
    public static final int DIFF_HARD = 26;

}
