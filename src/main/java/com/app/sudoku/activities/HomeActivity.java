/*
 * Shows the home screen, where one tap builds a sudoku puzzle and opens GameActivity, and other
 * buttons open settings, saved games, history, a how-to dialog and external links. A level tap
 * picks a Level and a DifficultyType, takes a preloaded extreme grid or generates one with
 * BackgroundGenerator, and wraps it in a Grid sent as an intent extra. The title letters, the "by"
 * view and the buttons fade in through two letter sequences, and a shared flag pair starts the
 * fade once both have finished. The animationCanceled flag is shared by the lifecycle callbacks,
 * touch handling and both animation methods. Once set, it keeps the activity in the finished,
 * fully visible state.
 */
package com.app.sudoku.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.sudoku.R;
import com.app.sudoku.animation.home.AnimatedActivity;
import com.app.sudoku.animation.home.AnimatedView;
import com.app.sudoku.animation.home.IAnimated;
import com.app.sudoku.animation.home.ISequenceEndListener;
import com.app.sudoku.core.NumDistribution;
import com.app.sudoku.core.SudokuGrid;
import com.app.sudoku.extreme.LoadedGrid;
import com.app.sudoku.generator.BackgroundGenerator;
import com.app.sudoku.model.Grid;
import com.app.sudoku.model.Level;
import com.app.sudoku.store.StoreUtils;
import com.app.sudoku.sudoku.ClipboardMode;
import com.app.sudoku.sudoku.DifficultyLevel;
import com.app.sudoku.sudoku.DifficultyType;
import com.app.sudoku.sudoku.GameMode;
import com.app.sudoku.sudoku.Options;
import com.app.sudoku.sudoku.Sudoku2;
import com.app.sudoku.utils.AppRater;
import com.app.sudoku.utils.InfosWrapper;
import com.app.sudoku.utils.Params;
import com.app.sudoku.utils.ScreenNames;
import com.app.sudoku.utils.Util;
import com.app.sudoku.utils.UtilIntents;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Home activity for Sudoku Free and Pro.
 *
 */
public class HomeActivity extends AnimatedActivity {
    /**
     * Request code handed to showDialog by the how-to button and matched again in onCreateDialog;
     * the two must stay equal.
     */
    public static final int DIALOG_HOWTO_ID = 323232;
    /**
     * Key of the boolean in the "localPreferences" file that keeps the cookies consent dialog
     * showing until the user confirms.
     */
    public static final String IS_FIRST_RUN = "isFirstRun";

    // Ids of letters to animate
    private static int[] idsLetters = {R.id.letter_s,
            R.id.letter_u, R.id.letter_d, R.id.letter_o,
            R.id.letter_k, R.id.letter_u_};

    private Button easyBtn;
    private Button normalBtn;
    private Button hardBtn;
    private Button extremeBtn;

    private Button settingsBtn;
    private Button resumeBtn;
    private Button historyBtn;
    private Button howtoBtn;
    private Button siteBtn;
    private Button upgradeBtn;

    private View by;
    private View ssaurel;
    private View layoutBtns;

    /**
     * Completion flags for the two letter sequences. Whichever sequence ends last sees the other's
     * flag already true, so startAboutAnimation runs once, after both. Neither flag is ever reset.
     */
    private boolean first = false;
    private boolean second = false;

    /**
     * Set by onPause, onRestoreInstanceState and stopAnimation, and never cleared. Because onPause
     * always sets it, a later onResume takes the stopAnimation branch, so the intro plays at most
     * once per activity instance.
     */
    private boolean animationCanceled = false;

    /**
     * Filled in setupViews in the same order as idsLetters; both arrays have six entries, so
     * stopAnimation can reveal every letter.
     */
    private View[] letters = new View[6];

    /**
     * The how-to dialog, its WebView and the layout holding it are kept so the OK button can
     * dismiss the dialog and onDestroy can release the WebView.
     */
    private Dialog howtoDialog;
    private WebView webView;
    private LinearLayout contentLayout;

    private ProgressBar progressBar;
    /**
     * Stays null unless the ad container exists and is not GONE, so every lifecycle call on it is
     * guarded.
     */
    private AdView adView;

    @Override
    protected void onStart() {
        super.onStart();

        // Read on every onStart, not only in onCreate, so the consent prompt is shown again each
        // time the activity comes to the front until it is accepted.
        final SharedPreferences settings = getSharedPreferences("localPreferences",
                MODE_PRIVATE);
        boolean isFirstRun = settings.getBoolean(IS_FIRST_RUN, true);

        // Ask for cookies consent on first run
        if (isFirstRun) {
            // Only the positive button clears the flag. Dismissing the dialog any other way leaves
            // it true, and the prompt comes back on the next onStart.
            new MaterialDialog.Builder(this)
                    .content(R.string.msg_cookies)
                    .positiveText(android.R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // commit writes synchronously, so the flag is saved before the
                            // callback returns.
                            settings.edit().putBoolean(IS_FIRST_RUN, false).commit();
                        }
                    })
                    .show();
        }

        // The rating prompt is managed only when InfosWrapper.isGoogle() is true; otherwise
        // AppRater is never called.
        if (InfosWrapper.isGoogle()) {
            // AppRate management
            AppRater.onStart(this);
            AppRater.showRateDialogIfNeeded(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home);

        // Setup views
        setupViews();

        configureInterstitialAd();

        // The banner is built in code only if the layout has this container and it is not GONE,
        // which lets a layout turn ads off by hiding the container.
        RelativeLayout adLayout = ((RelativeLayout) findViewById(R.id.adView));
        if (adLayout != null && adLayout.getVisibility() != View.GONE) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.SMART_BANNER);

            adLayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Animation runs only if the home animation preference is on and nothing has cancelled it
        // yet; otherwise stopAnimation puts every view in its final, visible state at once.
        if (layoutBtns != null) {
            if (Util.getPreferenceValue(Util.HOME_ANIMATION_KEY, Util.HOME_ANIMATION_DEFAULT, getApplicationContext()) && !animationCanceled)
                startAnimation();
            else {
                stopAnimation();
            }
        }

        if (adView != null) {
            adView.resume();
        }

        manageInterstitialAd(true);

        sendScreenView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Marks the animation as cancelled, so returning to this activity shows the finished
        // screen instead of restarting the intro.
        animationCanceled = true;

        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is detached from its parent layout before destroy is called on it.
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }

        if (webView != null) {
            webView.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself skips the intro straight to its end state.
        if (layoutBtns != null) {
            stopAnimation();
        }

        // Returning true marks every such touch event as consumed.
        return true;
    }

    // Setup views
    private void setupViews() {
        // These eight buttons are used without a null check, so each must exist in every variant
        // of the home layout.
        easyBtn = (Button) findViewById(R.id.easy);
        easyBtn.setOnClickListener(levelsListener);

        normalBtn = (Button) findViewById(R.id.normal);
        normalBtn.setOnClickListener(levelsListener);

        hardBtn = (Button) findViewById(R.id.hard);
        hardBtn.setOnClickListener(levelsListener);

        extremeBtn = (Button) findViewById(R.id.extreme);
        extremeBtn.setOnClickListener(levelsListener);

        settingsBtn = (Button) findViewById(R.id.settings);
        settingsBtn.setOnClickListener(btnListener);

        resumeBtn = (Button) findViewById(R.id.resume);
        resumeBtn.setOnClickListener(btnListener);

        historyBtn = (Button) findViewById(R.id.history);
        historyBtn.setOnClickListener(btnListener);

        howtoBtn = (Button) findViewById(R.id.howto);
        howtoBtn.setOnClickListener(btnListener);

        siteBtn = (Button) findViewById(R.id.site);
        // The site and upgrade buttons may be missing from a layout, so their listeners are
        // attached only when they are found.
        if (siteBtn != null) {
            siteBtn.setOnClickListener(btnListener);
        }

        upgradeBtn = (Button) findViewById(R.id.upgrade);
        if (upgradeBtn != null) {
            upgradeBtn.setOnClickListener(btnListener);
        }

        by = findViewById(R.id.by);
        ssaurel = findViewById(R.id.ssaurel);

        layoutBtns = findViewById(R.id.layoutBtns);

        // Looks each id up in idsLetters at the same index, so letters[i] is the view for
        // idsLetters[i].
        for (int i = 0; i < letters.length; i++) {
            letters[i] = findViewById(idsLetters[i]);
        }
    }

    // Start games depending on levels
    private View.OnClickListener levelsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The easy button, and any id the switch does not list, keep these defaults. The
            // normal button maps to Level.NORMAL but DifficultyType.MEDIUM.
            Level level = Level.EASY;
            DifficultyType diffType = DifficultyType.EASY;
            switch (v.getId()) {
                case R.id.normal:
                    level = Level.NORMAL;
                    diffType = DifficultyType.MEDIUM;
                    break;

                case R.id.hard:
                    level = Level.HARD;
                    diffType = DifficultyType.HARD;
                    break;

                case R.id.extreme:
                    level = Level.EXTREME;
                    diffType = DifficultyType.EXTREME;
                    break;

            }

            Intent toGameActivity = new Intent(getApplicationContext(),
                    GameActivity.class);

            SudokuGrid sudGrid = null;

            // Extreme level uses a preloaded grid about half of the time
            int randomInt = Util.RANDOM.nextInt(100);
            // nextInt(100) returns 0 to 99, and 50 of those values are even. For example, 42 tries
            // the preloaded grid, while 43 always generates one.
            if (Level.EXTREME.equals(level) && randomInt % 2 == 0) {
                sudGrid = LoadedGrid.createExtremeGrids(getApplicationContext());
            }

            // Also covers the extreme case where createExtremeGrids returned null, so a grid is
            // always generated when none was loaded.
            if (sudGrid == null) {
                // Sudoku generation

                // Get difficulty level for sudoku generation
                DifficultyLevel actDiffLevel = Options.getDifficultyLevelFromType(diffType);

                BackgroundGenerator bg = new BackgroundGenerator();
                Sudoku2 generatedSudoku = bg.generate(actDiffLevel, GameMode.PLAYING);

                // The clue string is turned into chars, and subtracting '0' turns a digit char
                // into its number, so '7' becomes 7.
                char[] raw = generatedSudoku.getSudoku(ClipboardMode.CLUES_ONLY).toCharArray();
                int[] values = bg.getSolver().getSudoku().getValues();

                sudGrid = new SudokuGrid();
                // Both the clue and solution arrays are read at index i + j * 9. For example, i =
                // 2 and j = 1 read index 11, and i = 8 and j = 8 read index 80, the last of 81
                // cells.
                for (int i = 0; i < 9; i++) {
                    for (int j = 0; j < 9; j++) {
                        sudGrid.setPuzzleVal(i, j, raw[i + j * 9] - '0');
                        sudGrid.setGridVal(i, j, values[i + j * 9]);
                    }
                }
            }

            // Get number of clues distribution setting
            String numDistributionStr = Util.getPreferenceValue(Params.NUM_DISTRIBUTION_ENTRY, Params.DEFAULT_NUM_DISTRIBUTION,
                    getApplicationContext());
            // The clue distribution preference is read as a string and parsed with the application
            // context before the Grid is built.
            NumDistribution numDistribution = NumDistribution.fromString(HomeActivity.this.getApplicationContext(), numDistributionStr);

            // Create grid
            Grid grid = new Grid(3, sudGrid, level, numDistribution);
            // The whole Grid goes into the intent as an extra, which putExtra allows only for
            // Serializable or Parcelable types.
            toGameActivity.putExtra(Params.GRID, grid);

            startActivity(toGameActivity);
        }
    };

    // Btns listener
    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the non-level buttons by view id. Ids not listed in the switch do nothing.
            switch (v.getId()) {
                case R.id.settings:
                    Intent toSettings = UtilIntents.createSettingsIntent(getApplicationContext());

                    startActivity(toSettings);

                    break;

                case R.id.upgrade:
                    Util.launchMarketLink(getApplicationContext(), getString(R.string.id_package_pro));
                    break;

                case R.id.resume:
                    // The resume screen opens only if at least one stored grid exists; with zero,
                    // a short toast is shown instead.
                    int nbGames = StoreUtils.nbStoredGrids(getApplicationContext());

                    if (nbGames > 0) {
                        Intent toResume = UtilIntents.createResumeIntent(getApplicationContext());
                        startActivity(toResume);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.no_game_in_progress, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.history:
                    Intent toHistory = UtilIntents.createHistoryIntent(getApplicationContext());

                    startActivity(toHistory);

                    break;
                case R.id.howto:
                    // Goes through the activity's managed dialog mechanism, which calls
                    // onCreateDialog the first time this id is shown and reuses that dialog after.
                    showDialog(DIALOG_HOWTO_ID);
                    break;
                case R.id.site:
                    Util.launchUrl(getApplicationContext(), getString(R.string.url_site));
                    break;

            }
        }
    };

    // Start animations - set first and second flags if all animations finished + launch btns animations
    private void startAnimation() {
        // Starts two sequences, one for s, k and d from the top and one for u_, u and o from the
        // bottom. Both execute calls are made at once, so the sequences run side by side.
        if (!animationCanceled) {
            IAnimated sequencedAnimation = AnimatedView.createSequencedAnimation(new ISequenceEndListener() {
                @Override
                public void end() {
                    first = true;

                    // The end listener reads the other sequence's flag. If this sequence finished
                    // first, the other one starts the fade when it ends.
                    if (second) {
                        startAboutAnimation();
                    }
                }
            }, new AnimatedView(this, R.anim.fromtop, R.id.letter_s)
                    , new AnimatedView(this, R.anim.fromtop, R.id.letter_k)
                    , new AnimatedView(this, R.anim.fromtop, R.id.letter_d));

            // Running sequence 1
            sequencedAnimation.execute();

            sequencedAnimation = AnimatedView.createSequencedAnimation(new ISequenceEndListener() {
                @Override
                public void end() {
                    second = true;

                    if (first) {
                        startAboutAnimation();
                    }
                }
            }, new AnimatedView(this, R.anim.frombottom, R.id.letter_u_)
                    , new AnimatedView(this, R.anim.frombottom, R.id.letter_u)
                    , new AnimatedView(this, R.anim.frombottom, R.id.letter_o));

            // Running sequence 2
            sequencedAnimation.execute();
        }
    }

    // Start animation for "by", the author view and the buttons
    private void startAboutAnimation() {
        // Checked again here because a pause or touch can cancel the intro while the letter
        // sequences are still running.
        if (!animationCanceled) {
            // Each of the three views gets its own Animation instance from the same resource. Each
            // end listener makes its view visible so the view stays shown after the fade.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);

            animation.reset();
            by.clearAnimation();
            by.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    by.setVisibility(View.VISIBLE);
                }
            });

            animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
            animation.reset();
            ssaurel.clearAnimation();
            ssaurel.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ssaurel.setVisibility(View.VISIBLE);
                }
            });

            animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
            animation.reset();
            layoutBtns.clearAnimation();
            layoutBtns.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutBtns.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    // Stop All animations
    private void stopAnimation() {
        // Setting the flag first stops any later startAboutAnimation call from starting the fade
        // again. All letters, both caption views and the buttons are then made visible.
        animationCanceled = true;

        for (View letter : letters) {
            letter.clearAnimation();
            letter.setVisibility(View.VISIBLE);
        }

        by.clearAnimation();
        by.setVisibility(View.VISIBLE);

        ssaurel.clearAnimation();
        ssaurel.setVisibility(View.VISIBLE);

        layoutBtns.clearAnimation();
        layoutBtns.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called when the activity is rebuilt from saved state, which happens before onResume, so
        // a rebuilt activity shows the finished screen without the intro.
        super.onRestoreInstanceState(savedInstanceState);

        animationCanceled = true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for any id other than DIALOG_HOWTO_ID.
        Dialog dialog = null;

        switch (id) {
            case DIALOG_HOWTO_ID:
                dialog = createHowtoDialog();
                break;
        }

        return dialog;
    }

    // Create howto dialog
    private Dialog createHowtoDialog() {
        // Builds a title-less dialog that closes on an outside touch, with a WebView holding the
        // how-to content.
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.howto);

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#DDF5F5F5")));

        // The window attributes object is edited in place. Width wraps its content unless the
        // help_minus_width resource is non-zero.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Height is the screen height minus a resource margin. For example, a 1920 px screen and a
        // margin of 200 give 1720 px, and a width margin of 100 on a 1080 px screen gives 980 px.
        params.height = height - getResources().getInteger(R.integer.help_minus_height);
        int minusWidth = getResources().getInteger(R.integer.help_minus_width);
        if (minusWidth != 0) {
            params.width = width - minusWidth;
        }

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the howtoDialog field, which is set before this method returns, so the
                // button dismisses the dialog that was shown.
                if (howtoDialog != null) {
                    howtoDialog.dismiss();
                }
            }
        });

        contentLayout = (LinearLayout) dialog.findViewById(R.id.content_layout);

        // Created in code and added to the content layout. onDestroy detaches and destroys it.
        webView = new WebView(this);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // On versions above GINGERBREAD_MR1, alpha 1 of 255 gives an almost transparent black,
            // not fully transparent. Older versions use Color.TRANSPARENT.
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        } else {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        contentLayout.addView(webView);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(R.string.howto);

        howtoDialog = dialog;

        if (webView != null) {
            // The how-to string resource is formatted by Util.formatContent and loaded as UTF-8
            // HTML, with an empty base URL and no history URL.
            webView.loadDataWithBaseURL("", Util.formatContent(getString(R.string.howto_content)), "text/html", Xml.Encoding.UTF_8.toString(), null);
        }

        return dialog;
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getScreenName() {
        return ScreenNames.HOME;
    }

    /**
     * Gives callers of the AnimatedActivity type access to the shared cancellation flag.
     */
    @Override
    public boolean isAnimationCanceled() {
        return animationCanceled;
    }
}
