package com.app.sudoku.extreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.sudoku.AppTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class LoadedGridTest extends AppTest {

	@Test
	public void everyPreloadedGridHasGivensOfItsValidSolution() {
		// after the first pick, the grids are served in file order: ten calls see them all
		ReflectionHelpers.setStaticField(LoadedGrid.class, "LAST_GRID_ID", 0);
		for (int n = 0; n < 10; n++) {
			LoadedGrid grid = LoadedGrid.createExtremeGrids(app);
			int givens = 0;
			for (int i = 0; i < 9; i++) {
				int row = 0, column = 0, box = 0;
				for (int j = 0; j < 9; j++) {
					int boxX = i % 3 * 3 + j % 3, boxY = i / 3 * 3 + j / 3;
					row |= 1 << grid.getGridVal(j, i);
					column |= 1 << grid.getGridVal(i, j);
					box |= 1 << grid.getGridVal(boxX, boxY);
					if (grid.getVal(i, j) != 0) {
						assertEquals("grid " + n, grid.getGridVal(i, j), grid.getVal(i, j));
						givens++;
					}
				}
				// digits 1 to 9 once each
				assertEquals("grid " + n, 0x3fe, row);
				assertEquals("grid " + n, 0x3fe, column);
				assertEquals("grid " + n, 0x3fe, box);
			}
			assertTrue("grid " + n, givens >= 17);
		}
	}
}
