/*
 * Static helpers for an Android app: Play Store links, a one-time rating prompt, a network check,
 * image download and a private preferences store. The "donotshowag" boolean ties several together:
 * rateApp and both rating-dialog buttons set it, and showRatingDialog shows nothing once it is
 * true. initAppInfo must run before rateApp so packageName holds the real package rather than its
 * placeholder. All preference reads and writes go to one private file named "__", and openMoreApps
 * picks its store target from the remote "moreapp" string.
 */
package com.dallario.prankcrackscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class AppHelper {
    private static final String LOG_TAG = AppHelper.class.getName();
    public static String appName = "YOUR-APP-NAME";
    public static String packageName = "YOUR-PACKAGE-NAME";
    /**
     * Holds the last dialog built by showRatingDialog so its button handlers can dismiss it; each
     * later call replaces it.
     */
    static AlertDialog dialog = null;
    static Random random = new Random();

    //FUNCTIONS
    public static boolean isPackageInstalled(Context context, String pack) {
        // Reports installed unless the package manager throws NameNotFoundException for the name.
        boolean installed = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pack, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Synchronized on the class, so concurrent downloads run one at a time. Returns the launcher
     * icon for a malformed URL or an I/O error, and null when the server sends no content length
     * or the bytes do not decode.
     */
    public static synchronized Bitmap downloadBitmap(Context context, String url) {
        URL imgURL = null;
        Bitmap bitmap = null;
        try {
            imgURL = new URL(url);
        } catch (MalformedURLException e1) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection)imgURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            int imgSize =  conn.getContentLength();
            // A length of -1 means the server declared none; that case skips reading and leaves
            // bitmap null.
            if(imgSize !=-1) {
                ByteArrayOutputStream rawImage = new ByteArrayOutputStream();

                byte[] temp = new byte[512];

                int len = 0, loaded = 0;

                while(loaded < imgSize) {

                    // Never asks for more than the bytes still due: for a 1300-byte image the
                    // reads request 512, 512, then 276.
                    len = is.read(temp, 0, Math.min(temp.length, imgSize - loaded));

                    // A read returning -1 or 0 ends the loop early, and whatever arrived so far is
                    // decoded.
                    if (len <= 0)
                        break;

                    rawImage.write(temp, 0, len);

                    loaded = loaded + len;

                }

                byte[] imageData = rawImage.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            }
        } catch (IOException e) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        } finally {
            // also closes the input stream
            if (conn != null)
                conn.disconnect();
        }


        return bitmap;
    }

    public static void rateApp(Context context) {
        try {
            // The flag is stored before launching, so the rating prompt stays suppressed even when
            // no app handles the market link and the exception is swallowed.
            AppHelper.putBooleanPref(context, "donotshowag",true);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException | NullPointerException e) {
        }
    }

    private static void openPublisherPage(Context context) {
        try {
            context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Environment.publisherName)));
        } catch (ActivityNotFoundException | NullPointerException e) {
        }
    }

    /**
     * Opens the store listing for any given package; a failure to launch is swallowed, so callers
     * get no signal.
     */
    public static void openMarketDetails(Context context, String pack) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + pack));
            context.startActivity(intent);
        } catch (ActivityNotFoundException | NullPointerException e) {
        }
    }

    public static boolean isAdAllowed(Context context) {

        if (Environment.isEnabled(context))
            AppHelper.getBooleanPref(context, "savead", false);

        // The result is the stored "savead" flag, false when it was never written.
        return AppHelper.getBooleanPref(context, "savead", false);
    }


    /**
     * Replaces the placeholder name and package with values from the running activity; rateApp
     * builds its store link from packageName.
     */
    public static void initAppInfo(Activity activity){
        appName = activity.getResources().getString(R.string.app_name);
        packageName = activity.getPackageName();
    }

    public static boolean showRatingDialog(final Activity activity){
        // Shows nothing when the activity is closing, the user already answered, or neither Wi-Fi
        // nor mobile data is up; the method then returns false.
        if (!activity.isFinishing() && AppHelper.getBooleanPref(activity, "donotshowag", false) == false && AppHelper.isNetworkAvailable(activity)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(R.string.support);
            alertDialogBuilder.setMessage(R.string.give_stars);

            alertDialogBuilder.setPositiveButton(R.string.thanks, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AppHelper.putBooleanPref(activity, "donotshowag", true);
                    // Uses the static dialog field, which refers to the dialog created below by
                    // the time a button can be tapped.
                    AppHelper.dialog.dismiss();
                }
            });

            alertDialogBuilder.setNegativeButton(R.string.stars, new DialogInterface.OnClickListener() {

                // The negative button is the one that leads to rating, and it is the one tinted
                // green after show.
                public void onClick(DialogInterface dialog, int id) {
                    AppHelper.dialog.dismiss();
                    AppHelper.putBooleanPref(activity, "donotshowag", true);
                    AppHelper.rateApp(activity);
                }
            });


            try {
                // Rechecked because the activity may have begun finishing since the first test;
                // any exception from creating, showing or tinting the dialog is swallowed.
                if (!activity.isFinishing()) {
                    dialog = alertDialogBuilder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
                }
            } catch (Exception e) {
            }
            // Returns true whenever the preconditions held, even if the dialog was not actually
            // shown.
            return true;
        }
        return false;
    }


    /**
     * True when either the Wi-Fi or the mobile network is connected or connecting; other network
     * types are not consulted.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean currentNetwork = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiInfo != null) {
            NetworkInfo.State wifi = wifiInfo.getState();
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                currentNetwork = true;
            }
        }

        if (mobileInfo != null) {
            NetworkInfo.State mobile = mobileInfo.getState();
            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                currentNetwork = true;
            }
        }
        return currentNetwork;
    }

    public static String getStringPref(Context context, String key, String def) {
        SharedPreferences prefs = context.getSharedPreferences("__", Context.MODE_PRIVATE);
        // A missing key returns def directly; a key stored with another type would make getString
        // throw ClassCastException.
        if (prefs.contains(key)) return prefs.getString(key, def);
        else return def;
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences.Editor prefsEditor = prefsEditor(context);
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * Every write opens a fresh editor on the same private "__" file the getters read, and commits
     * synchronously.
     */
    private static SharedPreferences.Editor prefsEditor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("__", Context.MODE_PRIVATE);
        return prefs.edit();
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor prefsEditor = prefsEditor(context);
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public static boolean getBooleanPref(Context context, String key, boolean def) {
        SharedPreferences prefs = context.getSharedPreferences("__", Context.MODE_PRIVATE);
        if (prefs.contains(key)) return prefs.getBoolean(key, def);
        else return def;
    }

    public static void openMoreApps(Activity activity) {
        //"default","com.","publisher"
        //"default"= move to publisher page
        //"com."=Package name
        //"publisher"=go to publisher page

        String moreapp = RemoteConfig.getString(activity, "moreapp");
        // A null or empty remote value falls back to the publisher page.
        if(moreapp==null || moreapp.equals("")) moreapp="default";
        // A value starting with "com." is taken as a package name: if that app is already
        // installed, the publisher page opens instead of its listing.
        if(moreapp.startsWith("com.")) {
            if(isPackageInstalled(activity, moreapp))
                openPublisherPage(activity);
            else
                openMarketDetails(activity, moreapp);
        }
        else if(moreapp.equals("default")) openPublisherPage(activity);
        else {
            try {
                // Any other value is used as the publisher name in a store search.
                activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + moreapp)));
            } catch (ActivityNotFoundException | NullPointerException e) {
            }
        }


    }

}
