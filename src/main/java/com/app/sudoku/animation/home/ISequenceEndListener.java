/*
 * Callback run once the last step of an animation sequence ends.
 */
package com.app.sudoku.animation.home;

public interface ISequenceEndListener {
    void end();
}
