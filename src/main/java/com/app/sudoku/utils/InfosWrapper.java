/*
 * Routes the rate and other-apps actions to the store helpers in UtilInfos, gated by isGoogle,
 * which always returns true here, while isGooglePro always returns false.
 */
package com.app.sudoku.utils;

import android.content.Context;

public class InfosWrapper {

    public static void rate(Context context) {
        if(isGoogle()) {
            UtilInfos.launchMarketLink(context, "com.app.sudoku");
        }
    }

    public static void otherApps(Context context) {
        if(isGoogle()) {
            UtilInfos.searchMarketLink(context);
        }
    }

    public static boolean isGoogle() {
        return true;
    }

    public static boolean isGooglePro() {
        return false;
    }
}
