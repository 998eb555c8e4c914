/*
 * Finds and applies single steps: getStep runs the naked search only for NAKED_SINGLE and the
 * hidden search for any other type. doStep sets the cell, and setCell also removes its digit from
 * every peer.
 */
package com.app.sudoku.solver;

import com.app.sudoku.sudoku.SolutionStep;
import com.app.sudoku.sudoku.SolutionType;
import com.app.sudoku.sudoku.Sudoku2;

/**
 * Naked singles (a cell with one candidate) and hidden singles (a digit with one place in a unit).
 */
class SinglesSolver extends AbstractSolver {

	SinglesSolver(SudokuStepFinder finder) {
		super(finder);
	}

	@Override
	protected SolutionStep getStep(SolutionType type) {
		return type == SolutionType.NAKED_SINGLE ? findNakedSingle() : findHiddenSingle();
	}

	private SolutionStep findNakedSingle() {
		for (int i = 0; i < 81; i++) {
			int mask = sudoku.getCandidates(i);
			if (Integer.bitCount(mask) == 1) {
				// Returns the first match in index order. The digit is the lowest set bit plus
				// one, so mask 0b1000 gives 4. Set cells have mask 0 and are skipped.
				return new SolutionStep(SolutionType.NAKED_SINGLE, i, Integer.numberOfTrailingZeros(mask) + 1);
			}
		}
		return null;
	}

	private SolutionStep findHiddenSingle() {
		for (int[] unit : Sudoku2.UNITS) {
			for (int digit = 1; digit <= 9; digit++) {
				int count = 0;
				int cell = -1;
				for (int i : unit) {
					if (sudoku.isCandidate(i, digit)) {
						count++;
						cell = i;
					}
				}
				// Rows are checked first, then columns, then boxes. A count of 0 gives no step.
				if (count == 1) {
					return new SolutionStep(SolutionType.HIDDEN_SINGLE, cell, digit);
				}
			}
		}
		return null;
	}

	@Override
	protected boolean doStep(SolutionStep step) {
		sudoku.setCell(step.getIndex(), step.getValue());
		return true;
	}
}
