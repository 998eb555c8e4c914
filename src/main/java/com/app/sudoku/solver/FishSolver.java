package com.app.sudoku.solver;

import com.app.sudoku.sudoku.SolutionStep;
import com.app.sudoku.sudoku.SolutionType;
import com.app.sudoku.sudoku.Sudoku2;

/**
 * X-Wing and Swordfish (basic fish of size 2 and 3), and XY-Wing.
 */
class FishSolver extends AbstractSolver {

	FishSolver(SudokuStepFinder finder) {
		super(finder);
	}

	@Override
	protected SolutionStep getStep(SolutionType type) {
		switch (type) {
		case X_WING:
			return findFish(type, 2);
		case SWORDFISH:
			return findFish(type, 3);
		case XY_WING:
			return findXyWing();
		default:
			return null;
		}
	}

	/**
	 * If a digit's places in size rows (columns) lie in only size columns (rows), it can be deleted
	 * from the rest of those columns (rows).
	 */
	private SolutionStep findFish(SolutionType type, int size) {
		for (int digit = 1; digit <= 9; digit++) {
			for (int base = 0; base <= 9; base += 9) {
				// places[line]: positions of the digit in base line, i.e. the cover lines it touches
				int[] places = new int[9];
				for (int line = 0; line < 9; line++) {
					for (int k = 0; k < 9; k++) {
						if (sudoku.isCandidate(Sudoku2.UNITS[base + line][k], digit)) {
							places[line] |= 1 << k;
						}
					}
				}
				for (int lines = 0; lines < 512; lines++) {
					if (Integer.bitCount(lines) != size) {
						continue;
					}
					boolean open = true;
					int cover = 0;
					for (int line = 0; line < 9; line++) {
						if ((lines >> line & 1) != 0) {
							open &= Integer.bitCount(places[line]) >= 2;
							cover |= places[line];
						}
					}
					if (!open || Integer.bitCount(cover) != size) {
						continue;
					}
					SolutionStep step = new SolutionStep(type);
					for (int c = 0; c < 9; c++) {
						if ((cover >> c & 1) != 0) {
							int[] coverUnit = Sudoku2.UNITS[9 - base + c];
							for (int k = 0; k < 9; k++) {
								if ((lines >> k & 1) == 0 && sudoku.isCandidate(coverUnit[k], digit)) {
									step.addCandidateToDelete(coverUnit[k], digit);
								}
							}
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

	/**
	 * A pivot {x,y} seeing pincers {x,z} and {y,z}: z can be deleted from every cell seeing both
	 * pincers.
	 */
	private SolutionStep findXyWing() {
		for (int pivot = 0; pivot < 81; pivot++) {
			int xy = sudoku.getCandidates(pivot);
			if (Integer.bitCount(xy) != 2) {
				continue;
			}
			for (int a : Sudoku2.PEERS[pivot]) {
				int xz = sudoku.getCandidates(a);
				if (Integer.bitCount(xz) != 2 || Integer.bitCount(xz & xy) != 1) {
					continue;
				}
				int z = xz & ~xy;
				int yz = xy & ~xz | z;
				int digit = Integer.numberOfTrailingZeros(z) + 1;
				for (int b : Sudoku2.PEERS[pivot]) {
					if (sudoku.getCandidates(b) != yz) {
						continue;
					}
					SolutionStep step = new SolutionStep(SolutionType.XY_WING);
					for (int i = 0; i < 81; i++) {
						if (Sudoku2.sees(i, a) && Sudoku2.sees(i, b) && sudoku.isCandidate(i, digit)) {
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

	@Override
	protected boolean doStep(SolutionStep step) {
		for (int candidate : step.getCandidatesToDelete()) {
			sudoku.delCandidate(candidate / 10, candidate % 10);
		}
		return true;
	}
}
