/*
 * Builds a grid from a text asset of puzzle and solution line pairs, caching each asset's text by
 * path in a static map so that it is read once. Grids are picked through a static counter shared
 * by all calls. A failed read returns the grid without setting any values.
 */
package com.app.sudoku.extreme;

import android.content.Context;
import android.content.res.AssetManager;

import com.app.sudoku.core.SudokuGrid;
import com.app.sudoku.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class LoadedGrid extends SudokuGrid {

    private static final long serialVersionUID = -8414542867831445693L;

    private static int LAST_GRID_ID = -1;

    public static String EXTREME_GRIDS = "extreme_grids";

    private static HashMap<String, String> GRIDS = new HashMap<String, String>();

    private LoadedGrid() {
    }

    public static LoadedGrid createExtremeGrids(Context context) {
        return createFromFile(context, EXTREME_GRIDS);
    }

    public static LoadedGrid createFromFile(Context context, String filePath) {
        LoadedGrid grid = new LoadedGrid();

        AssetManager am = context.getAssets();
        InputStream is = null;
        String textGrids = GRIDS.get(filePath);
        if (textGrids == null) {
            try {
                is = am.open(filePath);
                textGrids = Util.loadTextFile(is);
                GRIDS.put(filePath, textGrids);
            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
        if (textGrids != null) {
            // Each grid takes two lines: the puzzle, then its solution
            String[] gridsArr = textGrids.replaceAll("\r", "").split("\n");

            // The first call picks at random. Later calls take indexes 0, 1, 2 in turn until the
            // counter reaches the grid count, then pick at random from then on. With 10 grids,
            // call 1 is random, calls 2 to 11 give 0 to 9, and later calls are random.
            int nextGridId = LAST_GRID_ID;
            LAST_GRID_ID++;
            if (nextGridId >= gridsArr.length / 2 || nextGridId == -1) {
                nextGridId = Util.RANDOM.nextInt(gridsArr.length / 2);
            }

            char[] raw = gridsArr[nextGridId * 2].toCharArray();
            char[] rawSolved = gridsArr[nextGridId * 2 + 1].toCharArray();
            for (int y = 0; y < 9; y++) {
                for (int x = 0; x < 9; x++) {
                    // Character x*9 + y becomes the value at (y, x), so y 2 and x 1 read character
                    // 11; subtracting '0' turns '5' into 5.
                    grid.setPuzzleVal(y, x, raw[x * 9 + y] - '0');
                    grid.setGridVal(y, x, rawSolved[x * 9 + y] - '0');
                }
            }
        }
        return grid;
    }
}
