/*
 * Shows the app's settings screen, keeps each preference's title showing its current value, and
 * turns edits of email, username or password into an account request. onCreate inflates the
 * preferences and, when the layout has a visible ad container, a banner ad. onResume attaches the
 * shared change listener to each preference and rebuilds the titles from stored values. The change
 * listener dispatches on the preference key: display entries only get their title updated, while
 * the three account entries also call manageUserAccount, which starts a ManageAccountTask once
 * email, username and password are all non-empty and the device is online. resultAccount shows an
 * account status and records a successful creation in preferences.
 */
package com.app.sudoku.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.sudoku.R;
import com.app.sudoku.account.ManageAccount;
import com.app.sudoku.account.ManageAccountTask;
import com.app.sudoku.utils.Params;
import com.app.sudoku.utils.ScreenNames;
import com.app.sudoku.utils.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Settings screen with ads; the adView field stays null when no banner container is shown, so
 * every lifecycle method checks it before use.
 */
public class SettingsActivity extends AdPreferenceActivity {

    /** AdView */
    private AdView                               adView;

    /** Preferences change listener */
    private Preference.OnPreferenceChangeListener prefChangeListener = new Preference.OnPreferenceChangeListener() {
                                                                        // Shared by every preference wired in onResume.
                                                                        // Android calls it before persisting the new value,
                                                                        // so the preference reads below still return the
                                                                        // values from before this edit.
                                                                        @Override
                                                                        public boolean onPreferenceChange(
                                                                                final Preference preference,
                                                                                final Object newValue) {

                                                                            // Set only by the email, password and username
                                                                            // branches; display-only settings never trigger an
                                                                            // account request.
                                                                            boolean manageUserAccount = false;
                                                                            String email = Util.getPreferenceValue(
                                                                                    Params.EMAIL_ENTRY, "",
                                                                                    getApplicationContext());
                                                                            String username = Util.getPreferenceValue(
                                                                                    Params.USERNAME_ENTRY, "",
                                                                                    getApplicationContext());
                                                                            String oldPassword = Util
                                                                                    .getPreferenceValue(
                                                                                            Params.PASSWORD_ENTRY,
                                                                                            "",
                                                                                            getApplicationContext());
                                                                            // Starts equal to the old password, so an edit of
                                                                            // email or username alone sends the same value as
                                                                            // both old and new password.
                                                                            String password = oldPassword;

                                                                            // Keys matching no branch leave the title untouched
                                                                            // but still fall through to return true.
                                                                            String key = preference.getKey();
                                                                            // Choix du chiffre
                                                                            if (Util.DIGIT_ENTRY_KEY.equals(key)) {
                                                                                // The casts of newValue assume each of these
                                                                                // preferences stores a String; another type would
                                                                                // throw ClassCastException here.
                                                                                updateEntry(preference,
                                                                                        R.string.title_digitentry,
                                                                                        (String) newValue);
                                                                            } else
                                                                            // Mode d'affichage du pattern
                                                                            if (Params.BOARD_PATTERN_ENTRY
                                                                                    .equals(key)) {
                                                                                updateEntry(preference,
                                                                                        R.string.title_boardpattern,
                                                                                        (String) newValue);
                                                                                // Distribution des chiffres
                                                                            } else if (Params.NUM_DISTRIBUTION_ENTRY
                                                                                    .equals(key)) {
                                                                                updateEntry(preference,
                                                                                        R.string.title_numdistribution,
                                                                                        (String) newValue);
                                                                                // Nombre de grilles enregistrees
                                                                            } else if (Params.STORE_NUMBER_ENTRY
                                                                                    .equals(key)) {
                                                                                updateEntry(preference,
                                                                                        R.string.title_storenumber,
                                                                                        (String) newValue);
                                                                                // Email
                                                                            } else if (Params.EMAIL_ENTRY.equals(key)) {
                                                                                // Replaces the stored email with the value being
                                                                                // entered, because the stored one is still the old
                                                                                // one at this point.
                                                                                email = (String) newValue;
                                                                                updateEntry(preference,
                                                                                        R.string.title_email, email);
                                                                                manageUserAccount = true;
                                                                                // Mot de passe
                                                                            } else if (Params.PASSWORD_ENTRY
                                                                                    .equals(key)) {
                                                                                password = (String) newValue;
                                                                                // The title shows Util.HIDDEN_PASSWORD_VALUE instead
                                                                                // of the typed text, so the password never appears
                                                                                // on screen.
                                                                                updateEntry(preference,
                                                                                        R.string.title_password,
                                                                                        Util.HIDDEN_PASSWORD_VALUE);
                                                                                manageUserAccount = true;
                                                                                // Username
                                                                            } else if (Params.USERNAME_ENTRY
                                                                                    .equals(key)) {
                                                                                // Same pattern as email: the new username replaces
                                                                                // the stale stored value before the account call.
                                                                                username = (String) newValue;
                                                                                updateEntry(preference,
                                                                                        R.string.title_username,
                                                                                        username);
                                                                                manageUserAccount = true;
                                                                            }

                                                                            if (manageUserAccount) {
                                                                                manageUserAccount(email, username,
                                                                                        oldPassword, password);
                                                                            }

                                                                            // Every change is accepted and saved, even when the
                                                                            // account request is skipped or later fails.
                                                                            return true;
                                                                        }
                                                                    };

    /** Preferences click listener */
    private Preference.OnPreferenceClickListener prefClickListener  = new Preference.OnPreferenceClickListener() {
                                                                        // Attached only to the email preference. Returning
                                                                        // false leaves the click unhandled, so the
                                                                        // preference's normal editor still opens after the
                                                                        // toast.
                                                                        @Override
                                                                        public boolean onPreferenceClick(
                                                                                final Preference preference) {

                                                                            boolean accountCreated = Util
                                                                                    .getPreferenceValue(
                                                                                            Params.ACCOUNT_CREATED_ENTRY,
                                                                                            Boolean.FALSE,
                                                                                            getApplicationContext());

                                                                            // Once an account exists, a toast is shown as the
                                                                            // editor opens; the edit itself is not blocked.
                                                                            if (accountCreated) {
                                                                                Toast.makeText(
                                                                                        getApplicationContext(),
                                                                                        R.string.change_mail,
                                                                                        Toast.LENGTH_SHORT).show();
                                                                            }
                                                                            return false;
                                                                        }
                                                                    };

    /**
     * addPreferencesFromResource and findPreference are deprecated PreferenceActivity methods,
     * hence the suppression here and on onResume.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Preferences are inflated from the XML resource before the content view is set; the prefs
        // layout also holds the ad container looked up below.
        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.prefs);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        configureInterstitialAd();

        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView);

        // A layout with no ad container, or one marked GONE, gets no banner, and adView stays
        // null.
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
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();

        // findPreference returns null for a key absent from the XML, which would throw at the next
        // line. Listeners and titles are set again on every resume, so titles reflect values saved
        // elsewhere.
        Preference prefDigitEntry = findPreference(Util.DIGIT_ENTRY_KEY);
        prefDigitEntry.setOnPreferenceChangeListener(this.prefChangeListener);
        // The default is used when nothing is stored yet, so the title shows a value even on first
        // launch.
        String digitEntryValue = Util.getPreferenceValue(Util.DIGIT_ENTRY_KEY, Util.DIGIT_ENTRY_DEFAULT,
                this.getApplicationContext());
        this.updateEntry(prefDigitEntry, R.string.title_digitentry, digitEntryValue);

        Preference prefBoardPattern = findPreference(Params.BOARD_PATTERN_ENTRY);
        prefBoardPattern.setOnPreferenceChangeListener(this.prefChangeListener);
        String boardPatternValue = Util.getPreferenceValue(Params.BOARD_PATTERN_ENTRY, Params.DEFAULT_BOARD_PATTERN,
                this.getApplicationContext());
        this.updateEntry(prefBoardPattern, R.string.title_boardpattern, boardPatternValue);

        Preference numDistributionPref = findPreference(Params.NUM_DISTRIBUTION_ENTRY);
        numDistributionPref.setOnPreferenceChangeListener(this.prefChangeListener);
        String numDistributionValue = Util.getPreferenceValue(Params.NUM_DISTRIBUTION_ENTRY,
                Params.DEFAULT_NUM_DISTRIBUTION, this.getApplicationContext());
        this.updateEntry(numDistributionPref, R.string.title_numdistribution, numDistributionValue);

        // EMAIL
        Preference emailPref = findPreference(Params.EMAIL_ENTRY);
        emailPref.setOnPreferenceChangeListener(this.prefChangeListener);
        // Only the email entry gets the click listener that warns about an existing account.
        emailPref.setOnPreferenceClickListener(this.prefClickListener);
        String emailValue = Util.getPreferenceValue(Params.EMAIL_ENTRY, "", this.getApplicationContext());
        this.updateEntry(emailPref, R.string.title_email, emailValue);

        // PASSWORD
        Preference passwordPref = findPreference(Params.PASSWORD_ENTRY);
        passwordPref.setOnPreferenceChangeListener(this.prefChangeListener);
        String passwordValue = Util.getPreferenceValue(Params.PASSWORD_ENTRY, "", this.getApplicationContext());
        // The password title changes only when one is stored, and even then shows the hidden
        // placeholder rather than the value.
        if ((passwordValue != null) && (!"".equals(passwordValue))) {
            this.updateEntry(passwordPref, R.string.title_password, Util.HIDDEN_PASSWORD_VALUE);
        }

        // USERNAME
        Preference usernamePref = findPreference(Params.USERNAME_ENTRY);
        usernamePref.setOnPreferenceChangeListener(this.prefChangeListener);
        String usernameValue = Util.getPreferenceValue(Params.USERNAME_ENTRY, "", this.getApplicationContext());
        this.updateEntry(usernamePref, R.string.title_username, usernameValue);

        // Unlike the entries above, this one is wired last but uses the same listener, so its
        // title also updates on change.
        Preference storeNumberPref = findPreference(Params.STORE_NUMBER_ENTRY);
        storeNumberPref.setOnPreferenceChangeListener(this.prefChangeListener);
        String storeNumberValue = Util.getPreferenceValue(Params.STORE_NUMBER_ENTRY, Params.STORE_NUMBER_DEFAULT, this.getApplicationContext());
        this.updateEntry(storeNumberPref, R.string.title_storenumber, storeNumberValue);

        // Null when onCreate created no banner.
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

        // Pauses the banner while the activity is not in the foreground; resumed in onResume.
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

        // Releases the banner when the activity is destroyed; null when none was created.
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
     * The home (up) item returns to HomeActivity; every other item is left to the superclass,
     * whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            Intent upIntent = new Intent(this, HomeActivity.class);
            // True when this activity runs in another app's task; a new task with HomeActivity is
            // then started and this activity finished, otherwise the existing stack is navigated
            // up to HomeActivity.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task,
                // so create a new task when navigating up,
                // with a synthesized back stack.
                TaskStackBuilder.from(this)
                // Add all of this activity's parents to the back stack
                        .addNextIntent(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
                this.finish();
            } else {
                // This activity is part of this app's task,
                // so simply navigate up to the logical parent
                // activity.
                NavUtils.navigateUpTo(this, upIntent);
            }
            break;
        default:
            // Unhandled items report the superclass result instead of the forced true used for
            // home.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Update the title of a preference entry with its value.
     * 
     * @param preference
     *            current preference
     * @param titleId
     *            id of the title string
     * @param value
     *            new value
     */
    private void updateEntry(final Preference preference, final int titleId, final String value) {
        final CharSequence title = this.getString(titleId);
        if ((value != null) && (!"".equals(value))) {
            preference.setTitle(title + " : " + value);
        }
    }

    /**
     * Manage user account.
     * 
     * @param email
     *            email
     * @param username
     *            username
     * @param oldPassword
     *            old password
     * @param newPassword
     *            new password
     */
    private void manageUserAccount(final String email, final String username, final String oldPassword, final String newPassword) {
        if ((email != null & !"".equals(email)) && (username != null) && !"".equals(username) && (newPassword != null)
                && !"".equals(newPassword)) {
            // Vérification de la connexion
            boolean connected = Util.isInternetEnabled(this.getApplicationContext());
            // Without a connection only a toast is shown; no request is queued or retried later.
            if (connected) {
                String currentPassword = oldPassword;

                // Before any account exists, the current password sent equals the new one, so a
                // first request carries the same value twice.
                boolean accountCreated = Util.getPreferenceValue(Params.ACCOUNT_CREATED_ENTRY, Boolean.FALSE,
                        this.getApplicationContext());

                if (!accountCreated) {
                    // L'utilisateur n'a pas encore créé de compte
                    currentPassword = newPassword;
                }

                // The task receives four strings in this order: email, username, current password,
                // new password.
                ManageAccountTask accountTask = new ManageAccountTask(this);
                accountTask.execute(email, username, currentPassword, newPassword);
            } else {
                // Pas d'internet
                Toast.makeText(this.getApplicationContext(), R.string.account_no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Affiche le résultat de la tentative de création de compte
     * 
     * @param status
     *            code d'erreur
     */
    public void resultAccount(final ManageAccount.AccountStatus status) {
        // Only OK has an extra effect, marking the account as created; every status, OK included,
        // then shows its own message.
        switch (status) {
        case OK:
            // Once this flag is saved, later requests send the stored old password as current
            // password and email clicks show the change_mail toast.
            Util.saveInPreferences(this.getApplicationContext(), Params.ACCOUNT_CREATED_ENTRY, true);
            break;
        }
        Toast.makeText(this.getApplicationContext(), status.resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Context getContext() {
        // Returns the activity itself as the Context for the superclass.
        return this;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String getScreenName() {
        return ScreenNames.SETTINGS;
    }

}
