/*
 * Contract for one entry in a doubly linked undo history: each action records a cell position, an
 * old and a new value and state, its left and right neighbours, and the Changeable that applies
 * it.
 */
package com.app.sudoku.undo;

import com.app.sudoku.model.Cell;
import com.app.sudoku.model.Grid;

import java.io.Serializable;

public interface Action extends Serializable {

  /**
   * Returns true if this action is the root action of a redoable action list
   */
  public boolean isRoot();

  public int x();

  public void x(int value);

  public int y();

  public void y(int value);

  public int value();

  public void value(int value);

  /**
   * left points to the earlier action and right to the later one; ChangeManager walks these links
   * to undo and redo.
   */
  public Action left();

  public void left(Action action);

  public Action right();

  public void right(Action action);

  public int oldValue();

  public void oldValue(int oldValue);

  public Changeable changeable();

  public void changeable(Changeable changeable);

  public Cell.State state();

  public void state(Cell.State state);

  public Cell.State oldState();

  public void oldState(Cell.State state);

  /**
   * Undo and redo apply the recorded change to a grid in either direction.
   */
  public void undo(Grid grid);

  public void redo(Grid grid);

  public ActionType type();

}
