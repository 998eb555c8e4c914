/*
 * Two-state image control whose bitmap follows a boolean edit mode. Both images are decoded once
 * at construction, and getBitmap and getScaledBitmap return the one for the current mode. The mode
 * starts off and can be toggled or set.
 */
package com.app.sudoku.controls;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.sudoku.utils.Util;

public class EditControl extends ImageControl {

    private Bitmap unEditBitmap;
    private Bitmap editBitmap;

    private boolean editMode;

    public EditControl(int editImageRes, int unEditImageRes, Resources res) {
        super("");
        this.editBitmap = BitmapFactory.decodeResource(res, editImageRes);
        this.unEditBitmap = BitmapFactory.decodeResource(res, unEditImageRes);
        this.type = Type.EDIT;

        this.editMode = false;
    }

    public void changeEditMode() {
        this.editMode = !editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public Bitmap getBitmap() {
        return editMode ? editBitmap : unEditBitmap;
    }

    @Override
    public Bitmap getScaledBitmap(int width, int height) {
        Bitmap bitmap = editMode ? editBitmap : unEditBitmap;
        // One scale factor for both sides keeps the aspect ratio; the int casts truncate, so a 100
        // by 50 image at scale 0.55 becomes 55 by 27.
        float scale = Util.calculateScale(bitmap, width, height);
        return Bitmap.createScaledBitmap(
                bitmap,
                (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);
    }
}
