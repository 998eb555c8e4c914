package com.app.sudoku.solver;

import com.app.sudoku.sudoku.SolutionStep;
import com.app.sudoku.sudoku.SolutionType;
import com.app.sudoku.sudoku.Sudoku2;

/**
 * Finds and applies steps by handing each {@link SolutionType} to the solver that knows it.
 */
public class SudokuStepFinder {

	private final AbstractSolver singles = new SinglesSolver(this);

	private final AbstractSolver subsets = new SubsetSolver(this);

	private final AbstractSolver fish = new FishSolver(this);

	private final AbstractSolver bruteForce = new BruteForceSolver(this);

	/** Sets the sudoku all solvers work on. */
	public void setSudoku(Sudoku2 sudoku) {
		singles.sudoku = sudoku;
		subsets.sudoku = sudoku;
		fish.sudoku = sudoku;
		bruteForce.sudoku = sudoku;
	}

	/** Returns a step of the given type, or null if there is none. */
	public SolutionStep getStep(SolutionType type) {
		return getSolver(type).getStep(type);
	}

	public boolean doStep(SolutionStep step) {
		return getSolver(step.getType()).doStep(step);
	}

	private AbstractSolver getSolver(SolutionType type) {
		switch (type) {
		case HIDDEN_SINGLE:
		case NAKED_SINGLE:
			return singles;
		case X_WING:
		case XY_WING:
		case SWORDFISH:
			return fish;
		case BRUTE_FORCE:
			return bruteForce;
		default:
			return subsets;
		}
	}
}
