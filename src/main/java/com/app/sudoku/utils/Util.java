/*
 * Static helpers used across the app: bitmap and text sizing for drawing, time and string
 * formatting, typed reads and writes on the default shared preferences, stream loading, dialog and
 * intent launching, server URI rewriting, and primitive array resizing. Many helpers treat a null
 * context or argument as a no-op or return a fallback instead of throwing. The class also holds
 * preference keys paired with their defaults, which callers pass together to getPreferenceValue.
 */
package com.app.sudoku.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.app.sudoku.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * Utility methods
 */
public class Util {

    /**
     * Integer and float forms of the same padding of 3; calculateTextSize adds the float one to
     * measured bounds.
     */
    public static final int TEXT_PADDING_AS_INT = 3;
    public static final float TEXT_PADDING = 3;
    public static final int LIMIT_SCORES = 20;

    public static final String HIDDEN_PASSWORD_VALUE = "****";

    public static final String DIGIT_FIRST = "Digit first";
    public static final String CELL_FIRST = "Cell first";

    /**
     * Each *_KEY below is a default-preferences key paired with the *_DEFAULT to pass to
     * getPreferenceValue for when nothing is stored yet.
     */
    public static final String SHOW_TIMER_KEY = "show_timer";
    public static final boolean SHOW_TIMER_DEFAULT = true;

    public static final String SHOW_VALUES = "show_values";
    public static final boolean SHOW_VALUES_DEFAULT = true;

    public static final String HOME_ANIMATION_KEY = "home_animation";
    public static final boolean HOME_ANIMATION_DEFAULT = false;

    public static final String GRID_ANIMATION_KEY = "grid_animation";
    public static final boolean GRID_ANIMATION_DEFAULT = true;

    public static final String SHOW_DIGIT_COUNTS_KEY = "show_digit_counts";
    public static final boolean SHOW_DIGIT_COUNTS_DEFAULT = true;

    public static final String PREVENT_SLEEPING_KEY = "prevent_sleeping";
    public static final boolean PREVENT_SLEEPING_DEFAULT = true;

    public static final String HIGHLIGHT_INITIAL_KEY = "highlight_initial";
    public static final boolean HIGHLIGHT_INITIAL_DEFAULT = true;

    public static final String SHOW_CONSTRAINTS_KEY = "show_constraints";
    public static final boolean SHOW_CONSTRAINTS_DEFAULT = true;

    public static final String BOLD_INITIAL_KEY = "bold_initial";
    public static final boolean BOLD_INITIAL_DEFAULT = true;

    public static final String FLAG_INCORRECT_KEY = "flag_incorrect";
    public static final boolean FLAG_INCORRECT_DEFAULT = false;

    public static final String FLAG_CONFLICTING_KEY = "flag_conflicting";
    public static final boolean FLAG_CONFLICTING_DEFAULT = false;

    /**
     * Same key and default as Params.PREF_DIGIT_ENTRY and Params.DEFAULT_DIGIT_ENTRY, and
     * CELL_FIRST above holds that default value too.
     */
    public static final String DIGIT_ENTRY_KEY = "digit_entry";
    public static final String DIGIT_ENTRY_DEFAULT = "Cell first";

    public static final Random RANDOM = new Random();

    /**
     * Formats day, month and four-digit year joined by hyphens, and one instance is shared by all
     * callers.
     */
    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MM-yyyy", Locale.FRENCH);

    /**
     * Prepended by formatContent so the HTML it returns declares UTF-8.
     */
    private static final String HEADER = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />";

    /**
     * Holds a literal $param token, and nothing in this class replaces it.
     */
    public static final String WEB_SCORES_URL = "http://www.sudoku-scores.example/site_sudoku/?content=scores&level=$param";

    public static final String SUPPORT_MOBILE = "MOBILE";

    public static final String SERVER_KEY = "YOUR_SERVER_KEY";

    /**
     * System property holding the base of the score and account server, e.g.
     * http://127.0.0.1:8080. When unset the fixed https hosts are used.
     */
    public static final String SERVER_PROPERTY = "sudoku.server";

    /**
     * Returns 1 when the bitmap is null, a target size is not positive, or the bitmap already
     * fits. Otherwise it fits the height with a 20-pixel margin and, if the width still overflows,
     * fits the width instead. Example: a 1000x500 bitmap into 300x600 first gives 580/500 = 1.16,
     * the width 1160 overflows, so the result is 280/1000 = 0.28.
     */
    public static float calculateScale(Bitmap b, int width, int height) {
        float scale = 1f;
        if (b != null && width > 0 && height > 0) {
            int w = b.getWidth();
            int h = b.getHeight();
            // With scale still 1 this equals h.
            int scaleHeight = (int) (h * scale);

            if (scaleHeight > height || w > width) {
                scale = (height - 20f) / h;
                if ((int) (w * scale) > width) {
                    scale = (width - 20f) / w;
                }
            }
        }
        return scale;
    }

    /**
     * Raises the size by 1 until the measured height or width plus TEXT_PADDING reaches the
     * target. The returned size is one above the matching size, because the increment runs after
     * the check.
     */
    public static float calculateTextSize(Paint modelPaint, String txt, float squareWidth, float padding) {
        float textSize = 1f;
        // Padding comes off both sides and the target is square, since the width uses the same
        // value. Example: squareWidth 6 and padding 1.5 give a target of 3, which any bounds plus
        // TEXT_PADDING reach, so the first pass stops and 2 is returned.
        final float textHeight = Math.round(squareWidth - 2f * padding);
        float textWidth = textHeight;
        Rect bounds = new Rect();
        boolean found = false;
        // Works on a copy so the caller's Paint keeps its own text size.
        final Paint paint = new Paint(modelPaint);
        while (!found) {
            paint.setTextSize(textSize);
            paint.getTextBounds(txt, 0, txt.length(), bounds);
            final float textCheckH = bounds.height();
            final float textCheckW = bounds.width();
            found = Float.compare(textHeight, textCheckH + TEXT_PADDING) <= 0 ||
                        Float.compare(textWidth, textCheckW + TEXT_PADDING) <= 0;
            textSize = textSize + 1;
        }
        return textSize;
    }

    public static String capitalize(final String input) {
        String result = input;
        // Null or whitespace-only input comes back unchanged.
        if (input != null && !"".equals(input.trim())) {
            result = "";
            // Splitting the trimmed input on whitespace runs drops outer spaces and rejoins words
            // with one space, and only each first letter is raised, so "  hello   wORLD " becomes
            // "Hello WORLD".
            final String[] tokens = input.trim().split("\\s+");
            for (int i = 0; i < tokens.length; i++) {
                char capLetter = Character.toUpperCase(tokens[i].charAt(0));
                if (i != 0) {
                    result = result + " ";
                }
                result = result + capLetter + tokens[i].substring(1, tokens[i].length());
            }
        }
        return result;
    }

    public static String formatTime(final long time) {
        // time is in milliseconds. Example: 3,725,000 gives 5 s, 2 min and 1 h, shown as
        // "01:02:05", while 65,000 gives "01:05" because zero hours are left out. Hours wrap at
        // 24, so whole days are dropped.
        final long sec = (time / 1000) % 60;
        final long min = (time / (1000 * 60)) % 60;
        final long hours = (time / (1000 * 60 * 60)) % 24;
        return (hours == 0 ? "" : String.format("%02d:", hours)) + String.format("%02d:%02d", min,
                sec);
    }

    public static String getPreferenceValue(final String key, final String defaultValue, Context context) {
        // A null key or context returns null, not defaultValue.
        String result = null;
        if (key != null && context != null) {
            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            result = sharedPrefs.getString(key, defaultValue);
        }
        return result;

    }

    /**
     * defaultValue is unboxed for getBoolean, so it must not be null once key and context are set;
     * a null key or context returns null.
     */
    public static Boolean getPreferenceValue(final String key, final Boolean defaultValue, Context context) {
        Boolean result = null;
        if (key != null && context != null) {
            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            result = sharedPrefs.getBoolean(key, defaultValue);
        }
        return result;
    }

    public static void saveInPreferences(final Context context, final String property, final String result) {
        if (context != null && property != null && result != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(property, result);
            // commit writes synchronously and its success result is ignored; a null argument skips
            // the write without any signal, and the boolean overload below works the same way.
            editor.commit();
        }
    }

    public static void saveInPreferences(final Context context, final String property, final boolean result) {
        if (context != null && property != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(property, result);
            editor.commit();
        }
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8, leaving the stream open for the
     * caller to close.
     */
    public static String loadTextFile(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        while (true) {
            final int len = inputStream.read(buffer);
            // read returns -1 at end of stream, and a count of 0 also ends the loop.
            if (len <= 0) {
                break;
            }
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    public static float dpiToPixels(Context context, float dpi) {
        float result = dpi;
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // The 0.5 is a rounding offset, but the sum stays a float and is not truncated, so
            // density 2 and 10 dp give 20.5. A null context returns dpi unchanged.
            result = (dpi * scale + 0.5f);
        }
        return result;
    }

    /**
     * message and title are string resource ids, the buttons use the app's ok and cancel strings,
     * and the dialog is built but not shown.
     */
    public static Dialog createDialog(Activity activity,
                                      int message, int title,
                                      DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.ok, okListener);
        builder.setNegativeButton(R.string.cancel, cancelListener);
        return builder.create();
    }

    public static boolean isInternetEnabled(Context context) {
        boolean res = false;
        if (context != null) {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as available, and no active network gives
            // false.
            res = netInfo != null && netInfo.isConnectedOrConnecting();
        }
        return res;
    }

    /**
     * Replaces scheme, host and port with those of the SERVER_PROPERTY base when it is set; path
     * and raw query are kept. Unset or blank, the URI is returned unchanged.
     */
    public static URI serverUri(URI uri) {
        URI result = uri;
        final String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !"".equals(server.trim())) {
            final URI base = URI.create(server.trim());
            result = URI.create(base.getScheme() + "://" + base.getRawAuthority() + uri.getRawPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        }
        return result;
    }

    public static void launchUrl(Context context, String url) {
        if(context != null && url != null && !"".equals(url.trim())) {
            Intent toUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity context start the viewer.
            toUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toUrl);
        }
    }

    public static void launchMarketLink(Context context, String packageName) {
        if(context != null && packageName != null) {
            try {
                // If starting the market-scheme intent throws, for example when no app handles it,
                // the catch retries with the web address, and a failure there propagates.
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            } catch (Exception e) {
                Intent toMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            }
        }
    }

    public static String formatContent(String content) {
        String result = "";
        if (content != null) {
            // Null content yields an empty string, not the header alone.
            result = HEADER + content;
        }
        return result;
    }

    /**
     * Works like Arrays.copyOf for these types: a longer newLength pads with zeros and a shorter
     * one truncates, so {1,2,3} to length 5 gives {1,2,3,0,0}. A negative length throws
     * NegativeArraySizeException, and the int and byte overloads below behave the same.
     */
    public static short[] copyOf(short[] original, int newLength) {
        short[] copy = new short[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }

    public static int[] copyOf(int[] original, int newLength) {
        int[] copy = new int[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }

    public static byte[] copyOf(byte[] original, int newLength) {
        byte[] copy = new byte[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
}
