/*
 * Keeps the undo history as a chain of actions hanging off a fixed root, with a cursor on the last
 * applied action. Adding an action links it after the cursor and moves the cursor onto it. Undo
 * asks the action's Changeable to revert it and then steps left; redo steps right and asks it to
 * reapply. The chain can be written out as strings and rebuilt, with the cursor's position carried
 * as a separate index.
 */
package com.app.sudoku.undo;

import com.app.sudoku.model.Cell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeManager implements Serializable {
  private static final long serialVersionUID = 6099830475819475890L;

  /**
   * The fixed root: it has no left, and its right is the first recorded action.
   */
  private Action parent;
  /**
   * Cursor on the most recently applied action, or on the root when nothing is applied.
   */
  private Action current;
  private int currentIndex;

  public ChangeManager() {
    parent = new RootAction();
    current = parent;
  }

  public void add(int x, int y, int oldValue, int newValue,
      Cell.State oldState, Cell.State newState,
      Changeable changeable) {
    Action action = new GameAction(x, y, oldValue, newValue, oldState, newState, changeable);

    // Linking to current.right replaces whatever followed the cursor, so actions that had been
    // undone can no longer be redone.
    current.right(action);
    action.left(current);
    current = action;
  }

  public void addPossibility(int x, int y, int value, 
      Cell.State oldState, Cell.State newState, Changeable changeable) {
    // The digit is passed as both the old and the new value, since a possibility action concerns a
    // single digit.
    Action action = new PossibilityAction(x, y, value, value, oldState, newState, changeable);

    current.right(action);
    action.left(current);
    current = action;
  }

  /**
   * Only the cursor returns to the root; the root keeps its right link, so redo can still step
   * forward into the old chain.
   */
  public void clear() {
    current = parent;
  }

  public void moveLeft() {
    current = current.left();
  }

  public void moveRight() {
    current = current.right();
  }

  public void undo() {
    // The Changeable reverts the action under the cursor first and the cursor then steps left,
    // reaching the root after the first action is undone.
    if (current != parent) {
      current.changeable().undo(current);
      moveLeft();
    }
  }

  public void redo() {
    // Redo needs a following action; the cursor moves onto it first and the action is then
    // reapplied, the reverse order of undo.
    if (current.right() != null) {
      moveRight();
      if (current != null) {
        current.changeable().redo(current);
      }
    }
  }
  
  /**
   * Only meaningful after serializeToString, the only method that assigns currentIndex.
   */
  public int getCurrentIndex()
  {
	  return currentIndex;
  }

  /**
   * Writes the actions after the root in order and stores current's 1-based position in
   * currentIndex, or 0 when current is the root.
   */
  public String[] serializeToString()
  {
	  List<String> serialized = new ArrayList<String>();
	  
	  // Walking starts after the root; for example, three actions with the cursor on the second
	  // give three strings and currentIndex 2.
	  Action ptr = parent.right();
	  int index = 1;
	  currentIndex = 0;
	  
	  while(ptr != null)
	  {
		  serialized.add(ptr.toString());
		  
		  if(current == ptr)
			  currentIndex = index;
		  
		  ptr = ptr.right();
		  ++index;
	  }
	  
	  return serialized.toArray(new String[serialized.size()]);
  }
  
  /**
   * Links the parsed actions starting at the root's right and moves the cursor to the entry whose
   * 1-based position equals index; with index 0 or out of range, the cursor stays where it was.
   */
  public void deserializeFromString(String[] serialized, Changeable changeable, int index)
  {
	  Action ptr = parent;
	  
	  int i = 1;
	  
	  for(String str : serialized)
	  {
		  String[] params = str.split(";");
		  
		  // A ROOT entry matches no case and yields no action, so it is skipped, but it still
		  // counts toward index, which then selects the previous action.
		  ActionType type = ActionType.valueOf(params[0]);
		  
		  Action action = null;
		  
		  switch(type)
		  {
		  case GAME:
			  action = GameAction.createFromString(str);
			  break;
		  case POSSIBILITY:
			  action = PossibilityAction.createFromString(str);
			  break;
		  default:
			  break;		  
		  }
		  
		  if(action != null)
		  {
			  // Parsed actions carry no Changeable, so the one passed in is attached here; undo
			  // and redo call through it.
			  action.changeable(changeable);
			  action.left(ptr);
			  ptr.right(action);
			  
			  ptr = action;
		  }
		  
		  // i counts input strings rather than linked actions, matching the positions that
		  // serializeToString writes.
		  if(index == i)
			  current = ptr;
		  
		  ++i;
	  }
  }
}
