/*
 * Activity base whose subclasses tell animated views whether animations must stop.
 */
package com.app.sudoku.animation.home;

import com.app.sudoku.activities.AdActivity;

public abstract class AnimatedActivity extends AdActivity {

    public abstract boolean isAnimationCanceled();
}
