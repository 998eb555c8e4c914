/*
 * Holds a single shared string constant for other code to reference.
 */
package com.app.sudoku.tracking;

public class UtilTracking {
    public static final String GA_CLIENT_ID = "gaClientId";
}
