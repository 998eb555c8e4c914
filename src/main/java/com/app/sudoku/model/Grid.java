/*
 * Holds the play board as an n²×n² array of Cells built from a SudokuGrid: given digits become
 * immutable cells and every cell keeps its solution. Edits through setValue, setHintValue,
 * setPossibility and emptyCell each log an undo entry in the ChangeManager, so one must be set
 * before any edit, and value edits recount each digit. Board checks compare values with stored
 * solutions, while hintUsed and validUsed record help taken. Around serialization the manager is
 * saved as strings, dropped, then rebuilt.
 */
package com.app.sudoku.model;

import com.app.sudoku.core.NumDistribution;
import com.app.sudoku.core.SudokuGrid;
import com.app.sudoku.undo.Action;
import com.app.sudoku.undo.ChangeManager;
import com.app.sudoku.undo.Changeable;
import com.app.sudoku.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Grid implements Serializable, Changeable
{
  private static final long serialVersionUID = 5663289078874942844L;

  public enum State
  {
    INVALID, VALID, SOLVED;
  }
  
  private int n;
  private ChangeManager changeManager;
  private String[] serializedManager;
  private int currentIndex = -1;
  private State state;
  private boolean hintUsed = false;
  private boolean validUsed = false;
  private NumDistribution numDistribution;
  private Level level;
  
  private Cell[][] content;
  private int[] occurrences;
  
  public Grid(int n, SudokuGrid sudokuGrid, Level level, NumDistribution numDistribution)
  {
    super();
    this.n = n;
    this.level = level;
    this.numDistribution = numDistribution;
    // Index d-1 holds how many cells show digit d, so digits run from 1 to n*n.
    this.occurrences =  new int[n*n];
    this.content = new Cell[n*n][n*n];
    for (int i = 0; i < n*n; i++)
    {
      for (int j = 0; j < n*n; j++)
      {
        content[i][j] = new Cell(i, j, n);
        // Only values above zero from getVal become immutable givens; the rest stay empty at -1.
        int value = sudokuGrid.getVal(i, j); 
        if (value > 0)
        {
          setImmutableValue(i, j, value);
        }
        setSolvedValue(i, j, sudokuGrid.getGridVal(i, j));
      }
    }
    calculateOccurences();
  }
  
  public NumDistribution getNumDistribution() {
		return numDistribution;
	}
  
  public Level getLevel() {
    return level;
  }

  public int getN()
  {
    return n;
  }

  public void setChangeManager(ChangeManager changeManager)
  {
    this.changeManager = changeManager;
  }

  public ChangeManager getChangeManager()
  {
  	return changeManager;
  }
  
	public Cell[][] content()
  {
    return this.content;
  }

  // Here receiving -1 to remove digit or something else than -1
  public void setValue(int x, int y, int value)
  {
     // Old state and value are read before Cell.setValue so the undo entry can restore them.
     // Passing the cell's current value clears it to -1 and returns false, so possibilities are
     // then left alone.
     Cell.State oldState = content[x][y].getState();
     int oldValue = content[x][y].getValue();
     boolean valueSetted = content[x][y].setValue(value);
     changeManager.add(x, y, oldValue, value, oldState, content[x][y].getState(), this);
     if (valueSetted) 
     {
    	 removePossibilities(x, y, value);
     }
     calculateOccurences();
  }

  // Here receiving value to set (used when loading sudoku)
  public void setImmutableValue(int x, int y, int value)
  {
    content[x][y].setImmutableValue(value);
  }

  // Here receiving value from solved grid (used when loading sudoku)
  public void setSolvedValue(int x, int y, int value)
  {
    content[x][y].setSolvedValue(value);
  }
  
  // Here receiving hint value to set
  public void setHintValue(int x, int y, int value)
  {
    Cell.State oldState = content[x][y].getState();
    int oldValue = content[x][y].getValue();
    content[x][y].setHintValue(value);
    changeManager.add(x, y, oldValue, value, oldState, content[x][y].getState(), this);
    calculateOccurences();
  }
  
  // Here receiving possibility of cell at [x, y]
  public void setPossibility(int x, int y, int value)
  {
  	Cell.State oldState = content[x][y].getState();
  	content[x][y].setPossibility(value);
  	changeManager.addPossibility(x, y, value, oldState, content[x][y].getState(), this);
  }
  
  public Cell getCell(int x, int y)
  {
    return content[x][y];
  }

  public void emptyCell(int x, int y)
  {
    Cell.State oldState = content[x][y].getState();
    int oldValue = content[x][y].getValue();
    content[x][y].empty();
    changeManager.add(x, y, oldValue, -1, oldState, content[x][y].getState(), this);
    calculateOccurences();
  }
  
  public List<ConstraintCell> getConstraintsKo(int x, int y, int value)
  {
    List<ConstraintCell> cells = new ArrayList<ConstraintCell>();
    int i, j;
    // Finds the end of x's box band: the first multiple of n above x, or n*n if none. For n=3, x=4
    // gives i=6, so box rows 5 down to 3 are scanned; x=7 gives i=9.
    for (i = n; i < n*n; i += n)
    {
      if (i > x)
      {
        break;
      }
    }
    
    for (j = n; j < n*n; j += n)
    {
      if (j > y)
      {
        break;
      }
    }
    
    // Box constraint
    for (int k = i-1; k >= i-n; k--)
    {
      for (int l = j-1; l >= j-n; l--)
      {
        // Box cells sharing x's row or y's column are skipped here because the loops below report
        // them, so each conflict appears once.
        if (x != k && y != l)
        {
          if (content[k][l].getValue() == value)
          {
            // Returned cells are new ConstraintCells with coordinates and type only, not the
            // grid's own cells.
            ConstraintCell cell = new ConstraintCell(k, l, n, ConstraintCell.ConstraintType.BOX);
            cells.add(cell);
          }
        }
      }
    }
    
    // Row and column constraints
    for (j = 0; j < n*n; j++)
    {
      if (x != j)
      {
        // Cells along the first index are tagged ROW and those along the second COLUMN.
        if (content[j][y].getValue() == value)
        {
          ConstraintCell cell = new ConstraintCell(j, y, n, ConstraintCell.ConstraintType.ROW);
          cells.add(cell);
        }
      }
      
      if (y != j)
      {
        if (content[x][j].getValue() == value)
        {
          ConstraintCell cell = new ConstraintCell(x, j, n, ConstraintCell.ConstraintType.COLUMN);
          cells.add(cell);
        }
      }
    }
    
    return cells;
  }
  
  /**
   * Clears value from the candidates of every other cell in the same box, row and column, using
   * the same box search as getConstraintsKo.
   */
  private void removePossibilities(int x, int y, int value)
  {
  	int i, j;
    for (i = n; i < n*n; i += n)
    {
      if (i > x)
      {
        break;
      }
    }
    
    for (j = n; j < n*n; j += n)
    {
      if (j > y)
      {
        break;
      }
    }
    
    // Box
    for (int k = i-1; k >= i-n; k--)
    {
      for (int l = j-1; l >= j-n; l--)
      {
        if (x != k && y != l)
        {
        	content[k][l].removePossibility(value);
        }
      }
    }
    
    // Row and column
    for (j = 0; j < n*n; j++)
    {
      if (x != j)
      {
      	content[j][y].removePossibility(value);
      }
      
      if (y != j)
      {
      	content[x][j].removePossibility(value);
      }
    }
  }
  
  /**
   * Recounts from zero on each call; empty cells at -1 are not counted.
   */
  public void calculateOccurences()
  {
    for (int i = 0; i < n*n; i++)
    {
      occurrences[i] = 0;
    }
    
    for (int i = 0; i < n*n; i++)
    {
      for (int j = 0; j < n*n; j++)
      {
        int value = content[i][j].getValue();
        if (value > 0)
        {
          occurrences[value-1] = occurrences[value-1]+1;
        }
      }
    }
  }
  
  public int getOccurencesFor(int value)
  {
    return occurrences[value-1];
  }

  public void generateHint()
  {
    // The isFull check guarantees an empty cell exists, so the random retry loop below ends.
    if (!isFull())
    {
      hintUsed = true;
      int x;
      int y;
      do
      {
        x = Util.RANDOM.nextInt(n*n);
        y = Util.RANDOM.nextInt(n*n);
      } while (content[x][y].getValue() != -1);
      // The hint goes through setHintValue, so it is logged for undo and counted.
      setHintValue(x, y, content[x][y].getSolvedValue());
    }
  }
  
  public boolean isFull()
  {
     for (int i = 0; i < n*n; i++)
     {
       for (int j = 0; j < n*n; j++)
       {
         if (content[i][j].getValue() < 0)
         {
           return false;
         }
       }
     }
     return true;
  }
  
  // Marks validation as used help and returns the current state
  public State validate()
  {
    validUsed = true;
    return getGridState();
  }

  // Used to get current state of grid
  public State getGridState()
  {
    // Starts at SOLVED, drops to VALID at the first empty cell and returns INVALID at once on any
    // filled cell that differs from its solution. A board with blanks but no wrong digit is VALID.
    State state = State.SOLVED;
    for (int i = 0; i < n*n; i++)
    {
      for (int j = 0; j < n*n; j++)
      {
        if (content[i][j].getValue() < 0 && State.SOLVED.equals(state))
        {
          state = State.VALID;
        }
        
        if (content[i][j].getValue() > 0 && content[i][j].getValue() != content[i][j].getSolvedValue())
        {
          state = State.INVALID;
          return state;
        }
      }
    }
    return state;
  }
  
  public void undo(Action action)
  {
    action.undo(this);
  }
  
  public void redo(Action action)
  {
    action.redo(this);
  }
  
  /**
   * Cell.solve fills only mutable and hint cells; givens keep their value. Setting state to SOLVED
   * makes isSolved answer from the field and turns reset into a no-op.
   */
  public void solve()
  {
    for (int i = 0; i < n*n; i++)
    {
      for (int j = 0; j < n*n; j++)
      {
        content[i][j].solve();
      }
    }
    state = State.SOLVED;
  }
  
  public boolean isSolved()
  {
    // A SOLVED result is cached in state, so later calls skip the full scan.
    boolean solved = State.SOLVED.equals(state);
    if (!solved)
    {
      solved = State.SOLVED.equals(getGridState());
      if (solved)
      {
        state = State.SOLVED;
      }
    }
    return solved;
  }

  public void reset()
  {
    // Only mutable and hint cells are emptied; the undo log is not touched.
    if (state != State.SOLVED)
    {
      for (int i = 0; i < n*n; i++)
      {
        for (int j = 0; j < n*n; j++)
        {
          content[i][j].empty();
        }
      }
      calculateOccurences();
    }
  }
  
  public int missingValues()
  {
    int missing = 0;
    for (int i = 0; i < n*n; i++)
    {
      for (int j = 0; j < n*n; j++)
      {
        Cell cell= content[i][j];
        // Empty cells are counted only while MUTABLE; a cell emptied through Cell.empty is MUTABLE
        // again.
        if (cell.getValue() < 0 && cell.isMutable())
        {
          missing ++;
        }
      }
    }
    return missing;
  }
  
  public boolean isCellSameThatSolved(int x, int y, int value) 
  {
    return content[x][y].isSameThatSolved(value);
  }
  
  public boolean isHelpUsed() {
    return isHintUsed() || isValidUsed();
  }

  public boolean isHintUsed() {
    return hintUsed;
  }

  public void setHintUsed(boolean hintUsed) {
    this.hintUsed = hintUsed;
  }

  public boolean isValidUsed() {
    return validUsed;
  }

  public void setValidUsed(boolean validUsed) {
    this.validUsed = validUsed;
  }

  public void beforeSerialization() {
    // Call before writing the object: the manager is stored as strings plus its current index, and
    // the field is nulled.
    if (getChangeManager() != null) {
      serializedManager = getChangeManager().serializeToString();
      currentIndex = getChangeManager().getCurrentIndex();
      setChangeManager(null);
    }
  }
  
  public void afterSerialization() {
    // Nothing is rebuilt when no strings were saved or the saved index was -1; the grid then has
    // no manager until setChangeManager is called.
    if (serializedManager != null && currentIndex != -1) {
      setChangeManager(new ChangeManager());
      getChangeManager().deserializeFromString(serializedManager, this, currentIndex);
      serializedManager = null;
      currentIndex = -1;
    }
  }
}
