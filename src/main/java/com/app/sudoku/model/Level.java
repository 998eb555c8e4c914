package com.app.sudoku.model;

import com.app.sudoku.R;

/**
 * Constant names are written to the history file and parsed back with valueOf. Renaming one breaks
 * reading existing records.
 */
public enum Level
{

  EASY(34, R.string.easy),
  NORMAL(30, R.string.normal),
  HARD(26, R.string.hard),
  /**
   * Uses the one-argument constructor, so value() returns 0 for EXTREME.
   */
  EXTREME(R.string.extreme);
  Level(int value, int resId)
  {
    this.diff = value;
    this.resId = resId;
  }
  
  private Level(int resId) {
    this.resId = resId;
  }

  private int diff;
  private int resId;

  public int value()
  {
    return diff;
  }

  public int resId()
  {
    return resId;
  }
}
