/*
 * Image control for the eraser, holding one bitmap decoded at construction that setBitmap can
 * replace; getScaledBitmap makes a new scaled copy on each call.
 */
package com.app.sudoku.controls;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.sudoku.utils.Util;

public class EraserControl extends ImageControl {

    private Bitmap bitmap;

    public EraserControl(int imageRes, Resources res) {
        super("");
        this.bitmap = BitmapFactory.decodeResource(res, imageRes);
        this.type = Type.ERASER;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getScaledBitmap(int width, int height) {
        // Both sides use the same scale factor, which keeps the aspect ratio; casting to int
        // truncates fractional sizes.
        float scale = Util.calculateScale(bitmap, width, height);
        return Bitmap.createScaledBitmap(
                bitmap,
                (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);
    }
}
