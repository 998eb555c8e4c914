package com.app.sudoku.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sudoku.R;
import com.app.sudoku.model.Grid;
import com.app.sudoku.store.StoreUtils;
import com.app.sudoku.store.StoredGrid;
import com.app.sudoku.store.StoredGridLoader;
import com.app.sudoku.utils.Params;
import com.app.sudoku.utils.ScreenNames;
import com.app.sudoku.utils.Util;
import com.app.sudoku.utils.UtilIntents;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists saved games still in progress: tapping one resumes it, long-pressing offers to delete it,
 * and the menu can clear them all. storedGrids is the one list read by the adapter and by both
 * listeners, so a row position is an index into it.
 */
public class ResumeActivity extends AdListActivity {

    /** List of the played grids */
    private ArrayList<StoredGrid>   storedGrids     = new ArrayList<StoredGrid>();

    /** Adapter for the list of grids */
    private StoredGridAdapter       adapter;

    /** Progress bar */
    private ProgressBar             progressBar;

    /** AdView */
    private AdView                  adView;

    /**
     * Called when the activity is starting. This is where most initialization should go: calling setContentView(int) to inflate the
     * activity's UI, using findViewById(int) to programmatically interact with widgets in the UI, calling
     * managedQuery(android.net.Uri, String[], String, String[], String) to retrieve cursors for data being displayed, etc.
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The banner is created only when the layout provides a visible adView container.
        // Otherwise adView stays null, which is why every lifecycle method checks it before use.
        super.onCreate(savedInstanceState);
        // creating content
        setContentView(R.layout.resume);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        configureInterstitialAd();

        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

        // title
        getSupportActionBar().setTitle(getString(R.string.app_name) + " - " + getString(R.string.in_progress));
        // listeners
        this.getListView().setOnItemClickListener(new StoredGridItemListener());
        this.getListView().setOnItemLongClickListener(new StoredGridItemLongListener());

        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView);

        if ((adLayout != null) && (adLayout.getVisibility() != View.GONE)) {
            // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
            this.adView = new AdView(this);
            this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            this.adView.setAdSize(AdSize.SMART_BANNER);

            adLayout.addView(this.adView);

            // Initiate a generic request to load it with an ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);

        }
    }

    /**
     * Called when the activity is becoming visible to the user.
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called when the activity will start interacting with the user. At this point your activity is at the top of the activity stack,
     * with user input going to it.
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Emptied before the loader runs, so coming back to this screen reloads from storage
        // instead of adding the same grids a second time.
        this.storedGrids.clear();
        this.getAdapter().notifyDataSetChanged();
        // Grids arrive one at a time through publishGrid, not as a result of this call.
        new StoredGridLoader(this).execute(StoreUtils.storedGrids(this.getApplicationContext()));

        if (this.adView != null) {
            this.adView.resume();
        }

        this.manageInterstitialAd(true);

        this.sendScreenView(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (this.adView != null) {
            this.adView.pause();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.resume_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up always leads to HomeActivity, whichever screen opened this one.
            Intent upIntent = new Intent(this, HomeActivity.class);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task,
                // so create a new task when navigating up, with
                // a synthesized back stack.
                TaskStackBuilder.from(this)
                // Add all of this activity's parents to the back stack
                        .addNextIntent(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
                // Finished so this screen does not stay behind the rebuilt task.
                this.finish();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }
            break;
        case R.id.clear:
            // Clears the shown list first, then every stored grid; no confirmation is asked.
            this.storedGrids.clear();
            this.getAdapter().notifyDataSetChanged();
            StoreUtils.clear(this.getApplicationContext());
            break;
        }
        // Returns true for every item, so unknown items count as handled and never reach the
        // superclass.
        return true;
    }

    /**
     * Get the list adapter.
     * 
     * @return list adapter
     */
    public StoredGridAdapter getAdapter() {
        // Created and bound on first use, when onResume empties the list.
        if (this.adapter == null) {
            this.adapter = new StoredGridAdapter();
            this.setListAdapter(this.adapter);
        }
        return this.adapter;
    }

    /**
     * Called when the loader has completed its work.
     * 
     * Update list and redraw.
     * 
     * @param storedGrid
     *            current loaded grid
     */
    public void publishGrid(final StoredGrid storedGrid) {
        // Null results from the loader are skipped. Each other grid is appended and redrawn at
        // once, so rows appear in load order.
        if (storedGrid != null) {
            this.storedGrids.add(storedGrid);
            this.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Show the progress bar.
     */
    public void showProgressBar() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the progress bar.
     */
    public void hideProgressBar() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String getScreenName() {
        return ScreenNames.RESUME;
    }

    /**
     * Adapter for the list of grids.
     * 
     */
    private class StoredGridAdapter extends BaseAdapter {

        /** Inflater. */
        private LayoutInflater inflater;

        /**
         * Constructor.
         * 
         */
        public StoredGridAdapter() {
            this.inflater = getLayoutInflater();
        }

        /**
         * Get the count.
         * 
         * @return count
         */
        @Override
        public int getCount() {
            return storedGrids.size();
        }

        /**
         * Get the item.
         * 
         * @param position
         *            position
         * @return item
         */
        @Override
        public StoredGrid getItem(final int position) {
            // A position past the end gives null instead of an exception; getView then leaves the
            // row as inflated or recycled.
            return (position < storedGrids.size()) ? storedGrids.get(position) : null;
        }

        /**
         * Get the item id.
         * 
         * @param position
         *            position
         * @return item id, always 0
         */
        @Override
        public long getItemId(final int position) {
            // Every row reports id 0, so ids cannot tell rows apart; the listeners go by position
            // instead.
            return 0L;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View row = convertView;

            // Rows are recycled: a non-null convertView is reused and its fields overwritten
            // below.
            if (row == null) {
                row = this.inflater.inflate(R.layout.row, parent, false);
            }

            StoredGrid storedGrid = this.getItem(position);

            if (storedGrid != null) {
                TextView level = (TextView) row.findViewById(R.id.level);
                // Locale.ENGLISH keeps the upper-casing independent of the device locale.
                level.setText(getString(storedGrid.getGrid().getLevel().resId()).toUpperCase(Locale.ENGLISH));

                TextView startDate1 = (TextView) row.findViewById(R.id.start_date1);
                TextView startDate2 = (TextView) row.findViewById(R.id.start_date2);
                String formattedDate = StoreUtils.DISPLAY_DATE_STORE.format(storedGrid.getLastModifiedDate());
                if (formattedDate != null) {
                    // The formatted text must contain a space. The first two space-separated parts
                    // fill the two date views, and anything after a second space is dropped.
                    String[] dateParts = formattedDate.split(" ");
                    startDate1.setText(dateParts[0]);
                    startDate2.setText(dateParts[1]);
                }

                Grid grid = storedGrid.getGrid();
                if (grid != null) {
                    TextView missing = (TextView) row.findViewById(R.id.missing);
                    // The missing string carries a #number# placeholder replaced by
                    // grid.missingValues(); a value of 42 puts "42" in its place.
                    missing.setText(getString(R.string.missing).replace("#number#", String.valueOf(grid.missingValues())));

                    // A trailing " *" on the level marks a grid where a hint was used. It is added
                    // after the level text has been set above.
                    if (grid.isHintUsed()) {
                        if (level != null) {
                            level.setText(level.getText() + " *");
                        }
                    }

                    TextView initTime = (TextView) row.findViewById(R.id.time);
                    initTime.setText(Util.formatTime(storedGrid.getInitTime()));

                    TextView tiret = (TextView) row.findViewById(R.id.tiret);
                    if (tiret != null) {
                        tiret.setVisibility(View.VISIBLE);
                    }
                }
            }

            return row;
        }
    }

    /**
     * Listener for stored grids click.
     * 
     */
    private class StoredGridItemListener implements AdapterView.OnItemClickListener {

        /*
         * (non-Javadoc)
         * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
         */
        @Override
        public void onItemClick(final AdapterView<?> av, final View view, final int pos, final long id) {
            // pos indexes storedGrids directly, which holds because the adapter reads the same
            // list in the same order.
            StoredGrid grid = storedGrids.get(pos);

            if (grid != null) {
                // go to game
                Intent toGame = UtilIntents.createGameResumeIntent(getApplicationContext());
                // Prepares the grid before it goes into the intent as the "StoredGrid" extra.
                grid.beforeSerialization();
                toGame.putExtra(Params.STORED_GRID, grid);
                startActivity(toGame); // Lancement de l'activité
                // Finishing takes this list off the back stack, so Back from the game does not
                // return here.
                finish();
            }
        }
    }

    /**
     * Listener for stored grid long click.
     * 
     */
    private class StoredGridItemLongListener implements AdapterView.OnItemLongClickListener {

        /*
         * (non-Javadoc)
         * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
         */
        @Override
        public boolean onItemLongClick(final AdapterView<?> av, final View view, final int pos, final long id) {
            final StoredGrid grid = storedGrids.get(pos);

            if (grid != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ResumeActivity.this);
                builder.setMessage(R.string.remove_resume);
                builder.setTitle(R.string.remove_title);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The row is removed only when the store reports a successful delete;
                        // otherwise nothing changes and no message is shown.
                        boolean delete = StoreUtils.deleteGrid(getApplicationContext(), grid);
                        if (delete) {
                            // remove(Object) drops the first element equal to this grid.
                            storedGrids.remove(grid);
                            getAdapter().notifyDataSetChanged();
                            Toast.makeText(getApplicationContext(), R.string.grid_removed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            // Returns true, so the long click is consumed and releasing the finger does not also
            // open the game.
            return true;
        }
    }
}
