/*
 * One step of an animation sequence that runs on a view, can be stopped, and can start a linked
 * next step.
 */
package com.app.sudoku.animation.home;

import android.view.View;
import android.view.animation.Animation;

public interface IAnimated {

    void execute();

    boolean hasNext();

    void next();

    void setNext(IAnimated nextElt);

    View getView();

    Animation getAnimation();

    void setAnimationListener(Animation.AnimationListener animationListener);

    void stop();

}
