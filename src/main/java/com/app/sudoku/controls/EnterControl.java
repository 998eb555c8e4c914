/*
 * Edit control reused as an input-order switch: edit mode on means CELL_FIRST and off means
 * DIGIT_FIRST, so setting or toggling the type just sets or flips that mode.
 */
package com.app.sudoku.controls;

import android.content.res.Resources;

public class EnterControl extends EditControl {

    public EnterControl(int editImageRes, int unEditImageRes, Resources res) {
        super(editImageRes, unEditImageRes, res);
    }

    public EnterType getEnterType() {
        return isEditMode() ? EnterType.CELL_FIRST : EnterType.DIGIT_FIRST;
    }

    public void setEnterType(EnterType type) {
        setEditMode(EnterType.CELL_FIRST.equals(type));
    }

    public void changeEnterType() {
        changeEditMode();
    }

    public static enum EnterType {
        CELL_FIRST, DIGIT_FIRST;

        public static EnterType changeType(EnterType enterType) {
            return EnterType.CELL_FIRST.equals(enterType) ? DIGIT_FIRST : CELL_FIRST;
        }

        /**
         * Only an exact match with a non-null digitFirstEnter yields DIGIT_FIRST; any other
         * string, including null, yields CELL_FIRST.
         */
        public static EnterType fromStr(String enter, String digitFirstEnter) {
            return digitFirstEnter != null && digitFirstEnter.equals(enter) ? EnterType.DIGIT_FIRST : EnterType.CELL_FIRST;
        }
    }
}
