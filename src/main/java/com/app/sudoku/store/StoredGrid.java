package com.app.sudoku.store;

import com.app.sudoku.model.Grid;

import java.io.Serializable;
import java.util.Date;

/**
 * Class for objects stored in the application.
 * 
 * It contains the Grid and all data define for grid storage.
 * 
 * This class is {@link Serializable} to be stored.
 */
public class StoredGrid implements Serializable {

	/**
	 * Kept fixed so saved grids stay readable. Changing it makes existing files fail to
	 * deserialize, which loadGrid returns as null.
	 */
	private static final long serialVersionUID = -1188871968704690860L;

	private Grid grid;
	
	private long initTime;
	
	private Date date;
	
	/**
	 * Set from the file's timestamp each time the grid is loaded.
	 */
	private long lastModified;
	
	public StoredGrid(Grid grid, long initTime, Date date) {
		this.grid = grid;
		this.initTime = initTime;
		this.date = date;
	}

	public Grid getGrid() {
		return grid;
	}

	public long getInitTime() {
		return initTime;
	}

	public Date getDate() {
		return date;
	}
	
	/**
	 * Can be saved ?
	 * 
	 * @param storedGrid grid to store
	 * @return true if not null =&gt; the grid can be saved
	 */
	public static boolean isSaveable(StoredGrid storedGrid) {
		// Reads fields directly, so the argument must not be null.
		return (storedGrid.grid != null && storedGrid.initTime >= 0 && storedGrid.date != null);
	}
	
	/**
	 * Remove objects before serialization.
	 */
	public void beforeSerialization() {
		if (this.grid != null) {
			this.grid.beforeSerialization();
		}
	}
	
	/**
	 * Create objects after serialization.
	 */
	public void afterSerialization() {
		if (this.grid != null) {
			this.grid.afterSerialization();
		}
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public long getLastModified() {
		return lastModified;
	}

	public Date getLastModifiedDate() {
		return new Date(getLastModified());
	}
	
}
