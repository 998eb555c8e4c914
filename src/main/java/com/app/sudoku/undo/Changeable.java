/*
 * Receives an action from the change manager and reverts or reapplies it.
 */
package com.app.sudoku.undo;

public interface Changeable {

  public void undo(Action action);

  public void redo(Action action);
}
