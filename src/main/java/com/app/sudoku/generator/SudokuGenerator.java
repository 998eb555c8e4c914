package com.app.sudoku.generator;

import com.app.sudoku.sudoku.Sudoku2;

import java.util.Random;

/**
 * Makes random puzzles with exactly one solution: fills a random grid, then removes givens in
 * random order as long as the solution stays unique.
 */
public class SudokuGenerator {

	private final Random random = new Random();

	/**
	 * Returns a new random puzzle with exactly one solution. If symmetric, givens are removed in
	 * pairs of cells point-symmetric to the centre.
	 */
	public Sudoku2 generateSudoku(boolean symmetric) {
		int[] grid = new int[81];
		Sudoku2.countSolutions(new int[81], 1, grid, random);
		int[] order = new int[symmetric ? 41 : 81];
		for (int i = 0; i < order.length; i++) {
			int j = random.nextInt(i + 1);
			order[i] = order[j];
			order[j] = i;
		}
		for (int cell : order) {
			int mirror = symmetric ? 80 - cell : cell;
			int value = grid[cell];
			int mirrorValue = grid[mirror];
			grid[cell] = 0;
			grid[mirror] = 0;
			if (Sudoku2.countSolutions(grid, 2, null, null) != 1) {
				grid[cell] = value;
				grid[mirror] = mirrorValue;
			}
		}
		StringBuilder clues = new StringBuilder();
		for (int value : grid) {
			clues.append(value);
		}
		return new Sudoku2(clues.toString());
	}
}
