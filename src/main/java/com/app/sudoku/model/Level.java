/*
 * Difficulty levels with a display-name string resource; all but EXTREME also carry a GV
 * difficulty value, and EXTREME's value() returns the int default 0.
 */
package com.app.sudoku.model;

import com.app.sudoku.R;
import com.app.sudoku.core.GV;

public enum Level
{

  EASY(GV.DIFF_EASY, R.string.easy),
  NORMAL(GV.DIFF_NORMAL, R.string.normal),
  HARD(GV.DIFF_HARD, R.string.hard),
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
