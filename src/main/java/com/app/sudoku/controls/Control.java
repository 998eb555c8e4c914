package com.app.sudoku.controls;

import com.app.sudoku.action.ControlAction;
import com.app.sudoku.views.GridView;

/**
 * Base of the on-screen controls: a title, a type that tells GridView how to draw it, and the
 * action run when it is tapped.
 */
public abstract class Control {

    public enum Type {
        NUMBER, EDIT, ERASER
    }

    private String title;

    /**
     * Set by each subclass constructor.
     */
    protected Type type;

    private ControlAction action;

    public Control(String title) {
        this.title = title;
    }

    public String getValue() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public void setAction(ControlAction action) {
        this.action = action;
    }

    /**
     * The action must have been set with setAction first.
     */
    public void doAction(GridView view) {
        action.action(view);
    }
}
