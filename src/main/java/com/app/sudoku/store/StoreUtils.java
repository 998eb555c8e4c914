package com.app.sudoku.store;

import android.content.Context;

import com.app.sudoku.history.HistoryUtils;
import com.app.sudoku.model.Level;
import com.app.sudoku.tracking.UtilTracking;
import com.app.sudoku.utils.Params;
import com.app.sudoku.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Class for managing the store of grids.
 */
public class StoreUtils {
	
	/**
	 * Max number of grids to store.
	 */
	public static final int NB_GRID_TO_STORE = 10;
	
	/**
	 * Format for date storage.
	 */
	public static final SimpleDateFormat FORMAT_DATE_STORE = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss", Locale.FRENCH);
	
	/**
	 * Format for date display.
	 */
	public static final SimpleDateFormat DISPLAY_DATE_STORE = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.FRENCH);
	
	/**
	 * Exists a grid.
	 * 
	 * @param context Android context
	 * @param grid grid to store
	 * @return true if grid exists
	 */
	public static boolean existsGrid(Context context, StoredGrid grid) {
		boolean exists = false;
		if (context != null && grid != null) {
			exists = true;
			String filename = keyForGrid(grid);
			File file = context.getFileStreamPath(filename);
			if (file != null) {
				exists = file.exists();
			}
		}
		return exists;
	}
	
	/**
	 * Delete a grid.
	 * 
	 * @param context Android context
	 * @param grid grid to delete
	 * @return true if grid is deleted
	 */
	public static boolean deleteGrid(Context context, StoredGrid grid) {
		boolean delete = false;
		if (context != null && grid != null) {
			delete = context.deleteFile(StoreUtils.keyForGrid(grid));
		}
		return delete;
	}
	
	/**
	 * Save a grid.
	 * 
	 * @param context Android context
	 * @param grid grid to store
	 */
	public static void saveGrid(Context context, StoredGrid grid) {
		if (context != null && StoredGrid.isSaveable(grid)) {
			// An existing file with the same key is never overwritten, so a grid with the same
			// level and the same date to the second is stored only once.
			if (!existsGrid(context, grid)) {
				String filename = keyForGrid(grid);
				FileOutputStream fos = null;
				try {
					fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					// Must run before writeObject so the grid drops the objects it does not
					// serialize. loadGrid calls afterSerialization to rebuild them.
					grid.beforeSerialization();
					oos.writeObject(grid);
				} catch (Throwable e) {
					// A partial file would block every later save under the same key.
					context.deleteFile(filename);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
						}
					}
				}
				// Trimming runs after every new save, removing the oldest files beyond the
				// preferred count.
				cleanGrids(context);
			}			
		}
	}
	
	/**
	 * Clean old stored grids.
	 * 
	 * @param context Android context
	 */
	private static void cleanGrids(Context context) {
		if (context != null) {
			int nb = nbStoredGrids(context);
			// The limit comes from the "storenumber" preference, default "10". A non-numeric value
			// throws NumberFormatException out of saveGrid.
			int limit = Integer.parseInt(Util.getPreferenceValue(Params.STORE_NUMBER_ENTRY, Params.STORE_NUMBER_DEFAULT, context));
			if (nb > limit) {
				File[] files = storedGrids(context);
				if (files != null) {
					// storedGrids sorts newest first, so positions from the limit onward are the
					// oldest files. With a limit of 10 and 12 files, positions 10 and 11 are
					// deleted.
					for (int i=limit; i<nb; i++) {
						files[i].delete();
					}
				}
			}
		}
	}
	
	/**
	 * Load a grid.
	 * 
	 * @param context Android context
	 * @param level grid level
	 * @param initTime initialisation time
	 * @param date date
	 * @return the loaded grid
	 */
	public static StoredGrid loadGrid(Context context, Level level, int initTime, Date date) {
		StoredGrid grid = null;
		// Returns null for invalid arguments, a missing file or any read failure. initTime is only
		// checked here and is not part of the file name.
		if (context != null && level != null && initTime >= 0 && date != null) {
			String filename = keyForGrid(level, date);
			File file = context.getFileStreamPath(filename);
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				grid = (StoredGrid) ois.readObject();
				if (grid != null) {
					grid.afterSerialization();
					// Always replaced by the file's timestamp on load, whatever value was
					// serialized.
					grid.setLastModified(file.lastModified());
				}
			} catch (Throwable e) {
			} finally {
				try {
					if (fis != null) fis.close();
					if (ois != null) ois.close();
				} catch (Exception e) {
				}
			}
		}
		return grid;
	}
	
	/**
	 * Load a grid from a file.
	 * 
	 * @param file file where the grid is stored
	 * @return the loaded grid
	 */
	public static StoredGrid loadGrid(File file) {
		StoredGrid grid = null;
		if (file != null) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				grid = (StoredGrid) ois.readObject();
				if (grid != null) {
					grid.afterSerialization();
					grid.setLastModified(file.lastModified());
				}
			} catch (Throwable e) {
			} finally {
				try {
					if (fis != null) fis.close();
					if (ois != null) ois.close();
				} catch (Exception e) {
				}
			}
		}
		return grid;
	}
	
	/**
	 * Number of stored grids.
	 * 
	 * @param context Android context
	 * @return the number of stored grids
	 */
	public static int nbStoredGrids(Context context) {
		int nb = 0;
		if (context != null) {

			// Every file in the app files directory except "histories" and "gaClientId" counts as
			// a stored grid.
			File[] files = context.getFilesDir().listFiles(fileNameFilter);
			nb = files.length;
		}
		return nb;
	}
	
	/**
	 * Stored grids.
	 * 
	 * @param context Android context
	 * @return files where grids are stored
	 */
	public static File[] storedGrids(Context context) {
		File[] files = null;
		if (context != null) {			
			files = context.getFilesDir().listFiles(fileNameFilter);
			if (files.length > 1) {
				Arrays.sort(files, new Comparator<Object>() {
					@Override
					public int compare(Object file1, Object file2) {
						Long l1 = Long.valueOf(((File) file1).lastModified());
						Long l2 = Long.valueOf(((File) file2).lastModified());

						// Negated so the most recently modified file comes first.
						return l1.compareTo(l2) * -1;
					}
				});
			}
		}
		return files;
	}
	
	/**
	 * Load all stored grids.
	 * 
	 * @param context Android context
	 * @return an ArrayList of stored grids
	 */
	public static ArrayList<StoredGrid> loadStoredGrids(Context context) {
		ArrayList<StoredGrid> grids = new ArrayList<StoredGrid>();
		if (context != null) {
			// Unreadable files are skipped rather than failing the whole list.
			for (File file : storedGrids(context)) {
				StoredGrid grid = loadGrid(file);
				if (grid != null) {
					grids.add(grid);
				}
			}
		}
		return grids;
	}
	
	/**
	 * Key for a grid storage.
	 * 
	 * @param level grid level
	 * @param date grid date
	 * @return the key
	 */
	public static String keyForGrid(Level level, Date date) {
		// Level name, an underscore, then the date as dd-MM-yyyy HH-mm-ss. Hyphens in the time
		// part keep the name usable as a file name, and two grids of the same level saved in the
		// same second share a key.
		return level.name() + "_" + formatDateForStore(date);	
	}
	
	/**
	 * Key for a grid storage.
	 * 
	 * Uses {@link StoreUtils#keyForGrid(Level, Date)}
	 * 
	 * @param storedGrid grid
	 * @return the key
	 */
	public static String keyForGrid(StoredGrid storedGrid) {
		return keyForGrid(storedGrid.getGrid().getLevel(), storedGrid.getDate());
	}
	
	/**
	 * Format date for storage.
	 * 
	 * @param date date
	 * @return String date
	 */
	public static String formatDateForStore(Date date) {
		String format = "";
		if (date != null) {
			format = FORMAT_DATE_STORE.format(date);
		}		
		return format;
	}
	
	/**
	 * FilenameFilter declaration.
	 */
	private static final FilenameFilter fileNameFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String fileName) {
			// Any other file in the files directory is treated as a grid by the count, the trim
			// and clear.
			return (!HistoryUtils.FILENAME_HISTORIES.equals(fileName) && !UtilTracking.GA_CLIENT_ID.equals(fileName));
		}
    };
    
    /**
     * Delete all stored grids.
     * 
     * @param context Android context
     */
    public static void clear(Context context) {
    	if (context != null) {
    		File[] files = storedGrids(context);
    		// Deletes every file the filter accepts.
    		for (File file : files) {
    			file.delete();
    		}
    	}
    }
}
