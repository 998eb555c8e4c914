package com.app.sudoku.sudoku;

/**
 * The techniques of the solver, declared simplest first, each with its difficulty level.
 */
public enum SolutionType {
	HIDDEN_SINGLE(DifficultyLevel.EASY),
	NAKED_SINGLE(DifficultyLevel.EASY),
	LOCKED_CANDIDATES(DifficultyLevel.MEDIUM),
	NAKED_PAIR(DifficultyLevel.MEDIUM),
	HIDDEN_PAIR(DifficultyLevel.MEDIUM),
	NAKED_TRIPLE(DifficultyLevel.MEDIUM),
	HIDDEN_TRIPLE(DifficultyLevel.MEDIUM),
	X_WING(DifficultyLevel.HARD),
	XY_WING(DifficultyLevel.HARD),
	SWORDFISH(DifficultyLevel.HARD),
	/** Sets one cell from the unique solution found by backtracking. */
	BRUTE_FORCE(DifficultyLevel.EXTREME);

	private final DifficultyLevel level;

	SolutionType(DifficultyLevel level) {
		this.level = level;
	}

	public DifficultyLevel getLevel() {
		return level;
	}

	/**
	 * Orders types by their declaration, so simpler techniques come first.
	 */
	public int compare(SolutionType other) {
		return ordinal() - other.ordinal();
	}
}
