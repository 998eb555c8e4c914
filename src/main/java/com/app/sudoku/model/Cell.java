package com.app.sudoku.model;

import java.io.Serializable;

/**
 * A grid cell. Its value is -1 when empty, otherwise a digit from 1 to n*n. The state decides
 * whether the player may change it.
 */
public class Cell  implements Serializable
{
  private static final long serialVersionUID = 1821211353443558700L;

  private int x;
  
  private int y;
  
  private int n;
  
  private int value;
  
  private int solvedValue;

  private State state;
  
  /**
   * Pencil marks indexed by digit minus one. For n = 3 that is 9 entries for digits 1 to 9.
   */
  private boolean[] possibilities;
  
  public enum State
  {
    MUTABLE, IMMUTABLE, HINT, SOLVED;
  }

  public Cell(int x, int y, int n)
  {
    super();
    this.x = x;
    this.y = y;
    this.n = n;
    this.value = -1;
    this.state = State.MUTABLE;
    initPossibilities();
  }
  
  /**
   * Overridden by NextCell to return true.
   */
  public boolean isNextCell()
  {
    return false;
  }

  public int getX()
  {
    return x;
  }

  public void setX(int x)
  {
    this.x = x;
  }

  public int getY()
  {
    return y;
  }

  public void setY(int y)
  {
    this.y = y;
  }
  
  public int getN()
  {
  	return n;
  }
  
  public void setN(int n)
  {
  	this.n = n;
  }

  // Used to get value from grid
  public int getValue()
  {
    return value;
  }

  // Used to set value from grid
  public boolean setValue(int value)
  {
  	boolean valueSetted = false;
    // Only MUTABLE and HINT cells accept input. An edited hint becomes an ordinary MUTABLE cell.
    if (this.state == State.MUTABLE || this.state == State.HINT)
    {
      // setting the same value again removes it
      this.value = this.value == value ? -1 : value;
      this.state = State.MUTABLE;
      valueSetted = this.value != -1;
    }
    // True only when the cell now holds a digit, false when it was toggled off or the cell is
    // locked.
    return valueSetted;
  }

  // Used to set value from grid
  public void setImmutableValue(int value)
  {
    this.value = value;
    this.state = State.IMMUTABLE;
  }

  // Used to remember value from grid
  public void setSolvedValue(int value)
  {
    this.solvedValue = value;
  }

  // Used to set value from grid
  public void setHintValue(int value)
  {
    this.value = value;
    this.state = State.HINT;
  }

  // Used to get solved value from grid
  public int getSolvedValue()
  {
    return solvedValue;
  }

  // Used to know if cell is mutable 
  public boolean isMutable()
  {
    return this.state == State.MUTABLE;
  }
  
  // Used to know if cell is immutable 
  public boolean isImmutable()
  {
    return this.state == State.IMMUTABLE;
  }

  // Used to know if hint
  public boolean isHint()
  {
    return this.state == State.HINT;
  }
  
  // Get possibility
  public boolean getPossibility(int value)
  {
  	return possibilities[value-1];
  }
  
  public boolean[] getPossibilities() 
  {
		// Returns the live array, so changes by the caller alter this cell's marks.
		return possibilities;
	}
  
  public void setPossibilities(boolean[] possibilities)
  {
		this.possibilities = possibilities;
	}

  // Set Possibility
  public void setPossibility(int value)
  {
  	// Toggles the mark, so calling it twice restores the original value.
  	this.possibilities[value-1] = !this.possibilities[value-1];
  }
  
  // Remove possibility
  public void removePossibility(int value)
  {
  	this.possibilities[value-1] = false;
  }
  
  // Initialize possibilities array
  public void initPossibilities()
  {
  	this.possibilities = new boolean[n*n];
  	for (int i = 0; i < n*n; i++)
		{
			this.possibilities[i] = false;
		}
  }

  /**
   * Compares coordinates only, not value or state.
   */
  public boolean isSameThat(Cell cell)
  {
    return cell != null && cell.x == this.x && cell.y == this.y;
  }

  /**
   * Clears value and pencil marks of player and hint cells. IMMUTABLE and SOLVED cells are left as
   * they are.
   */
  public void empty()
  {
    if (this.state == State.MUTABLE || this.state == State.HINT)
    {
      this.value = -1;
      initPossibilities();
      this.state = State.MUTABLE;
    }
  }
  
  public boolean isEmpty()
  {
    return this.value == -1;
  }
  
  public void setState(State state)
  {
    this.state = state;
  }
  
  public Cell.State getState()
  {
    return state;
  }
  
  /**
   * Reveals the stored solution in player and hint cells. Given digits stay IMMUTABLE.
   */
  public void solve()
  {
    if (this.state == State.MUTABLE || this.state == State.HINT)
    {
      this.value = this.solvedValue;
      this.state = State.SOLVED;
    }
  }
  
  public boolean isSameThatSolved(int value)
  {
    return solvedValue == value;
  }
  
}
