/*
 * Static helpers that empty a list of solution steps in one of two ways, and that compute a
 * binomial coefficient from factorials, in doubles for small n and in BigInteger above that.
 */
package com.app.sudoku.sudoku;

import java.math.BigInteger;
import java.util.List;

public class SudokuUtil
{
    /**
     * Resets each step before nulling its slot and clearing the list, so the step objects are
     * emptied as well as removed; a null list is ignored.
     */
    public static void clearStepListWithNullify(List<SolutionStep> list)
    {
        if (list != null)
        {
            for (int i = 0; i < list.size(); ++i)
            {
                SolutionStep step = list.get(i);
                step.reset();
                list.set(i, null);
            }

            list.clear();
        }
    }

    /**
     * Same as the method above but leaves the step objects untouched: only the list slots are
     * nulled before the clear.
     */
    public static void clearStepList(List<SolutionStep> list)
    {
        if (list != null)
        {
            for (int i = 0; i < list.size(); ++i)
                list.set(i, null);

            list.clear();
        }
    }

    /**
     * Returns n choose k as n! / ((n-k)! * k!); for example, n=9 and k=2 give 362880 / (5040 * 2)
     * = 36.
     */
    public static int combinations(int n, int k)
    {
        int result = 0;

        // Up to n=167 every factorial fits in a double; larger n takes the exact BigInteger path.
        if (n <= 167)
        {
            double out = 1, i;

            for (i=2; i<=n; i++)
            {
                out *= i;
            }

            double out1 = 1, i1;

            for (i1=2; i1<=(n-k); i1++)
            {
                out1 *= i1;
            }

            double out2 = 1, i2;

            for (i2=2; i2<=k; i2++)
            {
                out2 *= i2;
            }

            // The two smaller factorials are multiplied together first, so only one division is
            // needed.
            out1 *= out2;
            out = out / out1;
            // Rounding absorbs floating-point error in the quotient before the cast to int.
            result = (int) Math.round(out);

        } else
        {
            BigInteger out = BigInteger.ONE;
            for (int i = 2; i <= n; i++)
                out = out.multiply(new BigInteger("" + i));

            BigInteger out1 = BigInteger.ONE;
            for (int i = 2; i <= n - k; i++)
                out1 = out1.multiply(new BigInteger("" + i));

            BigInteger out2 = BigInteger.ONE;
            for (int i = 2; i <= k; i++)
                out2 = out2.multiply(new BigInteger("" + i));

            out1 = out1.multiply(out2);
            out = out.divide(out1);

            // intValue keeps only the low 32 bits of the exact quotient.
            result = out.intValue();
        }

        return result;
    }
}
