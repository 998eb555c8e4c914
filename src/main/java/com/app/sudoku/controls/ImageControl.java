package com.app.sudoku.controls;

import android.graphics.Bitmap;

/**
 * Control drawn from a bitmap; subclasses also supply a copy sized to a width and height.
 */
public abstract class ImageControl extends Control {

    public ImageControl(String title) {
        super(title);
    }

    public abstract Bitmap getBitmap();

    public abstract Bitmap getScaledBitmap(int width, int height);
}
