package com.app.sudoku.solver;

import com.app.sudoku.sudoku.SolutionStep;
import com.app.sudoku.sudoku.SolutionType;
import com.app.sudoku.sudoku.Sudoku2;

/**
 * Locked candidates and naked or hidden pairs and triples. Subsets are searched as 9-bit masks
 * over the positions (naked) or digits (hidden) of a unit.
 */
class SubsetSolver extends AbstractSolver {

	SubsetSolver(SudokuStepFinder finder) {
		super(finder);
	}

	@Override
	protected SolutionStep getStep(SolutionType type) {
		switch (type) {
		case LOCKED_CANDIDATES:
			return findLockedCandidates();
		case NAKED_PAIR:
			return findNakedSubset(type, 2);
		case NAKED_TRIPLE:
			return findNakedSubset(type, 3);
		case HIDDEN_PAIR:
			return findHiddenSubset(type, 2);
		case HIDDEN_TRIPLE:
			return findHiddenSubset(type, 3);
		default:
			return null;
		}
	}

	/**
	 * A digit whose places in one unit all lie in a second unit can be deleted from the rest of the
	 * second unit (pointing from a box, claiming from a row or column).
	 */
	private SolutionStep findLockedCandidates() {
		for (int unit = 0; unit < 27; unit++) {
			for (int digit = 1; digit <= 9; digit++) {
				int first = -1;
				boolean sameRow = true;
				boolean sameCol = true;
				boolean sameBox = true;
				for (int i : Sudoku2.UNITS[unit]) {
					if (sudoku.isCandidate(i, digit)) {
						first = first < 0 ? i : first;
						sameRow &= Sudoku2.row(i) == Sudoku2.row(first);
						sameCol &= Sudoku2.col(i) == Sudoku2.col(first);
						sameBox &= Sudoku2.box(i) == Sudoku2.box(first);
					}
				}
				if (first < 0) {
					continue;
				}
				int[] targets = { sameRow ? Sudoku2.row(first) : -1, sameCol ? 9 + Sudoku2.col(first) : -1,
						sameBox ? 18 + Sudoku2.box(first) : -1 };
				for (int target : targets) {
					if (target < 0 || target == unit) {
						continue;
					}
					SolutionStep step = new SolutionStep(SolutionType.LOCKED_CANDIDATES);
					for (int i : Sudoku2.UNITS[target]) {
						if (sudoku.isCandidate(i, digit) && !contains(Sudoku2.UNITS[unit], i)) {
							step.addCandidateToDelete(i, digit);
						}
					}
					if (!step.getCandidatesToDelete().isEmpty()) {
						return step;
					}
				}
			}
		}
		return null;
	}

	/** size empty cells of a unit with size candidates together: those digits leave the other cells. */
	private SolutionStep findNakedSubset(SolutionType type, int size) {
		for (int[] unit : Sudoku2.UNITS) {
			for (int cells = 0; cells < 512; cells++) {
				if (Integer.bitCount(cells) != size) {
					continue;
				}
				boolean empty = true;
				int digits = 0;
				for (int k = 0; k < 9; k++) {
					if ((cells >> k & 1) != 0) {
						empty &= sudoku.getValue(unit[k]) == 0;
						digits |= sudoku.getCandidates(unit[k]);
					}
				}
				if (!empty || Integer.bitCount(digits) != size) {
					continue;
				}
				SolutionStep step = new SolutionStep(type);
				for (int k = 0; k < 9; k++) {
					if ((cells >> k & 1) == 0) {
						addDeletions(step, unit[k], sudoku.getCandidates(unit[k]) & digits);
					}
				}
				if (!step.getCandidatesToDelete().isEmpty()) {
					return step;
				}
			}
		}
		return null;
	}

	/** size digits confined to size cells of a unit: the other digits leave those cells. */
	private SolutionStep findHiddenSubset(SolutionType type, int size) {
		for (int[] unit : Sudoku2.UNITS) {
			int[] places = new int[9];
			for (int k = 0; k < 9; k++) {
				for (int d = 0; d < 9; d++) {
					if ((sudoku.getCandidates(unit[k]) >> d & 1) != 0) {
						places[d] |= 1 << k;
					}
				}
			}
			for (int digits = 0; digits < 512; digits++) {
				if (Integer.bitCount(digits) != size) {
					continue;
				}
				boolean open = true;
				int cells = 0;
				for (int d = 0; d < 9; d++) {
					if ((digits >> d & 1) != 0) {
						open &= places[d] != 0;
						cells |= places[d];
					}
				}
				if (!open || Integer.bitCount(cells) != size) {
					continue;
				}
				SolutionStep step = new SolutionStep(type);
				for (int k = 0; k < 9; k++) {
					if ((cells >> k & 1) != 0) {
						addDeletions(step, unit[k], sudoku.getCandidates(unit[k]) & ~digits);
					}
				}
				if (!step.getCandidatesToDelete().isEmpty()) {
					return step;
				}
			}
		}
		return null;
	}

	private static boolean contains(int[] unit, int cell) {
		for (int i : unit) {
			if (i == cell) {
				return true;
			}
		}
		return false;
	}

	private static void addDeletions(SolutionStep step, int cell, int mask) {
		for (int digit = 1; digit <= 9; digit++) {
			if ((mask >> (digit - 1) & 1) != 0) {
				step.addCandidateToDelete(cell, digit);
			}
		}
	}

	@Override
	protected boolean doStep(SolutionStep step) {
		for (int candidate : step.getCandidatesToDelete()) {
			sudoku.delCandidate(candidate / 10, candidate % 10);
		}
		return true;
	}
}
