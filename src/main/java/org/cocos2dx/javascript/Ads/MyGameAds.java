/*
 * Routes the game's ad requests to one ad-network backend, picked by `adsNetwork`. Only the value
 * 0 yields a backend (`IronSourceAds`); any other value makes the calls do nothing or return
 * false. `loadRemoteData` stores remote settings and then shows or removes the menu banner.
 * `REMOVED_ADS` blocks every readiness check and banner decision. `showBannerMenu` and
 * `removeAllBanners` post their work to the UI thread through `AppActivity`. `showGameAds` uses
 * `adsType` to choose interstitial or rewarded video first, and falls back to the other format.
 */
package org.cocos2dx.javascript.Ads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.core.util.Consumer;

import org.cocos2dx.javascript.AppActivity;

public class MyGameAds {

    private static final String LOG_TAG = "MyGameAds";

    /**
     * Read by `getAdsNetworkInstance` on every call and overwritten by `loadRemoteData`, so a
     * change switches the backend for all later calls.
     */
    private static int adsNetwork = 0; // 0 = IronSource
    /**
     * Any value other than 0 or 1 makes `showGameAds` show nothing.
     */
    private static int adsType = 0; // 0 = interstitial first, 1 = rewarded video first

    /**
     * Overwritten by `loadRemoteData` and not read anywhere in this class.
     */
    public static int NUMBER_PRESS_TO_SHOW_ADS = 20;

    /**
     * When true, both readiness checks and both `canShowBanner` checks return false, so
     * `showGameAds` shows nothing.
     */
    public static boolean REMOVED_ADS = false;

    /**
     * Both flags stay false until `loadRemoteData` runs, so no banner is allowed before then.
     */
    public static boolean REMOTE_SHOW_BANNER_MENU;
    public static boolean REMOTE_SHOW_BANNER_PLAY;

    public static final String PLACEMENT_ID_INTERSTITIAL = "video";
    public static final String PLACEMENT_ID_REWARDED_VIDEO = "rewardedVideo";

    public static final String PLACEMENT_ID_BANNER_MENU = "DefaultBanner";
    public static final String PLACEMENT_ID_BANNER_PLAY = "DefaultBanner2";

    /**
     * Returns null when `adsNetwork` is not 0, which is why every caller checks for null first.
     */
    private static BaseAds getAdsNetworkInstance() {
        if (adsNetwork == 0) {
            return IronSourceAds.getInstance();
        }
        return null;
    }

    /**
     * Always initializes `IronSourceAds`, whatever `adsNetwork` holds.
     */
    public static void initSDK(Activity activity) {
        IronSourceAds.getInstance().initSDK(activity);
    }

    public static void onPause(Activity activity) {
        BaseAds instance = getAdsNetworkInstance();
        if (instance != null) {
            instance.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        BaseAds instance = getAdsNetworkInstance();
        if (instance != null) {
            instance.onResume(activity);
        }
    }

    public static void setRemovedAds(boolean removedAds) {
        Log.d(LOG_TAG, "setRemovedAds: " + removedAds);
        REMOVED_ADS = removedAds;
    }

    /**
     * The fields must be stored before the banner check, because `canShowBannerMenu` reads them.
     * Example: with removed ads false and `remoteShowBannerMenu` true, the menu banner is shown
     * unless it already exists; with either flag blocking it, all banners are removed.
     */
    public static void loadRemoteData(int adsNetwork,
                                      int adsType,
                                      int numberPressToShowAds,
                                      boolean remoteShowBannerMenu,
                                      boolean remoteShowBannerPlay) {
        Log.d(LOG_TAG, "adsNetwork: " + adsNetwork
                + ", adsType: " + adsType
                + ", numberPressToShowAds: " + numberPressToShowAds
                + ", remoteShowBannerMenu: " + remoteShowBannerMenu
                + ", remoteShowBannerPlay: " + remoteShowBannerPlay);

        MyGameAds.adsNetwork = adsNetwork;
        MyGameAds.adsType = adsType;
        MyGameAds.NUMBER_PRESS_TO_SHOW_ADS = numberPressToShowAds;
        MyGameAds.REMOTE_SHOW_BANNER_MENU = remoteShowBannerMenu;
        MyGameAds.REMOTE_SHOW_BANNER_PLAY = remoteShowBannerPlay;

        if (canShowBannerMenu()) {
            // The existence check matters because `showBannerMenu` removes all banners first, so
            // calling it again would rebuild a banner that is already showing.
            if (!bannerExisted(BaseAds.BANNER_LOCATION_MENU)) {
                showBannerMenu();
            }
        } else {
            // Removes the play banner as well, not only the menu banner.
            removeAllBanners();
        }
    }

    public static boolean bannerExisted(String label) {
        BaseAds instance = getAdsNetworkInstance();
        if (instance != null) {
            return instance.bannerExisted(label);
        }
        return false;
    }

    public static boolean canShowBannerMenu() {
        return !REMOVED_ADS && REMOTE_SHOW_BANNER_MENU;
    }

    public static boolean canShowBannerPlay() {
        return !REMOVED_ADS && REMOTE_SHOW_BANNER_PLAY;
    }

    public static void showBannerMenu() {
        Log.d(LOG_TAG, "showBannerMenu");

        final BaseAds instance = getAdsNetworkInstance();
        if (instance != null) {
            final AppActivity appActivity = AppActivity.getInstance();
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All banners are removed before one is created, so at most one banner
                    // location is live after this runs.
                    instance.removeAllBanners();
                    instance.createBanner(BaseAds.BANNER_LOCATION_MENU, appActivity.getBannerParentLayout());
                    instance.showBanner(BaseAds.BANNER_LOCATION_MENU, PLACEMENT_ID_BANNER_MENU);
                }
            });
        }
    }

    /**
     * Unlike `showBannerMenu`, this runs on the calling thread and uses the layout the caller
     * passes in.
     */
    public static void showBannerPlay(RelativeLayout bannerParentLayout) {
        Log.d(LOG_TAG, "showBannerPlay");

        BaseAds instance = getAdsNetworkInstance();
        if (instance != null) {
            instance.removeAllBanners();
            instance.createBanner(BaseAds.BANNER_LOCATION_PLAY, bannerParentLayout);
            instance.showBanner(BaseAds.BANNER_LOCATION_PLAY, PLACEMENT_ID_BANNER_PLAY);
        }
    }

    public static void removeAllBanners() {
        Log.d(LOG_TAG, "removeAllBanners");

        final BaseAds instance = getAdsNetworkInstance();
        if (instance != null) {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instance.removeAllBanners();
                }
            });
        }
    }

    /**
     * Loads both formats so that `showGameAds` has a fallback when one of them is not ready.
     */
    public static void loadGameAds() {
        BaseAds instance = getAdsNetworkInstance();
        if (instance != null) {
            instance.loadInterstitial();
            instance.loadRewardedVideo();
        }
    }

    public static boolean isGameAdsReady() {
        boolean interstitialReady = isInterstitialReady();
        boolean rewardedVideoAvailable = isRewardedVideoAvailable();

        Log.d(LOG_TAG, "isGameAdsReady: adsType: " + adsType
                + ", isInterstitialReady: " + interstitialReady
                + ", isRewardedVideoAvailable: " + rewardedVideoAvailable);

        // Matches the fallback in `showGameAds`: one ready format is enough for the result to be
        // true.
        return interstitialReady || rewardedVideoAvailable;
    }

    public static void showGameAds() {
        showGameAds(null);
    }

    public static void showGameAds(Consumer<Boolean> callBack) {

        BaseAds instance = getAdsNetworkInstance();
        if (instance != null) {

            boolean interstitialReady = isInterstitialReady();
            boolean rewardedVideoAvailable = isRewardedVideoAvailable();

            Log.d(LOG_TAG, "showGameAds: adsType: " + adsType
                    + ", isInterstitialReady: " + interstitialReady
                    + ", isRewardedVideoAvailable: " + rewardedVideoAvailable);

            // Example: with `adsType` 0, interstitial not ready and rewarded video available, the
            // rewarded video is shown. When neither format is ready, nothing is shown and
            // `callBack` is never passed on.
            if (adsType == 0) {
                if (interstitialReady) {
                    instance.showInterstitial(PLACEMENT_ID_INTERSTITIAL, callBack);
                } else if (rewardedVideoAvailable) {
                    instance.showRewardedVideo(PLACEMENT_ID_REWARDED_VIDEO, callBack, null);
                }
            } else if (adsType == 1) {
                if (rewardedVideoAvailable) {
                    instance.showRewardedVideo(PLACEMENT_ID_REWARDED_VIDEO, callBack, null);
                } else if (interstitialReady) {
                    instance.showInterstitial(PLACEMENT_ID_INTERSTITIAL, callBack);
                }
            }
        }
    }

    /**
     * `REMOVED_ADS` is checked before the backend is asked, so a purchase to remove ads overrides
     * whatever the backend reports.
     */
    public static boolean isInterstitialReady() {
        if (REMOVED_ADS) {
            Log.d(LOG_TAG, "REMOVED_ADS = true => isInterstitialReady always = false");
            return false;
        }

        BaseAds instance = getAdsNetworkInstance();
        if (instance != null) {
            return instance.isInterstitialReady();
        }
        return false;
    }

    public static boolean isRewardedVideoAvailable() {
        if (REMOVED_ADS) {
            Log.d(LOG_TAG, "REMOVED_ADS = true => isRewardedVideoAvailable always = false");
            return false;
        }

        BaseAds instance = getAdsNetworkInstance();
        if (instance != null) {
            return instance.isRewardedVideoAvailable();
        }
        return false;
    }
}
