/*
 * Head node of the undo chain: it holds only a right link and a Changeable, reports -1 or null for
 * every cell field, ignores those setters, and does nothing on undo or redo.
 */
package com.app.sudoku.undo;

import com.app.sudoku.model.Cell;
import com.app.sudoku.model.Grid;

public class RootAction implements Action {
  private static final long serialVersionUID = -7296489392061623863L;
  private Action right;
  private Changeable changeable;

  public RootAction() {
  }

  @Override
  public boolean isRoot() {
    return true;
  }

  @Override
  public int x() {
    return -1;
  }

  @Override
  public void x(int x) {
    // Root has no X coordinate
  }

  @Override
  public int y() {
    return -1;
  }

  @Override
  public void y(int y) {
    // Root has no Y coordinate
  }

  @Override
  public int value() {
    return -1;
  }

  @Override
  public void value(int value) {
    // Root keeps no value
  }

  /**
   * Returns itself rather than null, so stepping left from the root stays on the root.
   */
  @Override
  public Action left() {
    return this;
  }

  /**
   * Ignoring this setter means the root can never be linked after another action.
   */
  @Override
  public void left(Action left) {
    // Roots have no left
  }

  @Override
  public Action right() {
    return right;
  }

  /**
   * Setting right replaces the whole chain after the root; ChangeManager does this when an action
   * is added with the cursor on the root, and when a history is loaded.
   */
  @Override
  public void right(Action right) {
    this.right = right;
  }

  @Override
  public int oldValue() {
    return -1;
  }

  @Override
  public void oldValue(int oldValue) {
  }

  @Override
  public Changeable changeable() {
    return changeable;
  }

  @Override
  public void changeable(Changeable changeable) {
    this.changeable = changeable;

  }

  /**
   * Undo and redo do nothing: ChangeManager never reverts the root, and redo always steps past it
   * before applying.
   */
  @Override
  public void undo(Grid grid) {
  }

  @Override
  public void redo(Grid grid) {
  }

  @Override
  public Cell.State state() {
    return null;
  }

  @Override
  public void state(Cell.State state) {
    // Root has no state
  }

  @Override
  public Cell.State oldState() {
    return null;
  }

  @Override
  public void oldState(Cell.State state) {
	  // This can't have an old state
  }
  
  /**
   * serializeToString starts from the root's right link, so the root itself is never written.
   */
  public ActionType type()
  {
	  return ActionType.ROOT;
  }
}
