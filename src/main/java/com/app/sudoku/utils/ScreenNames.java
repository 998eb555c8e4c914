/*
 * Fixed name strings for the app's screens, where HISTORY maps to "Scores" and RESUME has the same
 * value as Params.RESUME.
 */
package com.app.sudoku.utils;

/**
 * To define screen names
 */
public class ScreenNames {
    public static final String HOME = "Home";
    public static final String GAME = "Game";
    public static final String SETTINGS = "Settings";
    public static final String HISTORY = "Scores";
    public static final String RESUME = "Resume";
}
