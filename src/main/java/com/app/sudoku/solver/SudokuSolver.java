package com.app.sudoku.solver;

import com.app.sudoku.sudoku.DifficultyLevel;
import com.app.sudoku.sudoku.GameMode;
import com.app.sudoku.sudoku.SolutionStep;
import com.app.sudoku.sudoku.SolutionType;
import com.app.sudoku.sudoku.Sudoku2;

/**
 * Solves a sudoku by logical steps and rates it by the hardest step it needed.
 */
public class SudokuSolver {

	private final SudokuStepFinder finder = new SudokuStepFinder();

	private Sudoku2 sudoku;

	/**
	 * Solves the sudoku in place, always applying the first step found in steps (simplest first).
	 * Techniques above level are not tried, so a harder puzzle stays unsolved.
	 * 
	 * @param level
	 *            the level the puzzle must have
	 * @param sudoku
	 *            the sudoku to solve
	 * @param rejectTooLowScore
	 *            if true, a puzzle rated below level is refused too
	 * @param reserved
	 *            not used
	 * @param steps
	 *            the techniques to try, simplest first
	 * @param mode
	 *            not used: the rating is the same for every mode
	 * @return true if the sudoku was solved with a rating of level (or below, if rejectTooLowScore is
	 *         false)
	 */
	public boolean solve(DifficultyLevel level, Sudoku2 sudoku, boolean rejectTooLowScore, boolean reserved,
			SolutionType[] steps, GameMode mode) {
		this.sudoku = sudoku;
		finder.setSudoku(sudoku);
		DifficultyLevel rating = DifficultyLevel.EASY;
		while (!sudoku.isSolved()) {
			SolutionStep step = null;
			for (int i = 0; i < steps.length && step == null; i++) {
				if (steps[i].getLevel().compareTo(level) <= 0) {
					step = finder.getStep(steps[i]);
				}
			}
			if (step == null) {
				return false;
			}
			if (step.getType().getLevel().compareTo(rating) > 0) {
				rating = step.getType().getLevel();
			}
			finder.doStep(step);
		}
		return !rejectTooLowScore || rating == level;
	}

	/** The sudoku of the last call to solve, solved as far as it went. */
	public Sudoku2 getSudoku() {
		return sudoku;
	}
}
