/*
 * Ways to distribute numbers, each tied to a string resource. fromString matches the localised
 * label text and falls back to evenlyFilled3x3Square3 when nothing matches, null included.
 */
package com.app.sudoku.core;

import android.content.Context;

import com.app.sudoku.R;

public enum NumDistribution {
    evenlyDistributedNumbers(R.string.distributed_numbers),
    evenlyFilled3x3Square3(R.string.evenly_filled),
    random(R.string.random);

    private int resId;

    private NumDistribution(int resId) {
        this.resId = resId;
    }

    public static NumDistribution fromString(Context ctx, String nbStr) {
        for (NumDistribution nd : values()) {
            if (ctx.getString(nd.resId).equals(nbStr)) {
                return nd;
            }
        }
        return evenlyFilled3x3Square3;
    }
}
