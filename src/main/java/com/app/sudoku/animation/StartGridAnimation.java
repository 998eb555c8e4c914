/*
 * Background task that reveals a grid's cells in pairs, one walker moving forward from (0, 0) and
 * one backward from the last corner. Two NextCell markers in the shared list move one step ahead
 * of each walker. Each uncancelled step publishes progress, so the UI thread hands the whole list
 * to the GridView, and then the task sleeps 300 ms. The loop ends when the markers meet or the
 * task is cancelled; the markers are then removed, and onPostExecute ends the view's animation.
 */
package com.app.sudoku.animation;

import android.os.AsyncTask;

import com.app.sudoku.model.Cell;
import com.app.sudoku.model.Grid;
import com.app.sudoku.model.NextCell;
import com.app.sudoku.views.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StartGridAnimation extends AsyncTask<Grid, Cell, Void> {

    private GridView gridView;

    // Filled by the background loop and copied on the UI thread, so every access is synchronised.
    private List<Cell> cells;

    /**
     * Markers placed in the list so that the view also receives the position just past each
     * walker; their coordinates are rewritten every step.
     */
    private NextCell firstNextCell;
    private NextCell lastNextCell;

    public StartGridAnimation(GridView gridView) {
        this.gridView = gridView;
        this.cells = Collections.synchronizedList(new ArrayList<Cell>());
    }

    @Override
    protected void onProgressUpdate(Cell... values) {
        // Runs on the UI thread; the view gets a fresh array of every cell collected so far. The
        // published cell is already among them.
        gridView.updateAnimation(cells.toArray(new Cell[0]));
    }

    @Override
    protected Void doInBackground(Grid... params) {
        Grid sgrid = params[0];
        int nb = sgrid.getN() * sgrid.getN();
        cells = Collections.synchronizedList(new ArrayList<Cell>());
        this.firstNextCell = new NextCell(0, 0, sgrid.getN());
        cells.add(firstNextCell);
        this.lastNextCell = new NextCell(nb - 1, nb - 1, sgrid.getN());
        cells.add(lastNextCell);
        int i = 0;
        int j = 0;
        int ii = nb - 1;
        int jj = nb - 1;
        Cell cell;
        while (this.firstNextCell.getX() != this.lastNextCell.getX() || this.firstNextCell.getY() != this.lastNextCell.getY()) {
            cell = sgrid.getCell(i, j);
            cells.add(cell);

            cell = sgrid.getCell(ii, jj);
            cells.add(cell);

            // At the row's edge the marker wraps to column 0 of the next row: with nb 9, an i of 8
            // and j of 0 move it to (0, 1).
            firstNextCell.setX((i + 1 < nb ? i + 1 : 0));
            firstNextCell.setY((i + 1 < nb ? j : j + 1));

            lastNextCell.setX((ii - 1 >= 0 ? ii - 1 : nb - 1));
            lastNextCell.setY((ii - 1 >= 0 ? jj : jj - 1));

            if(isCancelled()) {
                break;
            }

            publishProgress(cell);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }

            i++;
            if (i == nb) {
                i = 0;
                j++;
            }
            ii--;
            if (ii < 0) {
                ii = nb - 1;
                jj--;
            }
        }
        cells.remove(firstNextCell);
        cells.remove(lastNextCell);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        gridView.onEndAnimation();
    }
}
