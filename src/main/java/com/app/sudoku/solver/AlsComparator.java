package com.app.sudoku.solver;

import com.app.sudoku.sudoku.SolutionStep;

import java.util.Comparator;

/**
 * Sorts {@link SolutionStep}s. At first all steps are sorted by the number of
 * candidates to delete, steps deleting more candidates first.
 *
 */
class AlsComparator implements Comparator<SolutionStep> {

	/**
	 * Compares two {@link SolutionStep}s. If they are not equivalent, it
	 * compares the INDEX_SUMME. If they are equivalent, it compares the number
	 * of ALSs, then the ALS index count, then the type.
	 * 
	 * @param o1
	 *            , the first step
	 * @param o2
	 *            , the second step
	 * @return a value greater 0, if o1 is larger than o2.
	 */
	@Override
	public int compare(SolutionStep o1, SolutionStep o2) {
		// Reversed operands so steps deleting more candidates come first. Ties go to the index sum
		// (smaller first) for non-equivalent steps. Equivalent steps go to fewer ALSs, then a
		// smaller ALS index count, then the type order.
		int result = o2.getCandidatesToDelete().size()
				- o1.getCandidatesToDelete().size();
		if (result == 0) {
			if (!o1.isEquivalent(o2)) {
				int sum1 = o1.getIndexSumme(o1.getCandidatesToDelete());
				int sum2 = o2.getIndexSumme(o2.getCandidatesToDelete());
				result = sum1 - sum2;
			} else {
				result = o1.getAlses().size() - o2.getAlses().size();
				if (result == 0) {
					result = o1.getAlsesIndexCount() - o2.getAlsesIndexCount();
					result = result != 0 ? result : o1.getType().compare(o2.getType());
				}
			}
		}
		return result;
	}
}
