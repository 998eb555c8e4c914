package com.app.sudoku.core;

import java.io.Serializable;

/**
 * Puzzle values (0 = empty) and solution digits of a 9x9 grid. Both are indexed by column x, then
 * row y.
 */
public class SudokuGrid implements Serializable {

	private static final long serialVersionUID = 3017560194855103621L;

	private final int[][] puzzle = new int[9][9];

	private final int[][] solution = new int[9][9];

	public int getVal(int x, int y) {
		return puzzle[x][y];
	}

	public void setPuzzleVal(int x, int y, int value) {
		puzzle[x][y] = value;
	}

	public int getGridVal(int x, int y) {
		return solution[x][y];
	}

	public void setGridVal(int x, int y, int value) {
		solution[x][y] = value;
	}
}
