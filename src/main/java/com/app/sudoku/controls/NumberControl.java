/*
 * Control carrying one integer, whose title is that number as text at construction; setNumber
 * changes only the stored value.
 */
package com.app.sudoku.controls;

public class NumberControl extends Control {

    private int number;

    public NumberControl(int number) {
        super("" + number);
        this.number = number;
        this.type = Type.NUMBER;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
