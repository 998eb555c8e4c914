/*
 * Cell that answers true to isNextCell, the only behavior it changes from Cell.
 */
package com.app.sudoku.model;

public class NextCell extends Cell
{
  private static final long serialVersionUID = -1977722813806042069L;

  public NextCell(int x, int y, int n)
  {
    super(x, y, n);
  }
  
  @Override
  public boolean isNextCell()
  {
    return true;
  }
}
