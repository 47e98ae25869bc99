/*
 * Static helpers that expose details and actions of the running AppActivity, each reaching it
 * through AppActivity.getInstance(). Lookups that can fail return fixed fallbacks instead of
 * throwing: an empty string for the package and version names, 0 for the version code, and true
 * for connectivity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NativeUtils {
    public static NativeUtils instance = new NativeUtils();

    private static final String LOG_TAG = "NativeUtils Java";


    public static NativeUtils getInstance() {
        return instance;
    }

    public static String getPackageName() {
        try {
            return AppActivity.getInstance().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A Toast must be created on a thread with a Looper, so the message is posted to the UI thread
     * and this method returns before the toast appears.
     */
    public static void showToast(final String message) {
        final Activity activity = AppActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void rateApp() {
        AppActivity.getInstance().rateApp();
    }

    public static String getVersionName() {
        try {
            return AppActivity.getInstance().getPackageManager().getPackageInfo(AppActivity.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A missing package yields 0, which callers cannot tell apart from a real version code of 0.
     */
    public static int getVersionCode() {
        try {
            return AppActivity.getInstance().getPackageManager().getPackageInfo(AppActivity.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns false only when the query succeeds and finds either no active network or one that is
     * neither connected nor connecting. Any exception, such as a null manager, leaves the default
     * of true.
     */
    public static boolean hasInternetConnection() {
        // assumed connected when the state can't be queried
        boolean isConnected = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        } catch (Exception e) { }
        return isConnected;
    }

    public static void openGame(String id) {
        AppActivity.getInstance().openGame(id);
    }

    /**
     * Locks the activity to portrait or landscape; the two wrappers below pass true and false
     * respectively.
     */
    public static void changeOrientation(boolean isPortrait) {
        AppActivity.getInstance().setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void changeOrientationPortrait() { changeOrientation(true); }

    public static void changeOrientationLandscape() { changeOrientation(false); }
}
