package com.app.sudoku.sudoku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * One step found by the solver: either a cell to set (index and value) or candidates to delete.
 * A candidate is stored as cell index * 10 + digit, so 234 is digit 4 in cell 23.
 */
public class SolutionStep {

	private SolutionType type;

	private int index = -1;

	private int value;

	private final List<Integer> candidatesToDelete = new ArrayList<Integer>();

	public SolutionStep(SolutionType type) {
		this.type = type;
	}

	public SolutionStep(SolutionType type, int index, int value) {
		this.type = type;
		this.index = index;
		this.value = value;
	}

	public SolutionType getType() {
		return type;
	}

	/** The cell to set, or -1 if the step only deletes candidates. */
	public int getIndex() {
		return index;
	}

	public int getValue() {
		return value;
	}

	public List<Integer> getCandidatesToDelete() {
		return candidatesToDelete;
	}

	public void addCandidateToDelete(int index, int digit) {
		candidatesToDelete.add(index * 10 + digit);
	}

	/** Sum of the cell indices of the given candidates. */
	public int getIndexSumme(List<Integer> candidates) {
		int sum = 0;
		for (int candidate : candidates) {
			sum += candidate / 10;
		}
		return sum;
	}

	/** True if both steps set the same cell or delete the same candidates. */
	public boolean isEquivalent(SolutionStep other) {
		return index == other.index && value == other.value
				&& new HashSet<Integer>(candidatesToDelete).equals(new HashSet<Integer>(other.candidatesToDelete));
	}

	/** No technique here uses almost locked sets, so this list is always empty. */
	public List<?> getAlses() {
		return Collections.emptyList();
	}

	/** Number of cells in all ALSs of the step: always 0. */
	public int getAlsesIndexCount() {
		return 0;
	}

	/** Clears the step so it holds nothing. */
	public void reset() {
		type = null;
		index = -1;
		value = 0;
		candidatesToDelete.clear();
	}
}
