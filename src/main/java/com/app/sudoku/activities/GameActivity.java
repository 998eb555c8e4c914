/*
 * Runs one sudoku game: it takes a Grid from the launching intent, a stored game or the
 * saved-instance bundle, builds the digit, eraser, edit and entry-mode controls, and hands them
 * with the grid to GridView, which calls back into the activity. The fields grid, changeManager,
 * initTime and startDate are shared by the lifecycle callbacks, the menu actions, the timer and
 * the dialogs. Android calls onRestoreInstanceState before onResume, so restored fields are
 * already set when onResume runs initGame; initNewGame only fills grid and startDate when they are
 * still null. onPause stores an unsolved game and onResume deletes that stored copy again.
 */
package com.app.sudoku.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sudoku.R;
import com.app.sudoku.action.ControlAction;
import com.app.sudoku.controls.Control;
import com.app.sudoku.controls.EditControl;
import com.app.sudoku.controls.EnterControl;
import com.app.sudoku.controls.EnterControl.EnterType;
import com.app.sudoku.controls.EraserControl;
import com.app.sudoku.controls.NumberControl;
import com.app.sudoku.core.NumDistribution;
import com.app.sudoku.core.SudokuGrid;
import com.app.sudoku.extreme.LoadedGrid;
import com.app.sudoku.generator.BackgroundGenerator;
import com.app.sudoku.history.HistoryUtils;
import com.app.sudoku.model.ConstraintCell;
import com.app.sudoku.model.Grid;
import com.app.sudoku.model.Level;
import com.app.sudoku.scores.ManageScores;
import com.app.sudoku.store.StoreUtils;
import com.app.sudoku.store.StoredGrid;
import com.app.sudoku.sudoku.ClipboardMode;
import com.app.sudoku.sudoku.DifficultyLevel;
import com.app.sudoku.sudoku.DifficultyType;
import com.app.sudoku.sudoku.GameMode;
import com.app.sudoku.sudoku.Options;
import com.app.sudoku.sudoku.Sudoku2;
import com.app.sudoku.undo.ChangeManager;
import com.app.sudoku.utils.Params;
import com.app.sudoku.utils.ScreenNames;
import com.app.sudoku.utils.Util;
import com.app.sudoku.utils.UtilIntents;
import com.app.sudoku.views.GridView;
import com.app.sudoku.views.helpers.TimerTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every game action goes through the shared grid and changeManager fields, so any method that
 * replaces the grid must also reattach the change manager, as newGame, reset and initNewGame do.
 */
public class GameActivity extends AdActivity {

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	public final static int DIALOG_HOWTO_ID = 323232;
	
	private static final int DIALOG_SOLVED_ID = 171717;
	
	/**
	 * A new task is created by each startTimer call; stopTimer reads its current time back into
	 * initTime before cancelling it.
	 */
	private TimerTask timerTask;
	
	private Grid grid;
	
	private GridView gridView;
	
	/**
	 * Null means no cell is selected; set from the bundle in cell-first mode, or from gridView on
	 * a later onResume.
	 */
	private Point selectedCell;

	private boolean editMode = false;
	
	/**
	 * Set true when a stored game is resumed; while it is false, onResume does not start the
	 * timer.
	 */
	private boolean animationDone = false;
	
	private LinearLayout contentLayout;
	
	private WebView webView;
	
	/**
	 * The digit 1 to 9 whose control was selected in digit-first mode, or -1 when none;
	 * createCtrls matches it to reselect that control.
	 */
	private int numberSelected = -1;
	
	private AdView adView;
	
	/**
	 * Elapsed play time, formatted by Util.formatTime; it is the starting point of each TimerTask,
	 * so time adds up across pauses, and it is set to 0 by newGame and reset.
	 */
	private long initTime;
	
	/**
	 * Null means the game still needs a start date; initNewGame then assigns the current date.
	 */
	private Date startDate;
	
	/**
	 * Undo and redo history, attached to the grid; on restore it is replaced by the grid's own
	 * manager so the history follows the grid.
	 */
	private ChangeManager changeManager;
	
	/**
	 * Captured in onPrepareDialog so the dialog's button listeners can dismiss it.
	 */
	private Dialog solvedDialog;
	
	private Dialog howtoDialog;
	
	/**
	 * These solved-dialog views are null until the dialog is first prepared, which is why the
	 * public show, hide and disable helpers check for null.
	 */
	private ProgressBar progressBar;

	private Button uploadPuzzle;
	
	private TextView scoreUploadedTv;

	private boolean showTimer;
	
	/**
	 * When true, a digit is only entered if it equals the solution value for that cell.
	 */
	private boolean flagIncorrectValue;
	
	/**
	 * Nine digit controls, then eraser, edit and entry-mode controls; rebuilt on every onResume.
	 */
	private ArrayList<Control> ctrls;

	private EnterType enterType;
	
	private EnterControl enterCtrl;
	
	private EditControl editCtrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Interstitial ad
		configureInterstitialAd();
		
		// Change manager
		changeManager = new ChangeManager();
		
		// Control grid view
		gridView = (GridView) findViewById(R.id.gridView);
		
		// Ad
		RelativeLayout adLayout = (RelativeLayout)findViewById (R.id.adView);
		// Create an ad.
		if (adLayout != null && adLayout.getVisibility() != RelativeLayout.GONE) {
			// The banner is only built when the ad layout exists and is not GONE, so adView can
			// stay null; onResume, onPause and onDestroy check for that.
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.SMART_BANNER);
			adLayout.addView(adView);

			// Initiate a generic request to load it with an ad.
			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void initGame(Intent intent) {
		if (intent.getBooleanExtra(Params.RESUME, false)) {
			// The flag is cleared on the intent itself, because getIntent returns the same object
			// on every later onResume; without this, each resume would reload the stored grid over
			// the current game.
			intent.putExtra(Params.RESUME, false);
			StoredGrid storedGrid = (StoredGrid) intent.getSerializableExtra(Params.STORED_GRID);
			if (storedGrid != null) {
				// Called on the deserialized object before its time, date and grid are read,
				// matching the beforeSerialization call made before saving.
				storedGrid.afterSerialization();
				initTime = storedGrid.getInitTime();
				startDate = storedGrid.getDate();
				grid = storedGrid.getGrid();
				// A resumed game skips straight to the state where onResume starts the timer.
				animationDone = true;
				changeManager = grid.getChangeManager();
			} else {
				initNewGame(intent);
			}
		} else {
			initNewGame(intent);
		}
	}

	/**
	 * Each field is only filled when null, so a grid restored from the bundle or built by newGame
	 * is kept and the intent's GRID extra is ignored; the null start date left by newGame gets a
	 * fresh date here.
	 */
	private void initNewGame(Intent intent) {
		// Init grid
		if (startDate == null) {
			initTime = 0;
			startDate = new Date();
		}
		if (grid == null) {
			grid = (Grid) intent.getSerializableExtra(Params.GRID);
		}
		grid.setChangeManager(changeManager);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the old one so that initGame, run from the onResume that
		// follows, reads its extras.
		setIntent(intent);
	}
	
	/* Resume the game with the values already known */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Ad
		if (adView != null) {
			adView.resume();
		}
		
		String enterTypeStr = Util.getPreferenceValue(Util.DIGIT_ENTRY_KEY, Util.DIGIT_ENTRY_DEFAULT, getApplicationContext());
		// The stored preference falls back to digit-first; later in onResume the live entry
		// control's value overrides it.
		enterType = EnterType.fromStr(enterTypeStr, Util.DIGIT_FIRST);
		
		// Must run before any use of grid below, since on a first start grid is still null.
		initGame(getIntent());
		
		// Set no sleeping, if settings is activated
		if (Util.getPreferenceValue(Util.PREVENT_SLEEPING_KEY, Util.PREVENT_SLEEPING_DEFAULT, getApplicationContext())) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// Set managers
		if (grid.getChangeManager() == null) {
			grid.setChangeManager(changeManager);
		}
		
		// Delete saved grid if exists this grid
		StoredGrid storedGrid = new StoredGrid(grid, initTime, startDate);
		boolean exists = StoreUtils.existsGrid(getApplicationContext(), storedGrid);
		if (exists) {
			StoreUtils.deleteGrid(getApplicationContext(), storedGrid);
		}
		
		// Init show/don't show timer and flag incorrect value
		showTimer = Util.getPreferenceValue(Util.SHOW_TIMER_KEY, Util.SHOW_TIMER_DEFAULT, getApplicationContext());
		flagIncorrectValue = Util.getPreferenceValue(Util.FLAG_INCORRECT_KEY, Util.FLAG_INCORRECT_DEFAULT, getApplicationContext());
		
		// Set game level name
		String name = getString(R.string.app_name);
		// The level text is lowercased with Locale.ENGLISH so the case mapping does not depend on
		// the device locale, then passed to Util.capitalize.
		String levelTxt = Util.capitalize(getString(grid.getLevel().resId()).toLowerCase(Locale.ENGLISH));
		getSupportActionBar().setTitle(name + "  -  " + levelTxt);
		
		// Active controls
		if (enterCtrl != null) {
			// Once the controls exist, the user's current entry mode overrides the preference read
			// above, and the current edit mode and selected cell override those of the last restore.
			enterType = enterCtrl.getEnterType();
			editMode = editCtrl.isEditMode();
			selectedCell = gridView.getSelectedCell();
		}
		// Called after the fields above are settled, because createCtrls reads enterType, editMode
		// and numberSelected.
		createCtrls();
		
		// Configure grid view
		gridView.setShowDigitCounts(Util.getPreferenceValue(Util.SHOW_DIGIT_COUNTS_KEY, Util.SHOW_DIGIT_COUNTS_DEFAULT, getApplicationContext()));
		gridView.setBoldInitial(Util.getPreferenceValue(Util.BOLD_INITIAL_KEY, Util.BOLD_INITIAL_DEFAULT, getApplicationContext()));
		gridView.setBoardPattern(Params.BoardPattern.fromStr(Util.getPreferenceValue(Params.BOARD_PATTERN_ENTRY, Params.DEFAULT_BOARD_PATTERN, getApplicationContext())));
		gridView.setShowConstraints(Util.getPreferenceValue(Util.SHOW_CONSTRAINTS_KEY, Util.SHOW_CONSTRAINTS_DEFAULT, getApplicationContext()));
		gridView.setHighlightInitial(Util.getPreferenceValue(Util.HIGHLIGHT_INITIAL_KEY, Util.HIGHLIGHT_INITIAL_DEFAULT, getApplicationContext()));
		gridView.setFlagConflictingValues(Util.getPreferenceValue(Util.FLAG_CONFLICTING_KEY, Util.FLAG_CONFLICTING_DEFAULT, getApplicationContext()));
		gridView.setShowValues(Util.getPreferenceValue(Util.SHOW_VALUES, Util.SHOW_VALUES_DEFAULT, getApplicationContext()));
		gridView.setGameActivity(this);
		gridView.setSelectedCell(selectedCell);
		// The selected cell is drawn again only after the next measure.
		gridView.requestLayout();
		gridView.setEditMode(editMode);
		gridView.setEnterType(enterType);
		gridView.setCtrls(ctrls);
		gridView.setGrid(grid);
		gridView.setAnimationDone(animationDone);
		// A solved grid only shows its final time; an unsolved one starts the timer once the
		// animation is done and the timer is shown.
		if (grid.isSolved()) {
			updateTimer(Util.formatTime(initTime));
		} else if (animationDone && showTimer) {
			startTimer();
		}
		
		// Interstitial ad
		manageInterstitialAd(true);
		
		// Analytics
		sendScreenView(this);
	}

	/* The activity is not visible anymore */
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the timer first copies the elapsed time into initTime, so the stored game keeps
		// the time played.
		gridView.cancelAnimation();
		stopTimer();
		if (!grid.isSolved()) {
			StoreUtils.saveGrid(getApplicationContext(), new StoredGrid(grid, initTime, startDate));
		}
		if (adView != null) {
			adView.pause();
		}
	}
	
	/* The activity is destroyed */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    if (adView != null) {
	    	adView.destroy();
	    }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save state
		grid.setChangeManager(changeManager);
		// Paired with afterSerialization in onRestoreInstanceState.
		grid.beforeSerialization();
		outState.putSerializable("grid", grid);
		// Modes are read from the controls, not the fields, because the user may have toggled them
		// since onResume.
		outState.putBoolean("editMode", editCtrl.isEditMode());
		outState.putSerializable("enterType", enterCtrl.getEnterType());
		outState.putSerializable("start_date", startDate);
		// The animation is cancelled before the view's flag is read, so the saved flag matches the
		// view.
		gridView.cancelAnimation();
		animationDone = gridView.isAnimationDone();
		outState.putBoolean("animationDone", animationDone);
		// Cell-first saves the selected cell, with -1 for none; digit-first saves the selected
		// digit only when one is selected.
		if (EnterType.CELL_FIRST.equals(enterCtrl.getEnterType())) {
			Point cell = gridView.getSelectedCell();
			outState.putInt("selectedCellX", cell != null ? cell.x : -1);
			outState.putInt("selectedCellY", cell != null ? cell.y : -1);
		} else {
			NumberControl numberCtrl = gridView.getNumberCtrlSelected();
			if (numberCtrl != null) {
				outState.putInt("numberSelected", numberCtrl.getNumber());
			}
		}
		outState.putLong("initTime", initTime);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Restore state
		grid = (Grid) savedInstanceState.getSerializable("grid");
		grid.afterSerialization();
		changeManager = grid.getChangeManager();
		editMode = savedInstanceState.getBoolean("editMode");
		enterType = (EnterType) savedInstanceState.getSerializable("enterType");
		animationDone = savedInstanceState.getBoolean("animationDone");
		startDate = (Date) savedInstanceState.getSerializable("start_date");
		if (EnterType.CELL_FIRST.equals(enterType)) {
			int x = savedInstanceState.getInt("selectedCellX");
			int y = savedInstanceState.getInt("selectedCellY");
			// A -1 from onSaveInstanceState means no cell was selected, so selectedCell stays as
			// it was.
			if (x != -1 && y != -1) {
				selectedCell = new Point(x, y);
			}
		} else {
			// Falls back to -1, meaning no digit, when no digit was saved.
			numberSelected = savedInstanceState.getInt("numberSelected", -1);
		}
		initTime = savedInstanceState.getLong("initTime");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.game_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    // Respond to the action bar's Up/Home button
	    case android.R.id.home:
	        Intent upIntent = new Intent(this, HomeActivity.class);
	        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
	            // This activity is NOT part of this app's task, so create a new task
	            // when navigating up, with a synthesized back stack.
	            TaskStackBuilder.from(this)
	                    // Add the parent to the back stack
	                    .addNextIntent(upIntent)
	                    // Navigate up to the closest parent
	                    .startActivities();
	        	finish();
	        } else {
	            // This activity is part of this app's task, so simply
	            // navigate up to the logical parent activity.
	           	NavUtils.navigateUpTo(this, upIntent);
	        }
	        return true;
		}
		// Undo, redo, solve and reset only act on an unsolved grid; on a solved one their ids
		// reach the default case of the next switch and go to the superclass.
		if (!grid.isSolved()) {
			switch (item.getItemId()) {
			case R.id.undo:
				undo();
				return true;
			case R.id.redo:
				redo();
				return true;
			case R.id.solve:
				solve();
				return true;
			case R.id.reset:
				reset();
				return true;
			}
		}
		
		// The level items break out and return true at the end; the other items return directly.
		switch (item.getItemId()) {
		case R.id.normal:
		case R.id.easy:
		case R.id.hard:
		case R.id.extreme:
			newGame(item.getItemId());
			break;
		case R.id.settings:
			Intent toSettingsIntent = UtilIntents.createSettingsIntent(getApplicationContext());
			startActivity(toSettingsIntent);
			return true;
		case R.id.howto:
			showDialog(GameActivity.DIALOG_HOWTO_ID);
			return true;
		case R.id.validate:
			validate();
			return true;
		case R.id.hint:
			hint();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids leave the dialog null.
		Dialog dialog = null;
		
		switch (id) {
		case DIALOG_HOWTO_ID:
			dialog = createHowtoDialog();
			break;

		case DIALOG_SOLVED_ID:
			dialog = createSolvedDialog();
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		super.onPrepareDialog(id, dialog, bundle);
		// Runs on each showing, so the text, hidden progress bar and hidden upload notice are
		// reset each time, and upload is only enabled when no hint was used.
		if (id == DIALOG_SOLVED_ID) {
			((TextView)dialog.findViewById(R.id.title)).setText(R.string.well_done);
			TextView content = ((TextView)dialog.findViewById(R.id.content)); 
			// The #time# marker is replaced by the formatted initTime, which checkIsSolved has
			// already brought up to date by stopping the timer.
			content.setText(
					getResources().getString(R.string.puzzle_solved_in).replace(
							"#time#", Util.formatTime(initTime)));
			solvedDialog = dialog;
			progressBar = (ProgressBar) dialog.findViewById(R.id.progressbar);
			progressBar.setVisibility(View.GONE);
			scoreUploadedTv = (TextView) dialog.findViewById(R.id.score_uploaded);
			scoreUploadedTv.setVisibility(View.GONE);
			uploadPuzzle = (Button) dialog.findViewById(R.id.upload);
			uploadPuzzle.setEnabled(!grid.isHintUsed());
		}
		if (id == DIALOG_HOWTO_ID) {
			// Set title
			((TextView)dialog.findViewById(R.id.title)).setText(R.string.howto);
			
			howtoDialog = dialog;

			// Set content
			if (webView != null) {
				// webView is created in createHowtoDialog, which Android runs before the first
				// onPrepareDialog for this id.
				webView.loadDataWithBaseURL("", Util.formatContent(getString(R.string.howto_content)), "text/html", Xml.Encoding.UTF_8.toString(), null);
			}
		}
	}

	private Dialog createSolvedDialog() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.select_element);
		dialog.setCanceledOnTouchOutside(true);
	    
		// set the background partial transparent
	    ColorDrawable back = new ColorDrawable(Color.parseColor("#DDF5F5F5"));
	    dialog.getWindow().setBackgroundDrawable(back);
	    
	    Button ok = (Button) dialog.findViewById(R.id.ok);
	    ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (solvedDialog != null) {
					solvedDialog.dismiss();
				}
				
			}
		});
	    
	    Button newPuzzle = (Button) dialog.findViewById(R.id.new_puzzle);
	    newPuzzle.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		// The next game starts at the level of the one just solved, before the dialog is
	    		// dismissed.
	    		newGame(grid.getLevel());
				if (solvedDialog != null) {
					solvedDialog.dismiss();
				}
	    	}
		});

	    uploadPuzzle = (Button) dialog.findViewById(R.id.upload);
	    uploadPuzzle.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		// getActivity is used because inside the anonymous listener this refers to the
	    		// listener.
	    		ManageScores.upload(getActivity(), grid, initTime);
	    	}
		});
	    
		return dialog;
	}
	
	/**
	 * Returns the outer activity for use inside anonymous listener classes.
	 */
	private GameActivity getActivity() {
		return this;
	}

	/**
	 * This and the next three helpers do nothing until the solved dialog has been prepared.
	 */
	public void showDialogProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideDialogProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public void showDialogScoreUploaded() {
		if (scoreUploadedTv != null) {
			scoreUploadedTv.setVisibility(View.VISIBLE);
		}
	}
	
	public void disableDialogUpload() {
		if (uploadPuzzle != null) {
			uploadPuzzle.setEnabled(false);
		}
	}

	/**
	 * stopTimer writes the task's time into initTime, so initTime is zeroed only after it;
	 * startTimer then counts from 0.
	 */
	private void reset() {
		grid.reset();
		stopTimer();
		changeManager.clear();
		grid.setChangeManager(changeManager);
		initTime = 0;
		startTimer();
		cleanGrid();
	}
	
	private final DialogInterface.OnClickListener okValidateListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			doValidate();
        	dialog.dismiss();
		}
	};

	private void validate() {
		doValidate();
	}
	
	private final DialogInterface.OnClickListener okHintListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			doHint();
        	dialog.dismiss();
		}
	};
	
	/**
	 * Confirmation is only asked before the first hint; once a hint is used, more hints are given
	 * at once. A used hint also disables score upload in the solved dialog.
	 */
	private void hint() {
		if (grid.isHintUsed()) {
			doHint();
		} else {
			Util.createDialog(this, 
					R.string.hint_resume, 
					R.string.hint_title, 
					okHintListener, cancelListener).show();
		}
	}
	
	/**
	 * After the grid is solved, the selection and conflict markers are cleared and the view
	 * redrawn.
	 */
	private final DialogInterface.OnClickListener okSolveListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			grid.solve();
			cleanGrid();
        	dialog.dismiss();
		}
	};
	
	/**
	 * Shared by the hint and solve confirmation dialogs.
	 */
	private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int id) {
        	dialog.cancel();
		}
	};

	private void solve() {
		Util.createDialog(this, 
				R.string.solve_resume, 
				R.string.solve_title, 
				okSolveListener, cancelListener).show();
	}

	/**
	 * The change may leave the selection and conflict markers stale, so cleanGrid clears them.
	 */
	private void undo() {
		changeManager.undo();
		cleanGrid();
	}

	private void redo() {
		changeManager.redo();
		cleanGrid();
	}

	/**
	 * Clears the selection and conflict markers and redraws; used after every change that does not
	 * go through a cell selection.
	 */
	private void cleanGrid() {
		gridView.setSelectedCell(null);
		gridView.clearConstraintsKo();
		gridView.invalidate();
	}

	private void doHint() {
		grid.generateHint();
		cleanGrid();
	}
	
	private void doValidate() {
		// Maps the grid state to a short toast; the solved message is also the starting value.
		int msg = R.string.puzzle_solved;
		Grid.State gridState = grid.validate();
		switch (gridState) {
		case INVALID: msg = R.string.puzzle_invalid; break;
		case VALID: msg = R.string.puzzle_valid; break;
		case SOLVED: msg = R.string.puzzle_solved; break;
		}
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Rebuilds the whole title, level text, three spaces and then the time if the timer is shown;
	 * it also stops the timer once the grid is solved.
	 */
	public void updateTimer(String time) {
		String name = getString(R.string.app_name);
		String levelTxt = Util.capitalize(getString(grid.getLevel().resId()).toLowerCase(Locale.ENGLISH));
		StringBuilder title = new StringBuilder(name);
		title.append("  -  ").append(levelTxt).append("   ");
		if (showTimer) {
			title.append(time);
		}
		getSupportActionBar().setTitle(title.toString());
		if (grid.isSolved()) {
			stopTimer();
		}
	}

	/**
	 * A new task starts from initTime, so time keeps adding up after a pause; with showTimer off
	 * no task is made.
	 */
	public void startTimer() {
		if (showTimer) {
			timerTask = new TimerTask(this);
			timerTask.setInitTime(initTime);
			timerTask.execute();
		}
	}
	
	public void stopTimer() {
		// With showTimer off nothing is read back, so initTime keeps its value.
		if (timerTask != null && showTimer) {
			initTime = timerTask.getCurrentTime();
			timerTask.cancel(true);
			timerTask.setGameEnded(true);
		}
	}

    private void createCtrls() {
    	ctrls = new ArrayList<Control>();
		// Digits 1 to 9, one control each.
		for (int i=1;i<10;i++) {
			final NumberControl ctrl = new NumberControl(i);
			ctrl.setAction(new ControlAction(){
				@Override
				public void action(GridView gridView) {
					Grid grid = gridView.getGrid();
					Point cell = gridView.getSelectedCell();
					if (cell != null) {
						int number = ctrl.getNumber();
						// Conflicts are computed and shown before the check below, so they are
						// marked even when the digit is refused.
						List<ConstraintCell> constraintsKo = grid.getConstraintsKo(cell.x, cell.y, number);
						gridView.setConstraintsKo(constraintsKo);
						// With the flag off any digit is entered; with it on only the solution
						// digit is. Edit mode sets a possibility, otherwise the value is set and
						// the solved state checked.
						if (!flagIncorrectValue || grid.isCellSameThatSolved(cell.x, cell.y, number)) {
							if (gridView.isEdit()) {
								grid.setPossibility(cell.x, cell.y, number);
							} else {
								grid.setValue(cell.x, cell.y, number);
								checkIsSolved();
							}
						}
					}
				}
			});
			// In digit-first mode this reselects the digit saved in numberSelected.
			if (EnterType.DIGIT_FIRST.equals(enterType) && i == numberSelected) {
				gridView.setNumberCtrlSelected(ctrl);
			}
			ctrls.add(ctrl);
		}

		// Eraser
		Control ctrl = new EraserControl(R.drawable.eraser, getResources()); 
		ControlAction action = new ControlAction(){
			@Override
			public void action(GridView gridView) {
				Grid grid = gridView.getGrid();
				Point cell = gridView.getSelectedCell();
				if (cell != null) {
					// With no selected cell the eraser does nothing.
					grid.emptyCell(cell.x, cell.y);
				}
			}
		};
		ctrl.setAction(action);
		ctrls.add(ctrl);

		// Edit / give constraints
		editCtrl = new EditControl(R.drawable.edit_selected, R.drawable.edit, getResources()); 
		ControlAction actionEdit = new ControlAction(){
			@Override
			public void action(GridView gridView) {
				// Control and view are both toggled so their edit modes stay the same.
				editCtrl.changeEditMode();
				gridView.changeEditMode();
			}
		};
		editCtrl.setAction(actionEdit);
		editCtrl.setEditMode(editMode);
		ctrls.add(editCtrl);
		
		// Change enter type
		
		enterCtrl = new EnterControl(R.drawable.cell_first, R.drawable.digit_first, getResources()); 
		ControlAction actionChangeEnterType = new ControlAction() {
			@Override
			public void action(GridView gridView) {
				// Switching entry mode clears both the selected digit and cell, then saves the new
				// mode as the preference read by the next onResume.
				enterCtrl.changeEnterType();
				gridView.setNumberCtrlSelected(null);
				gridView.setSelectedCell(null);
				gridView.changeEnterType();
				String enterTypeStr = EnterType.DIGIT_FIRST.equals(enterCtrl.getEnterType()) ? Util.DIGIT_FIRST : Util.CELL_FIRST; 
				Util.saveInPreferences(getApplicationContext(), Util.DIGIT_ENTRY_KEY, enterTypeStr);
				Toast.makeText(getApplicationContext(), getString(enterCtrl.getEnterType().equals(EnterType.CELL_FIRST) ? R.string.cell_first : R.string.digit_first), Toast.LENGTH_SHORT).show();
			}
		};
		enterCtrl.setAction(actionChangeEnterType);
		enterCtrl.setEnterType(enterType);
		ctrls.add(enterCtrl);
	}
    
	public void newGame(int id) {
		// R.id.easy, and any id not listed, gives EASY.
		Level level = Level.EASY;
		switch (id) {
		case R.id.normal:
			level = Level.NORMAL;
			break;
		case R.id.hard:
			level = Level.HARD;
			break;
		case R.id.extreme:
			level = Level.EXTREME;
			break;
		}
		newGame(level);
	}
	
	public void newGame(Level level) {
		// Stopping first keeps the old task from running on for the new game.
		stopTimer();
		
		DifficultyType diffType = DifficultyType.fromLevel(level);
		
		SudokuGrid sudGrid = null;
		// For EXTREME, nextInt(100) % 2 == 0 holds for 50 of the 100 values, so about half the
		// games load a stored grid; when that returns null a generated puzzle is used.
		if (Level.EXTREME.equals(level) && Util.RANDOM.nextInt(100) % 2 == 0) { // use a good puzzle
			sudGrid = LoadedGrid.createExtremeGrids(getApplicationContext());
		}
		if (sudGrid == null) { // use a regular puzzle
			// Use original Sudoku generator
			DifficultyLevel actDiffLevel =  Options.getDifficultyLevelFromType(diffType);
			BackgroundGenerator generator = new BackgroundGenerator();
			Sudoku2 generatedSudoku = generator.generate(actDiffLevel, GameMode.PLAYING);
			// The clue string is read in rows of 9: cell (i, j) is character j * 9 + i, so i = 2,
			// j = 1 reads index 11, and a character such as '7' minus '0' gives 7. The solver's
			// values fill in the solution the same way.
			String puzzle = generatedSudoku.getSudoku(ClipboardMode.CLUES_ONLY);
			char[] raw = puzzle.toCharArray();
			int[] values = generator.getSolver().getSudoku().getValues();
			sudGrid = new SudokuGrid();
			for (int i=0;i<9;i++) {
				for (int j=0;j<9;j++) {
					sudGrid.setPuzzleVal(i, j, raw[j * 9 + i] - '0');
					sudGrid.setGridVal(i, j, values[j * 9 + i]);
				}
			}
		}
		String numDistributionStr = Util.getPreferenceValue(Params.NUM_DISTRIBUTION_ENTRY, Params.DEFAULT_NUM_DISTRIBUTION, getApplicationContext());
		NumDistribution numDistribution = NumDistribution.fromString(getApplicationContext(), numDistributionStr);
		grid = new Grid(3, sudGrid, level, numDistribution);
		// History and time are reset and startDate set to null so initNewGame gives the new game a
		// fresh date.
		changeManager.clear();
		grid.setChangeManager(changeManager);
		initTime = 0;
		startDate = null;
		// onResume is called directly to rebuild the title, controls and grid view for the new
		// grid. The grid is not null, so initNewGame keeps it, and the null start date gives it a
		// new one.
		onResume();
	}

	public void checkIsSolved() {
		// The timer is stopped first so initTime holds the final time written to history and shown
		// in the dialog.
		if (grid.isSolved()) {
			stopTimer();
			HistoryUtils.addHistory(getApplicationContext(), grid.getLevel(), grid.isHintUsed(), startDate, initTime);
			cleanGrid();
			showDialog(DIALOG_SOLVED_ID);
		}
	}
	
	private Dialog createHowtoDialog() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.howto);
		dialog.setCanceledOnTouchOutside(true);
	    
		// set the background partial transparent
	    ColorDrawable back = new ColorDrawable(Color.parseColor("#DDF5F5F5"));
	    dialog.getWindow().setBackgroundDrawable(back);
	    
	    // set size
	    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		params.height = height - getResources().getInteger(R.integer.help_minus_height);
		int minusWidth = getResources().getInteger(R.integer.help_minus_width);
		if (minusWidth != 0) {
			params.width = width - minusWidth;
		}
		
	    Button ok = (Button) dialog.findViewById(R.id.ok);
	    ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (howtoDialog != null) {
					howtoDialog.dismiss();
				}
			}
		});
	    
	    contentLayout = (LinearLayout) dialog.findViewById(R.id.content_layout);
	    // Kept in a field so onPrepareDialog can load the how-to text into it each time the dialog
	    // is shown.
	    webView = new WebView(getApplicationContext());
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	    	webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
	    } else {
	    	webView.setBackgroundColor(Color.TRANSPARENT);
	    }
	    contentLayout.addView(webView);
		return dialog;
	}

    @Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getScreenName() {
		return ScreenNames.GAME;
	}

}
