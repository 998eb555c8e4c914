package com.app.sudoku.sudoku;

/**
 * Solver settings, shared through {@link #getInstance()}.
 */
public class Options {

	private static final Options INSTANCE = new Options();

	/** The techniques the solver tries, simplest first. */
	public SolutionType[] solverSteps = SolutionType.values();

	public static Options getInstance() {
		return INSTANCE;
	}

	/**
	 * Maps EASY, MEDIUM, HARD and EXTREME to the level of the same name; the other types throw
	 * IllegalArgumentException.
	 */
	public static DifficultyLevel getDifficultyLevelFromType(DifficultyType type) {
		return DifficultyLevel.valueOf(type.name());
	}
}
