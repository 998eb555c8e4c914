package com.app.sudoku.sudoku;

/**
 * Rating of a puzzle: the level of the hardest technique needed to solve it, easiest first.
 */
public enum DifficultyLevel {
	/** Naked and hidden singles only. */
	EASY,
	/** Locked candidates, naked or hidden pairs and triples. */
	MEDIUM,
	/** X-Wing, Swordfish or XY-Wing. */
	HARD,
	/** Needs brute force. */
	EXTREME
}
