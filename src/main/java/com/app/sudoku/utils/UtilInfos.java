/*
 * Opens app-store pages and searches from any Context. Most launch* methods open a package's
 * details page, the search* methods open a fixed publisher listing, and launchUrl opens any URL.
 * Each store method first tries the store's own URI scheme and, if starting that intent throws,
 * retries with the store's web address. Every method does nothing when the context, or a package
 * name where one is taken, is null, and every intent carries FLAG_ACTIVITY_NEW_TASK so
 * non-Activity contexts can start it.
 */
package com.app.sudoku.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class UtilInfos {

    /**
     * Plain tag constants that nothing in this class reads.
     */
    public static final String RATE_KEY = "rate";
    public static final String OTHERS_KEY = "others";
    public static final String ABOUT_KEY = "about";
    public static final String CONTACT_KEY = "contact";
    public static final String INTENT_SHARE = "Share";
    public static final String REMOVE_ADS = "remove_ads";

    /**
     * Same logic as Util.launchMarketLink: the market details URI first, then the web details page
     * if starting it throws, and an exception from the fallback is not caught.
     */
    public static void launchMarketLink(Context context, String packageName) {
        if(context != null && packageName != null) {

                try {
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

    /**
     * FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12 (HONEYCOMB_MR1), so it is OR-ed in
     * only there, and the annotation silences the lint warning for that inlined constant.
     */
    @SuppressLint("InlinedApi")
    public static void launchSamsungLink(Context context, String packageName) {
        if(context != null && packageName != null) {

                try {
                    // Only data is set and no action, unlike the ACTION_VIEW intents elsewhere,
                    // and CLEAR_TOP is added alongside NEW_TASK.
                    Intent toMarket = new Intent();
                    toMarket.setData(Uri.parse("samsungapps://ProductDetail/" + packageName));
                    int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                        flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                    toMarket.addFlags(flags);
                    context.startActivity(toMarket);
                } catch (Exception e) {
                    // The fallback builds the same action-less intent with the same flags,
                    // pointing at the web page for packageName.
                    Intent toMarket = new Intent();
                    toMarket.setData(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName));
                    int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                        flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                    toMarket.addFlags(flags);
                    context.startActivity(toMarket);
                }

        }
    }

    /**
     * packageName only gates the call, because both the scheme URI and the web fallback are fixed
     * strings that do not include it.
     */
    public static void launchSlideme(Context context, String packageName) {
        if(context != null && packageName != null) {

                       try {
                            Intent toMarket = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("sam://details?bundleId=YOUR_BUNDLE_ID"));
                            toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(toMarket);
                        } catch (Exception e) {
                            Intent toMarket = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://slideme.org/application/world-cup-2014"));
                            toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(toMarket);
                        }

        }
    }

    public static void launchAmazon(Context context, String packageName) {
        if(context != null && packageName != null) {

               try {
                    // Query parameter p carries the package name in both the scheme URI and the
                    // web fallback.
                    Intent toMarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("amzn://apps/android?p=" + packageName));
                    toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toMarket);
                } catch (Exception e) {
                    Intent toMarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
                    toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toMarket);
                }

        }
    }

    /**
     * Takes no package, and both URIs search a fixed publisher name, with + standing for the space
     * in the query.
     */
    public static void searchMarketLink(Context context) {
        if(context != null) {

                try {
                    Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Sample+Dev&c=apps"));
                    toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toMarket);
                } catch (Exception e) {
                    Intent toMarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=Sample+Dev&c=apps"));
                    toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toMarket);
                }

        }
    }

    @SuppressLint("InlinedApi")
    public static void searchSamsungLink(Context context) {
        // Same action-less intent and flag handling as launchSamsungLink, but with a fixed seller
        // id in place of a package.
        if(context != null) {

                 try {
                    Intent toMarket = new Intent();
                    toMarket.setData(Uri.parse("samsungapps://SellerDetail/" + "YOUR_SELLER_ID"));
                    int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                        flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                    toMarket.addFlags(flags);
                    context.startActivity(toMarket);
                } catch (Exception e) {
                    Intent toMarket = new Intent();
                    toMarket.setData(Uri.parse("http://www.samsungapps.com/appquery/sellerProductList.as?SellerID="
                            + "YOUR_SELLER_ID"));
                    int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                        flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                    toMarket.addFlags(flags);
                    context.startActivity(toMarket);
                }

        }
    }

    /**
     * Both URIs are fixed strings, so no input affects what opens.
     */
    public static void searchSlideme(Context context) {
        if(context != null) {

               try {
                    Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("sam://search?q=pub:sampledev"));
                    toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toMarket);
                } catch (Exception e) {
                    Intent toMarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://slideme.org/user/sampledev"));
                    toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toMarket);
                }

        }
    }

    public static void searchAmazon(Context context) {
        if(context != null) {

                try {
                    // This query keeps a literal space instead of +, and Uri.parse accepts it
                    // without encoding.
                    Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?s=Sample Dev"));
                    toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toMarket);
                } catch (Exception e) {
                    Intent toMarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=Sample Dev"));
                    toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toMarket);
                }

        }
    }

    /**
     * Identical to Util.launchUrl: a null or blank url does nothing, and no fallback is tried, so
     * a URL no app can open makes startActivity throw.
     */
    public static void launchUrl(Context context, String url) {
        if(context != null && url != null && !"".equals(url.trim())) {
            Intent toUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            toUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toUrl);
        }
    }
}
