/*
 * Shows solving times in two action-bar tabs: local times, loaded by HistoryLoader, and overall
 * times, loaded by ScoresLoader. Both tabs share one top list adapter. The local tab also shows a
 * separate "latest" section through a second adapter. Selecting or reselecting a tab clears the
 * adapters and starts a loader. updateHistory and updateScores then fill the adapters with the
 * loaded results. In the overall tab, clicking a row reloads the overall times for that row's
 * level. That level is stored in selectedLevel and used by the "more" menu link. Banner and
 * interstitial ads are handled alongside, through AdActivity.
 */
package com.app.sudoku.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sudoku.R;
import com.app.sudoku.history.History;
import com.app.sudoku.history.HistoryAdapter;
import com.app.sudoku.history.HistoryLoader;
import com.app.sudoku.model.Level;
import com.app.sudoku.scores.ScoresLoader;
import com.app.sudoku.utils.ScreenNames;
import com.app.sudoku.utils.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryActivity extends AdActivity implements ActionBar.TabListener {
	
	/**
	 * historyAdapter backs the top list in every tab, while latestAdapter backs only the latest
	 * list. Both are created lazily by their getters.
	 */
	private HistoryAdapter historyAdapter, latestAdapter;
	
	// Gui Components
	private ProgressBar topProgressBar;
	private ListView topList, latestList;
	private LinearLayout topLayout;
	private TextView topTitle, latestTv, solvedHelperTv;
	private RelativeLayout latestLayout;
	private View latestSep;

	// Google AdMob
	private AdView adView;
	
	/**
	 * Holds the four views of the latest section so changeLatestVisibility can show or hide them
	 * together. setupViews fills the array.
	 */
	private View[] latestViews = new View[4];
	
	/**
	 * Stays false while tabs are added in onCreate. Adding the first tab selects it, and this flag
	 * stops that callback from starting a load before onResume picks the tab.
	 */
	private boolean tabReady;
	/**
	 * -1 means no tab is chosen yet. onResume turns it into 0, unless onRestoreInstanceState has
	 * already set a saved position.
	 */
	private int selectedTab = -1;
	/**
	 * Level name used as the level parameter of the online scores link. It starts as EASY until a
	 * row is clicked in the overall tab.
	 */
	private String selectedLevel = Level.EASY.name();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scores);

		setupViews();
		
		// Sets up the shared interstitial before onResume calls manageInterstitialAd.
		configureInterstitialAd();
		
		// We retrieve the AdView container
	    RelativeLayout adLayout = (RelativeLayout) findViewById( R.id.adView );
        // The banner is created only when the layout has a container that is not GONE. Otherwise
        // adView stays null, and the lifecycle methods skip it.
        if( (adLayout != null) && (adLayout.getVisibility() != View.GONE) ) {
        	// Adview creation
			adView = new AdView( this );
	
			// Set ad unit id and adSize
			adView.setAdUnitId( "YOUR_BANNER_AD_UNIT_ID" );
			adView.setAdSize( AdSize.SMART_BANNER);
	
			// Add this view to our container
			adLayout.addView(adView);
			
			// Initiate a generic request to load it with an ad
			AdRequest.Builder builder = new AdRequest.Builder();
			
			AdRequest adRequest = builder.build();
			adView.loadAd( adRequest );
        }
		
        String title = getString( R.string.app_name );
        
        StringBuilder titleBuilder = new StringBuilder( title );
        titleBuilder.append( "  -  " ).append( getString( R.string.history ) );
        
		getSupportActionBar().setTitle( titleBuilder.toString() );
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		tabReady = false;
		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setText( R.string.local_times ); 
		tab.setTabListener( this );
		getSupportActionBar().addTab( tab );
		
		tab = getSupportActionBar().newTab();
		tab.setText( R.string.overall_times );
		tab.setTabListener( this );
		getSupportActionBar().addTab( tab );
		// From here on, tab callbacks trigger loads.
		tabReady = true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This is the first resume without a saved state, so the local times tab at position 0 is
		// selected.
		if( selectedTab == -1 ) {
			selectedTab = 0;
		}
		
		ActionBar actionBar = getSupportActionBar();
		ActionBar.Tab tab = actionBar.getTabAt( selectedTab );
		
		// Whether this tab is newly selected or already selected, the matching listener loads its
		// data, so each resume reloads the visible tab.
		actionBar.selectTab( tab );
		
		if( adView != null ) {
			adView.resume();
		}
		
		// Each resume increments the ad counter and may show the interstitial.
		manageInterstitialAd( true );
		
		sendScreenView( this );
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if( adView != null ) {
			adView.pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if( adView != null ) {
			adView.destroy();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onTabReselected( ActionBar.Tab tab, FragmentTransaction ft ) {
		if( tabReady ) {
			// Tabs are told apart by comparing their label with the local times string, not by
			// position.
			if( getString( R.string.local_times ).equals( tab.getText() ) ) {
				loadLocalTimes();
			} else {
				loadOverallTimes();
			}
		}
	}
	
	@Override
	public void onTabSelected( ActionBar.Tab tab, FragmentTransaction ft ) {
		if( tabReady ) {
			// Records the position for onSaveInstanceState and for reselection in onResume.
			selectedTab = tab.getPosition();
			if( getString( R.string.local_times ).equals( tab.getText() ) ) {
				loadLocalTimes();
			} else {
				loadOverallTimes();
			}
		}
	}
	
	@Override
	public void onTabUnselected( ActionBar.Tab tab, FragmentTransaction ft ) {}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate( R.menu.scores_menu, menu );
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean retVal = true;
	    switch( item.getItemId() ) {
	    case android.R.id.home:
			Intent upIntent = new Intent( this, HomeActivity.class );
			if( NavUtils.shouldUpRecreateTask( this, upIntent ) ) {
				TaskStackBuilder.from( this ).addNextIntent( upIntent ).startActivities();
				finish();
			} else {
				NavUtils.navigateUpTo( this, upIntent );			
			}
			break;
	    case R.id.more:
			if( Util.isInternetEnabled( getApplicationContext() ) ) {
				// Replaces $param with selectedLevel, so with the default it opens the scores page
				// with level=EASY.
				Util.launchUrl( getApplicationContext(), "http://www.sudoku-host.example/site_sudoku/?content=scores&level=$param".replace( "$param", selectedLevel ) );
			} else {
				Toast.makeText( getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT ).show();
			}
			break;
	    default:
	    	retVal = super.onOptionsItemSelected(item);
	    }
	
		return retVal;
	}
	
	private void setupViews() {
		topTitle = (TextView) findViewById( R.id.top_title );
		topProgressBar = (ProgressBar) findViewById( R.id.progressbar_top );
		topList = (ListView) findViewById( R.id.list_top );
		latestList = (ListView) findViewById( R.id.list_latest );
		topLayout = (LinearLayout) findViewById( R.id.topLayout );
		topLayout.setBackgroundDrawable( new ColorDrawable( Color.parseColor( "#DDF5F5F5" ) ) );
		
		latestTv = (TextView) findViewById( R.id.latest );
		latestViews[0] = latestTv;
		latestSep = findViewById( R.id.latest_separator );
		latestViews[1] = latestSep;
		latestLayout = ( RelativeLayout ) findViewById( R.id.latest_layout );
		latestViews[2] = latestLayout;
		solvedHelperTv = (TextView) findViewById( R.id.solved_helper );
		latestViews[3] = solvedHelperTv;
	}
	
	/**
	 * Change visibility for all latest records gui components
	 * 
	 * @param visibility the visibility to set
	 */
	private void changeLatestVisibility( int visibility ) {
		// Null entries are skipped in case a view is absent from the layout.
		for( int i=0; i<latestViews.length; i++ ) {
			View latestView = latestViews[i]; 
			
			if( latestView != null ) {
				latestView.setVisibility( visibility );
			}
		}
	}
	
	/**
	 * Local mode shows the latest section and removes the row click listener. It empties both
	 * adapters before HistoryLoader refills them.
	 */
	private void loadLocalTimes() {
		changeLatestVisibility( View.VISIBLE );
		
		topTitle.setText( R.string.top );
		topList.setAdapter( getHistoryAdapter() );
		topList.setOnItemClickListener( null );
		
		latestList.setAdapter( getLatestAdapter() );
		
		getHistoryAdapter().clear();
		getLatestAdapter().clear();
		
		// Launch history loading
		new HistoryLoader( this ).execute();
	}
	
	/**
	 * Overall mode hides the latest section and attaches topClickListener, so a row click drills
	 * into that row's level.
	 */
	private void loadOverallTimes() {
		changeLatestVisibility( View.GONE );
		
		topTitle.setText( R.string.top );
		topList.setAdapter( getHistoryAdapter() );
		topList.setOnItemClickListener( topClickListener );
		
		getHistoryAdapter().clear();
		
		// Launch Scores loading
		new ScoresLoader( this ).execute();
	}
	
	/**
	 * Per-level mode sets selectedLevel and appends the level to the title after lowercasing it
	 * with the English locale and passing it through Util.capitalize. It removes the click
	 * listener, so this view does not drill down further.
	 */
	private void loadOverallTimes( String level ) {
		changeLatestVisibility( View.GONE );
		
		selectedLevel = level;
		topTitle.setText( getString( R.string.top ) + " " + Util.capitalize( level.toLowerCase( Locale.ENGLISH ) ) );
		topList.setAdapter( getHistoryAdapter() );
		topList.setOnItemClickListener( null );
		
		getHistoryAdapter().clear();
		
		// Launch Scores loading
		new ScoresLoader( this ).execute( level );
	}
	
	/**
	 * Update current scores with new scores loaded
	 * 
	 * @param scores news scores loaded
	 */
	public void updateScores( List<History> scores ) {
		// A null or empty result leaves the adapter as it is. The load methods have already
		// cleared it, so the list stays empty.
		if( (scores != null) && !scores.isEmpty() ) {
			getHistoryAdapter().setHistories( scores );
		}
	}
	
	/**
	 * Update current history with new histories loaded
	 * 
	 * @param histories news histories
	 */
	public void updateHistory( List<History> histories ) {
		if( (histories != null) && !histories.isEmpty() ) {
			// Search the latest element
			History latest = null;
			// Stops at the first entry marked latest, so at most one history goes to the latest
			// list.
			for( int i=0; (i<histories.size()) && (latest==null); i++ ) {
				if( histories.get( i ).isLatest() ) {
					latest = histories.get( i );
				}
			}
			
			List<History> latests = new ArrayList<History>();
			
			if( latest != null ) {
				latests.add( latest );
				// Removes that entry from the caller's list so it does not appear in both lists.
				histories.remove( latest );
			}
			
			// latests holds zero or one entry.
			getLatestAdapter().setHistories( latests );
			getHistoryAdapter().setHistories( histories );
		}
	}
	
	/**
	 * Show ProgressBar
	 */
	public void showTopProgressBar() {
		if( topProgressBar != null ) {
			topProgressBar.setVisibility( View.VISIBLE );
		}
	}
	
	/**
	 * Hide ProgressBar
	 */
	public void hideTopProgressBar() {
		if( topProgressBar != null ) {
			// INVISIBLE keeps the bar's layout space, so the views around it do not shift when it
			// toggles.
			topProgressBar.setVisibility( View.INVISIBLE );
		}
	}
	
	private HistoryAdapter getHistoryAdapter() {
		if( historyAdapter == null ) {
			historyAdapter = new HistoryAdapter( getLayoutInflater() );
		}
		
		return historyAdapter;
	}
	
	private HistoryAdapter getLatestAdapter() {
		if( latestAdapter == null ) {
			latestAdapter = new HistoryAdapter( getLayoutInflater() );
		}
		
		return latestAdapter;
	}
	
	// Listeners section
	
	private AdapterView.OnItemClickListener topClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			final Object item = av.getItemAtPosition( pos );
			// The instanceof check ignores positions whose item is not a History.
			if( item instanceof History ) {
				final History history = (History) item;
				loadOverallTimes( history.getLevel() );
			}
		}
	};
	
	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		
		// Saves the current tab position under "selectedTab", which onRestoreInstanceState reads
		// back.
		outState.putInt( "selectedTab", getSupportActionBar().getSelectedTab().getPosition() );
	}
	
	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {
		super.onRestoreInstanceState( savedInstanceState );
		
		// Runs before onResume, so onResume selects the restored tab instead of defaulting to 0.
		selectedTab = savedInstanceState.getInt( "selectedTab" );
	}
	
	@Override
	public String getScreenName() {
		return ScreenNames.HISTORY;
	}
	
	@Override
	public Context getContext() {
		// Returns the activity itself, so the context null checks in the ad methods always pass
		// here.
		return this;
	}
	
}
