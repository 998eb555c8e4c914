/*
 * Three modes a game can run in; constants only, with no behaviour.
 */
package com.app.sudoku.sudoku;

public enum  GameMode {
    PLAYING,
    LEARNING,
    PRACTISING
}
