/*
 * Records a change to one candidate digit of a cell, together with the cell's change of state, and
 * plays it back onto a grid. Undo and redo both pass the same digit to setPossibility and differ
 * only in which state they restore. Any difference between the two directions in the candidates
 * therefore comes from setPossibility itself. Like GameAction, it is linked into the undo chain
 * and is written to and read back from a semicolon-separated line.
 */
package com.app.sudoku.undo;

import com.app.sudoku.model.Cell;
import com.app.sudoku.model.Grid;

public class PossibilityAction implements Action {
  private static final long serialVersionUID = 7698278987336874015L;

  private int x;
  private int y;
  /**
   * The candidate digit this action concerns; oldValue is stored and serialised but is not read by
   * undo or redo.
   */
  private int value;
  private Cell.State state;
  private int oldValue;
  private Cell.State oldState;
  private Action right;
  private Action left;
  private Changeable changeable;

  /**
   * ChangeManager passes the same digit as both oldValue and possibilityValue.
   */
  public PossibilityAction(int x, int y, int oldValue, int possibilityValue, Cell.State oldState, Cell.State newState,
      Changeable changeable) {
    this.x = x;
    this.y = y;
    this.value = possibilityValue;
    this.state = newState;
    this.oldValue = oldValue;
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
  public void undo(Grid grid) {
    // Restores oldState, passes the digit to setPossibility and then recounts occurrences; a null
    // grid makes this a no-op.
    if (grid != null) {
      Cell cell = grid.content()[x()][y()];
      cell.setState(oldState());
      cell.setPossibility(value);
      grid.calculateOccurences();
    }
  }

  @Override
  public void redo(Grid grid) {
    // Same steps as undo but restores the new state.
    if (grid != null) {
      Cell cell = grid.content()[x()][y()];
      cell.setState(state());
      cell.setPossibility(value);
      grid.calculateOccurences();
    }
  }
  
  public ActionType type()
  {
	  return ActionType.POSSIBILITY;
  }
  
  /**
   * Same layout as GameAction.toString but tagged POSSIBILITY, for example POSSIBILITY;0;3;4;4;
   * followed by the two state names and a trailing separator.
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
  
  public static PossibilityAction createFromString(String str)
  {
	  PossibilityAction result = null;
	  
	  if(str != null)
	  {
		  // Parses fields 1 to 6 as GameAction.createFromString does, without checking field 0; a
		  // line with fewer than seven fields throws ArrayIndexOutOfBoundsException.
		  String[] params = str.split(";");
		  
		  int x = Integer.valueOf(params[1]);
		  int y = Integer.valueOf(params[2]);
		  int oldValue = Integer.valueOf(params[3]);
		  int value = Integer.valueOf(params[4]);
		  Cell.State oldState = Cell.State.valueOf(params[5]);
		  Cell.State state = Cell.State.valueOf(params[6]);
		  
		  // Built without a Changeable; the manager sets one during deserialisation.
		  result = new PossibilityAction(x, y, oldValue, value, oldState, state, null);
	  }
	  
	  return result;
  }
}
