/*
 * Decides when to offer a rate-the-app dialog and records the user's answer. onStart must run
 * first on each launch: it stamps the install time once, increments the launch counter in the
 * private preferences file, then copies install time, launch count and opt-out flag into static
 * fields. showRateDialogIfNeeded reads only those fields, so before any onStart it sees a zero
 * count, the class-load time and no opt-out. The dialog's buttons write back to the same file,
 * either opting out or wiping the counters so the wait starts over.
 */
package com.app.sudoku.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.sudoku.R;

import java.util.Date;

/**
 * Show dialog to rate the app
 */
public class AppRater {

    /**
     * Thresholds for the prompt, and reaching either one is enough. The no-argument form uses 7
     * days and 10 launches, while the static default below uses 3 and 5.
     */
    public static class Config {
        private int mCriteriaInstallDays;
        private int mCriteriaLaunchTimes;

        public Config() {
            this(7, 10);
        }

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.mCriteriaInstallDays = criteriaInstallDays;
            this.mCriteriaLaunchTimes = criteriaLaunchTimes;
        }
    }

    private final static String PREF_NAME = "AppRaterSudoku";

    private final static String KEY_INSTALL_DATE = "Sudoku_install_date";
    private final static String KEY_LAUNCH_TIMES = "Sudoku_launch_times";
    private final static String KEY_OPT_OUT = "Sudoku_opt_out";

    private static Date mInstallDate = new Date();
    private static int mLaunchTimes = 0;
    private static boolean mOptOut = false;

    /**
     * Replaced by init, which must run before showRateDialogIfNeeded for other thresholds to
     * apply.
     */
    private static Config sConfig = new Config(3, 5);

    public static void init(Config config) {
        sConfig = config;
    }

    public static void onStart(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        // Zero means no install time is stored yet, including after the neutral button cleared it,
        // so the first launch, or the first after a reset, stamps the current time.
        if(pref.getLong(KEY_INSTALL_DATE, 0) == 0L) {
            editor.putLong(KEY_INSTALL_DATE, new Date().getTime());
        }

        int launchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        launchTimes ++;
        editor.putInt(KEY_LAUNCH_TIMES, launchTimes);

        editor.commit();

        // The static copies are refreshed only here, so preference changes made later by the
        // dialog buttons do not reach them until the next onStart.
        mInstallDate = new Date(pref.getLong(KEY_INSTALL_DATE, 0));
        mLaunchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        mOptOut = pref.getBoolean(KEY_OPT_OUT, false);
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        if (shouldShowRateDialog()) {
            showRateDialog(context);
            return true;
        } else {
            return false;
        }
    }

    private static boolean shouldShowRateDialog() {
        if (mOptOut) {
            return false;
        } else {
            // The launch count is checked first, so with the default config the fifth onStart is
            // enough whatever time has passed.
            if (mLaunchTimes >= sConfig.mCriteriaLaunchTimes) {
                return true;
            }

            // The L on the last factor makes only the final multiplication long: for 3 days,
            // 3*24*60*60 = 259200 in int, then times 1000L gives 259,200,000 ms.
            long threshold = sConfig.mCriteriaInstallDays * 24 * 60 * 60 * 1000L;

            return new Date().getTime() - mInstallDate.getTime() >= threshold;
        }
    }

    public static void showRateDialog(final Context context) {
        final MaterialDialog.Builder builder =
                new MaterialDialog.Builder(context)
                .title(R.string.rate_title)
                .content(R.string.rate_msg)
                .positiveText(R.string.rate_yes)
                .neutralText(R.string.rate_later)
                .negativeText(R.string.rate_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Opens the store page for this app's own package, then opts out so the
                        // prompt is not offered again.
                        UtilInfos.launchMarketLink(context, context.getPackageName());
                        setOptOut(context, true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Declining also opts out, and nothing in this class sets the flag back to
                        // false.
                        setOptOut(context, true);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Later keeps the opt-out flag but removes install date and launch count,
                        // so the next onStart restarts counting at one with a fresh install time.
                        clearSharedPreferences(context);
                    }
                });


        builder.show();
    }

    private static void clearSharedPreferences(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        editor.remove(KEY_INSTALL_DATE);
        editor.remove(KEY_LAUNCH_TIMES);

        editor.commit();
    }

    /**
     * Writes only the opt-out key, leaving install date and launch count untouched.
     */
    private static void setOptOut(final Context context, boolean optOut) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.commit();
    }
}
