package com.app.sudoku.solver;

import com.app.sudoku.sudoku.SolutionStep;
import com.app.sudoku.sudoku.SolutionType;
import com.app.sudoku.sudoku.Sudoku2;

/**
 * The last resort: sets the empty cell with the fewest candidates to its digit in the unique
 * solution, found by backtracking.
 */
class BruteForceSolver extends AbstractSolver {

	BruteForceSolver(SudokuStepFinder finder) {
		super(finder);
	}

	/** Returns null if the sudoku is solved or has no unique solution. */
	@Override
	protected SolutionStep getStep(SolutionType type) {
		int[] solution = new int[81];
		if (Sudoku2.countSolutions(sudoku.getValues(), 2, solution, null) != 1) {
			return null;
		}
		int best = -1;
		for (int i = 0; i < 81; i++) {
			if (sudoku.getValue(i) == 0 && (best < 0
					|| Integer.bitCount(sudoku.getCandidates(i)) < Integer.bitCount(sudoku.getCandidates(best)))) {
				best = i;
			}
		}
		return best < 0 ? null : new SolutionStep(SolutionType.BRUTE_FORCE, best, solution[best]);
	}

	@Override
	protected boolean doStep(SolutionStep step) {
		sudoku.setCell(step.getIndex(), step.getValue());
		return true;
	}
}
