package com.app.sudoku.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.sudoku.solver.SudokuSolver;
import com.app.sudoku.sudoku.ClipboardMode;
import com.app.sudoku.sudoku.DifficultyLevel;
import com.app.sudoku.sudoku.DifficultyType;
import com.app.sudoku.sudoku.GameMode;
import com.app.sudoku.sudoku.Options;
import com.app.sudoku.sudoku.Sudoku2;

import org.junit.Test;

public class SudokuGeneratorTest {

	/** Needs hidden singles only. */
	private static final String EASY = "060050000009708000387016000700000090854000372020000008000590816000602900000030050";

	/** Needs locked candidates and a hidden pair. */
	private static final String MEDIUM = "062080300010643000900002000040807003001000800300406050000200007000764030009030260";

	/** Needs an XY-Wing. */
	private static final String HARD = "700600109406200008300000400900310000000000000000057001005000006100005903207008004";

	/** Not solvable by the logical techniques, needs brute force. */
	private static final String EXTREME = "002700300005900000000053020950010000210000075000080014080670000000009700006001400";

	@Test
	public void generatesUniquePuzzlesOfEachLevel() {
		DifficultyType[] types = { DifficultyType.EASY, DifficultyType.MEDIUM, DifficultyType.HARD,
				DifficultyType.EXTREME };
		for (DifficultyType type : types) {
			DifficultyLevel level = Options.getDifficultyLevelFromType(type);
			BackgroundGenerator bg = new BackgroundGenerator();
			String clues = bg.generate(level, GameMode.PLAYING).getSudoku(ClipboardMode.CLUES_ONLY);
			int[] grid = new int[81];
			for (int i = 0; i < 81; i++) {
				grid[i] = clues.charAt(i) - '0';
			}
			int[] solution = new int[81];
			assertEquals(clues, 1, countSolutions(grid, solution));
			// the unique solution contains the givens, so this also checks that they agree
			assertArrayEquals(clues, solution, bg.getSolver().getSudoku().getValues());
			assertTrue(clues, rates(clues, level));
		}
	}

	@Test
	public void ratesByHardestTechniqueNeeded() {
		assertRating(EASY, DifficultyLevel.EASY);
		assertRating(MEDIUM, DifficultyLevel.MEDIUM);
		assertRating(HARD, DifficultyLevel.HARD);
		assertRating(EXTREME, DifficultyLevel.EXTREME);
		// without rejectTooLowScore an easier puzzle is accepted
		assertTrue(new SudokuSolver().solve(DifficultyLevel.HARD, new Sudoku2(MEDIUM), false, false,
				Options.getInstance().solverSteps, GameMode.PLAYING));
	}

	private static void assertRating(String clues, DifficultyLevel expected) {
		for (DifficultyLevel level : DifficultyLevel.values()) {
			assertEquals(clues + " at " + level, level == expected, rates(clues, level));
		}
	}

	private static boolean rates(String clues, DifficultyLevel level) {
		return new SudokuSolver().solve(level, new Sudoku2(clues), true, false, Options.getInstance().solverSteps,
				GameMode.PLAYING);
	}

	/** Counts solutions (stopping after 2) by plain backtracking, independent of the engine. */
	private static int countSolutions(int[] grid, int[] solution) {
		int best = -1;
		int bestCount = 10;
		for (int i = 0; i < 81; i++) {
			if (grid[i] == 0) {
				int count = 0;
				for (int d = 1; d <= 9; d++) {
					count += allowed(grid, i, d) ? 1 : 0;
				}
				if (count < bestCount) {
					best = i;
					bestCount = count;
				}
			}
		}
		if (best < 0) {
			System.arraycopy(grid, 0, solution, 0, 81);
			return 1;
		}
		int found = 0;
		for (int d = 1; d <= 9 && found < 2; d++) {
			if (allowed(grid, best, d)) {
				grid[best] = d;
				found += countSolutions(grid, solution);
				grid[best] = 0;
			}
		}
		return found;
	}

	private static boolean allowed(int[] grid, int cell, int digit) {
		for (int j = 0; j < 81; j++) {
			boolean peer = j / 9 == cell / 9 || j % 9 == cell % 9 || j / 27 == cell / 27 && j % 9 / 3 == cell % 9 / 3;
			if (j != cell && peer && grid[j] == digit) {
				return false;
			}
		}
		return true;
	}
}
