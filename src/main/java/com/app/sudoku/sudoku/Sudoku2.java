package com.app.sudoku.sudoku;

import java.util.Arrays;
import java.util.Random;

/**
 * A 9x9 sudoku with cells indexed 0..80 row by row. It keeps the cell values (0 = empty), which
 * of them are givens, and the candidates of each empty cell as a bit mask (bit d - 1 for digit d).
 */
public class Sudoku2 implements Cloneable {

	/** Mask with all nine candidates. */
	public static final int ALL = 0x1FF;

	/**
	 * The 27 units: rows 0-8, columns 9-17, boxes 18-26. Position k of a row is column k, position k
	 * of a column is row k.
	 */
	public static final int[][] UNITS = new int[27][9];

	/** The 20 other cells that share a unit with each cell. */
	public static final int[][] PEERS = new int[81][20];

	static {
		for (int i = 0; i < 81; i++) {
			UNITS[row(i)][col(i)] = i;
			UNITS[9 + col(i)][row(i)] = i;
			UNITS[18 + box(i)][row(i) % 3 * 3 + col(i) % 3] = i;
			int n = 0;
			for (int j = 0; j < 81; j++) {
				if (sees(i, j)) {
					PEERS[i][n++] = j;
				}
			}
		}
	}

	private int[] values = new int[81];

	private int[] candidates = new int[81];

	private boolean[] givens = new boolean[81];

	/**
	 * Creates a sudoku from 81 characters row by row: digits 1-9 are givens, anything else is empty.
	 */
	public Sudoku2(String clues) {
		Arrays.fill(candidates, ALL);
		for (int i = 0; i < 81; i++) {
			char c = clues.charAt(i);
			if (c >= '1' && c <= '9') {
				setCell(i, c - '0');
				givens[i] = true;
			}
		}
	}

	public static int row(int index) {
		return index / 9;
	}

	public static int col(int index) {
		return index % 9;
	}

	public static int box(int index) {
		return index / 27 * 3 + index % 9 / 3;
	}

	/** True if two different cells share a row, column or box. */
	public static boolean sees(int a, int b) {
		return a != b && (row(a) == row(b) || col(a) == col(b) || box(a) == box(b));
	}

	public int getValue(int index) {
		return values[index];
	}

	/** The candidate mask of a cell; 0 once the cell is set. */
	public int getCandidates(int index) {
		return candidates[index];
	}

	public boolean isCandidate(int index, int digit) {
		return (candidates[index] & 1 << (digit - 1)) != 0;
	}

	/** Sets a cell and removes the digit from the candidates of its peers. */
	public void setCell(int index, int digit) {
		values[index] = digit;
		candidates[index] = 0;
		for (int peer : PEERS[index]) {
			delCandidate(peer, digit);
		}
	}

	public void delCandidate(int index, int digit) {
		candidates[index] &= ~(1 << (digit - 1));
	}

	public boolean isSolved() {
		for (int value : values) {
			if (value == 0) {
				return false;
			}
		}
		return true;
	}

	/** A copy of the 81 values, row by row. */
	public int[] getValues() {
		return values.clone();
	}

	/**
	 * Returns the sudoku as text in the {@link ClipboardMode#CLUES_ONLY} form, the only one used:
	 * 81 characters row by row, the digit of each given and '0' for every other cell.
	 */
	public String getSudoku(ClipboardMode mode) {
		char[] text = new char[81];
		for (int i = 0; i < 81; i++) {
			text[i] = (char) ('0' + (givens[i] ? values[i] : 0));
		}
		return new String(text);
	}

	@Override
	public Sudoku2 clone() {
		try {
			Sudoku2 copy = (Sudoku2) super.clone();
			copy.values = values.clone();
			copy.candidates = candidates.clone();
			copy.givens = givens.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Counts the solutions of a grid (81 values row by row, 0 = empty) by backtracking, stopping at
	 * limit. If solution is not null, the last solution found is copied into it. With a random, the
	 * digits are tried in random order (used to make random full grids).
	 */
	public static int countSolutions(int[] grid, int limit, int[] solution, Random random) {
		int[] cells = grid.clone();
		int[] used = new int[27];
		for (int i = 0; i < 81; i++) {
			if (cells[i] != 0) {
				int bit = 1 << (cells[i] - 1);
				if (((used[row(i)] | used[9 + col(i)] | used[18 + box(i)]) & bit) != 0) {
					return 0;
				}
				used[row(i)] |= bit;
				used[9 + col(i)] |= bit;
				used[18 + box(i)] |= bit;
			}
		}
		return search(cells, used, limit, solution, random);
	}

	private static int search(int[] cells, int[] used, int limit, int[] solution, Random random) {
		// Branch on the empty cell with the fewest possible digits.
		int best = -1;
		int bestFree = 0;
		int bestCount = 10;
		for (int i = 0; i < 81 && bestCount > 1; i++) {
			if (cells[i] == 0) {
				int free = ALL & ~(used[row(i)] | used[9 + col(i)] | used[18 + box(i)]);
				int count = Integer.bitCount(free);
				if (count < bestCount) {
					best = i;
					bestFree = free;
					bestCount = count;
				}
			}
		}
		if (best < 0) {
			if (solution != null) {
				System.arraycopy(cells, 0, solution, 0, 81);
			}
			return 1;
		}
		int r = row(best);
		int c = 9 + col(best);
		int b = 18 + box(best);
		int found = 0;
		while (bestFree != 0 && found < limit) {
			int rest = bestFree;
			if (random != null) {
				for (int k = random.nextInt(Integer.bitCount(rest)); k > 0; k--) {
					rest &= rest - 1;
				}
			}
			int bit = Integer.lowestOneBit(rest);
			bestFree &= ~bit;
			cells[best] = Integer.numberOfTrailingZeros(bit) + 1;
			used[r] |= bit;
			used[c] |= bit;
			used[b] |= bit;
			found += search(cells, used, limit - found, solution, random);
			used[r] &= ~bit;
			used[c] &= ~bit;
			used[b] &= ~bit;
		}
		cells[best] = 0;
		return found;
	}
}
