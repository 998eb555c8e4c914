/*
 * Records one change to a cell's value and state, keeping both the old and the new pair, and plays
 * the change back onto a grid in either direction. It sits in the undo chain through its left and
 * right links. It is written to and read back from a semicolon-separated line, so the chain can be
 * saved and restored.
 */
package com.app.sudoku.undo;

import com.app.sudoku.model.Cell;
import com.app.sudoku.model.Grid;

public class GameAction implements Action {
  private static final long serialVersionUID = 5414854481923349484L;
  private int x;
  private int y;
  /**
   * The value after the change; oldValue holds the value before it.
   */
  private int value;
  private int oldValue;
  /**
   * Neighbours in the undo chain; left is the earlier action or the root.
   */
  private Action left;
  private Action right;
  /**
   * Receives this action on undo and redo; it is null after createFromString until the manager
   * attaches one.
   */
  private Changeable changeable;
  private Cell.State state;
  private Cell.State oldState;

  /**
   * Leaves every field at its default: zero coordinates and values, and null links, states and
   * Changeable.
   */
  public GameAction() {
  }

  /**
   * Parameter order is old value before new value and old state before new state.
   */
  public GameAction(int x, int y, int oldValue, int newValue, 
      Cell.State oldState, Cell.State newState,
      Changeable changeable) {
    this.x = x;
    this.y = y;
    this.value = newValue;
    this.oldValue = oldValue;
    this.state = newState;
    this.oldState = oldState;
    this.changeable = changeable;
  }
  
  @Override
  public boolean isRoot() {
    return false;
  }

  @Override
  public int x() {
    return x;
  }

  @Override
  public void x(int value) {
    this.x = value;
  }

  @Override
  public int y() {
    return y;
  }

  @Override
  public void y(int value) {
    this.y = value;
  }

  @Override
  public int value() {
    return value;
  }

  @Override
  public void value(int value) {
    this.value = value;
  }

  @Override
  public int oldValue() {
    return oldValue;
  }

  @Override
  public void oldValue(int oldValue) {
    this.oldValue = oldValue;
  }

  @Override
  public Action left() {
    return left;
  }

  @Override
  public void left(Action action) {
    left = action;
  }

  @Override
  public Action right() {
    return right;
  }

  @Override
  public void right(Action action) {
    right = action;
  }

  @Override
  public Changeable changeable() {
    return changeable;
  }

  @Override
  public void changeable(Changeable changeable) {
    this.changeable = changeable;
  }

  @Override
  public Cell.State state() {
    return state;
  }

  @Override
  public void state(Cell.State state) {
    this.state = state;
  }
  
  @Override
  public Cell.State oldState() {
	  return oldState;
  }

  @Override
  public void oldState(Cell.State state) {
	  this.oldState = state;
  }

  @Override
  public void undo(Grid grid) {
    // A null grid makes this a no-op; otherwise the cell is indexed by x then y and the old value
    // and state are written back.
    if (grid != null) {
      Cell cell = grid.content()[x()][y()];
      cell.setValue(oldValue());
      cell.setState(oldState());
      // Occurrence counts are recomputed after the cell changes, so they reflect the restored
      // value.
      grid.calculateOccurences();
    }
  }

  @Override
  public void redo(Grid grid) {
    // Mirror of undo that writes the new value and state.
    if (grid != null) {
      Cell cell = grid.content()[x()][y()];
      cell.setValue(value());
      cell.setState(state());
      grid.calculateOccurences();
    }
  }
  
  public ActionType type()
  {
	  return ActionType.GAME;
  }
  
  /**
   * Writes seven fields and a trailing separator, for example GAME;2;5;0;7; followed by the two
   * state names, for a cell at x 2 and y 5 set from 0 to 7; the links and the Changeable are not
   * written.
   */
  public String toString()
  {
	  StringBuilder builder = new StringBuilder();
	  
	  builder.append(type())
	  	.append(";")
	  	.append(x)
	  	.append(";")
	  	.append(y)
	  	.append(";")
	  	.append(oldValue)
	  	.append(";")
	  	.append(value)
	  	.append(";")
	  	.append(oldState)
	  	.append(";")
	  	.append(state)
	  	.append(";");
	  
	  return builder.toString();
  }
  
  public static GameAction createFromString(String str)
  {
	  GameAction result = null;
	  
	  if(str != null)
	  {
		  // Field 0 holds the type and is not checked here; fields 1 to 4 are integers and fields
		  // 5 and 6 are Cell.State names. The trailing separator adds no empty field because split
		  // drops trailing empty strings.
		  String[] params = str.split(";");
		  
		  int x = Integer.valueOf(params[1]);
		  int y = Integer.valueOf(params[2]);
		  int oldValue = Integer.valueOf(params[3]);
		  int value = Integer.valueOf(params[4]);
		  Cell.State oldState = Cell.State.valueOf(params[5]);
		  Cell.State state = Cell.State.valueOf(params[6]);
		  
		  // The Changeable is left null; ChangeManager attaches one after parsing.
		  result = new GameAction(x, y, oldValue, value, oldState, state, null);
	  }
	  
	  return result;
  }
}
