/*
 * Tags each kind of action; the tag is the first field of a serialised action string.
 */
package com.app.sudoku.undo;

public enum ActionType {
  GAME, POSSIBILITY, ROOT
}
