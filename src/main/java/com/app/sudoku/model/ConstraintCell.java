/*
 * Cell that also carries a ConstraintType naming how a conflict was found, box, row or column;
 * Grid.getConstraintsKo builds these from coordinates only.
 */
package com.app.sudoku.model;

public class ConstraintCell extends Cell
{
  private static final long serialVersionUID = 3453051837301347591L;
  
  private ConstraintType type;
  
  protected enum ConstraintType 
  {
    BOX, COLUMN, ROW;
  }
  
  public ConstraintCell(int x, int y, int n, ConstraintType type)
  {
    super(x, y, n);
    this.type = type;
  }

  public ConstraintType getType()
  {
    return type;
  }

  public void setType(ConstraintType type)
  {
    this.type = type;
  }
}
