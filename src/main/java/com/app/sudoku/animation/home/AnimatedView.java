/*
 * Wraps a view and an animation loaded from a resource, and chains such wrappers so that each
 * starts when the one before it ends. createSequencedAnimation links the elements through setNext
 * and gives each a listener that shows its view and calls next(). The last element's listener
 * instead notifies the optional end listener. Nothing runs until the caller executes the returned
 * head. Once the activity reports animation canceled, each execute does nothing, which halts the
 * rest of the chain.
 */
package com.app.sudoku.animation.home;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimatedView implements IAnimated {

    private View view;
    private Animation animation;

    private Animation.AnimationListener animationListener;

    private IAnimated nextElt;

    private AnimatedActivity activity;

    public AnimatedView(AnimatedActivity activity, int animationResId, int viewId) {
        this(activity, animationResId, activity.findViewById(viewId));
    }

    public AnimatedView(AnimatedActivity activity, int animationResId, View view) {
        this.animation = AnimationUtils.loadAnimation(activity, animationResId);
        this.view = view;
        this.activity = activity;
    }

    /**
     * Returns null for no elements. With one element only the final listener is attached, so its
     * end fires sequenceEndListener directly.
     */
    public static IAnimated createSequencedAnimation(final ISequenceEndListener sequenceEndListener, IAnimated... animationEles) {
        IAnimated head = null;
        if (animationEles.length > 0) {
            head = animationEles[0];
            for (int i = 0; i < animationEles.length - 1; i++) {
                final IAnimated animated = animationEles[i];
                animated.setNext(animationEles[i + 1]);
                animated.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view is made visible when its animation ends, so it stays shown once
                        // the animation is over.
                        animated.getView().setVisibility(View.VISIBLE);
                        animated.next();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            final IAnimated animated = animationEles[animationEles.length - 1];
            animated.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animated.getView().setVisibility(View.VISIBLE);
                    if (sequenceEndListener != null) {
                        sequenceEndListener.end();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return head;
    }

    public View getView() {
        return view;
    }

    public void setNext(IAnimated nextElt) {
        this.nextElt = nextElt;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void execute() {
        if (!activity.isAnimationCanceled()) {
            // reset lets a finished animation replay from its start. The listener is attached only
            // here, so setAnimationListener must be called before execute to take effect.
            animation.reset();
            animation.setAnimationListener(animationListener);
            // Clearing first drops any animation still running on the view before the new one
            // starts.
            view.clearAnimation();
            view.startAnimation(animation);
        }
    }

    public void stop() {
        view.clearAnimation();
    }

    public boolean hasNext() {
        return this.nextElt != null;
    }

    public void next() {
        if (hasNext()) {
            this.nextElt.execute();
        }
    }
}
