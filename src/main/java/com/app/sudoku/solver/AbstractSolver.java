/*
 * Base for solver techniques tied to a SudokuStepFinder: subclasses return a step of a requested
 * SolutionType from getStep and apply one with doStep; cleanUp does nothing unless overridden.
 */
package com.app.sudoku.solver;

import com.app.sudoku.sudoku.SolutionStep;
import com.app.sudoku.sudoku.SolutionType;
import com.app.sudoku.sudoku.Sudoku2;

public abstract class AbstractSolver {

	protected SudokuStepFinder finder;

	protected Sudoku2 sudoku;

	public AbstractSolver(SudokuStepFinder finder) {
		this.finder = finder;
		
	}

	protected abstract SolutionStep getStep(SolutionType solutionType);

	protected void cleanUp() {

	}

	protected abstract boolean doStep(SolutionStep step);

}
