/*
 * Produces a puzzle of a requested difficulty by retrying: each round asks SudokuGenerator for a
 * new puzzle and lets SudokuSolver check a copy against the level and game mode. It stops at the
 * first accepted puzzle, returns null when the generator yields null or the try limit is passed,
 * and leaves the last puzzle, solver, generator and try count in fields for the getters.
 */
package com.app.sudoku.generator;

import com.app.sudoku.solver.SudokuSolver;
import com.app.sudoku.sudoku.DifficultyLevel;
import com.app.sudoku.sudoku.GameMode;
import com.app.sudoku.sudoku.Options;
import com.app.sudoku.sudoku.Sudoku2;

public class BackgroundGenerator
{
  private Sudoku2 sudoku;
  private SudokuSolver solver;
  private SudokuGenerator creator;
  private int anz = 0;
  private static final int MAX_TRIES = 20000;
  
  /**
   * Generate sudoku with difficulty; returns null if none could be found
   * within the maximum number of tries.
   */
  public Sudoku2 generate(DifficultyLevel level, GameMode mode) 
  {
    this.sudoku = null;
    this.solver = new SudokuSolver();
    this.creator = new SudokuGenerator();
    setAnz(0);
    boolean ok = false;
    while (!ok) 
    {
      this.sudoku = this.creator.generateSudoku(true);
      if (this.sudoku == null) 
      {
        return null;
      }
      
      // The solver works on a clone, so this.sudoku still holds the puzzle as generated when it is
      // returned.
      final Sudoku2 solvedSudoku = this.sudoku.clone();
      ok = this.solver.solve(level, solvedSudoku, true, false, Options.getInstance().solverSteps, mode);
      setAnz(getAnz() + 1);
      if (getAnz() > MAX_TRIES) 
      {
        this.sudoku = null;
        break;
      }
    }
    
    return this.sudoku;
  }
  
  public int getAnz() {
    return anz;
  }
  
  public void setAnz(int anz) {
    this.anz = anz;
  }
  
  public SudokuSolver getSolver() {
    return solver;
  }
  
  public SudokuGenerator getCreator() {
    return creator;
  }
  
  public Sudoku2 getSudoku() {
		return sudoku;
	}
}
