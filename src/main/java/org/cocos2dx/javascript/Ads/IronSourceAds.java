package org.cocos2dx.javascript.Ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * IronSource provider. A single shared instance receives the SDK's rewarded and interstitial
 * callbacks once initSDK has run.
 */
public class IronSourceAds extends BaseAds implements RewardedVideoListener, InterstitialListener {

    public static IronSourceAds instance = new IronSourceAds();

    private static final String TAG = "IronSourceAds";

    public static IronSourceAds getInstance() { return instance; }

    private Placement mPlacement;

    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private final String FALLBACK_USER_ID = "userId";

    /**
     * Listeners and the user id are set before init so that no early callback or init runs without
     * them. Each ad unit is initialised separately with the same key.
     */
    private void initIronSource(String appKey, String userId) {
        // initialize rewarded video
        IronSource.setRewardedVideoListener(this);

        // settings to add when using client side callbacks
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        // initialize interstitial
        IronSource.setInterstitialListener(this);

        // set Ironsource userId
        IronSource.setUserId(userId);

        // init ironsource
        IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.init(activity, appKey, IronSource.AD_UNIT.BANNER);

        // load ads
        loadInterstitial();
        loadRewardedVideo();
    }

    /**
     * getAdvertiserId is run off the main thread. Init continues in onPostExecute on the main
     * thread.
     */
    private void startIronSourceInitTask() {
        // fetch the advertiser id in the background, then init the sdk with it
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return IronSource.getAdvertiserId(activity);
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                // An empty or null advertiser id falls back to the fixed user id, so init always
                // receives a non-empty id.
                String userId = TextUtils.isEmpty(advertisingId) ? FALLBACK_USER_ID : advertisingId;
                initIronSource(APP_KEY, userId);
            }
        }.execute();
    }

    /**
     * The activity must be stored first, because the async init task and later callbacks read
     * this.activity.
     */
    public void initSDK(Activity activity) {
        Log.d(TAG, "initSDK");
        this.activity = activity;

        IntegrationHelper.validateIntegration(activity);
        startIronSourceInitTask();
        IronSource.shouldTrackNetworkState(activity, true);
    }

    @Override
    public boolean isInterstitialReady() {
        // Asking also triggers a load when nothing is ready, so a false answer starts the next
        // fetch.
        boolean isReady = IronSource.isInterstitialReady();
        if (!isReady) {
            loadInterstitial();
        }
        Log.d(TAG, "isInterstitialReady: " + isReady);
        return isReady;
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        boolean isAvailable = IronSource.isRewardedVideoAvailable();
        if (!isAvailable) {
            loadRewardedVideo();
        }
        Log.d(TAG, "isRewardedVideoAvailable: " + isAvailable );
        return isAvailable;
    }

    @Override
    public void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    @Override
    public void loadRewardedVideo() {
        IronSource.loadRewardedVideo();
    }

    @Override
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    @Override
    public void showInterstitial(String placementJsonData) {
        // Does nothing when no ad is ready, and then no close event follows. A listener set by the
        // base class then waits for the next close.
        if (IronSource.isInterstitialReady()) {
            // Drops any earlier listener before showing. The base class sets the new one after
            // this returns.
            clearListener();
            IronSource.showInterstitial(placementJsonData);
        }
    }

    @Override
    public void showRewardedVideo(String placementJsonData) {
        if (IronSource.isRewardedVideoAvailable()) {
            clearListener();
            IronSource.showRewardedVideo(placementJsonData);
        }
    }

    /**
     * At most one banner per location key. Entries are added in createBanner and removed in
     * removeBanner.
     */
    private HashMap<String, IronSourceBannerLayout> bannerLocation_bannerLayout = new HashMap<>();

    @Override
    public boolean bannerExisted(String bannerLocation) {
        return (bannerLocation_bannerLayout.get(bannerLocation) != null);
    }

    @Override
    public void createBanner(final String bannerLocation, final RelativeLayout bannerRelativeLayout) {
        // Repeated calls for an existing location do nothing, so a location never holds two
        // banners.
        if (bannerLocation_bannerLayout.get(bannerLocation) == null) {
            ISBannerSize size = ISBannerSize.BANNER;
            // The layout's context must be an Activity, or this cast throws.
            final Activity context = (Activity)bannerRelativeLayout.getContext();
            final IronSourceBannerLayout banner = IronSource.createBanner(context, size);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            if (banner != null) {
                bannerRelativeLayout.addView(banner, params);
                bannerLocation_bannerLayout.put(bannerLocation, banner);
                banner.setBannerListener(new BannerListener() {
                    @Override
                    public void onBannerAdClicked() {
                        // called when a user clicks on the banner
                        Log.d(TAG, bannerLocation + " onBannerAdClicked");
                    }

                    @Override
                    public void onBannerAdLeftApplication() {
                        // called when a user clicks on the banner and taken out of the application flow
                        Log.d(TAG, bannerLocation + " onBannerAdLeftApplication");
                    }

                    @Override
                    public void onBannerAdLoadFailed(IronSourceError error) {
                        // called after a banner has attempted to load an ad but failed
                        Log.d(TAG, bannerLocation + " onBannerAdLoadFailed " + error);
                    }

                    @Override
                    public void onBannerAdLoaded() {
                        // called after a banner ad has been successfully loaded
                        Log.d(TAG, bannerLocation + " onBannerAdLoaded");
                        // The banner is made visible only once an ad has loaded.
                        banner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onBannerAdScreenDismissed() {
                        // called after the banner has successfully been removed from the screen
                        Log.d(TAG, bannerLocation + " onBannerAdScreenDismissed");
                    }

                    @Override
                    public void onBannerAdScreenPresented() {
                        // called after a full screen has been presented on top of your original application.
                        Log.d(TAG, bannerLocation + " onBannerAdScreenPresented");
                    }
                });
            } else {
                Toast.makeText(context, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showBanner(String bannerLocation, String placementJsonData) {
        // Banners are loaded only when shown. An unknown location is ignored silently.
        IronSourceBannerLayout banner = bannerLocation_bannerLayout.get(bannerLocation);
        if (banner != null) {
            Log.d(TAG, "show banner: " + bannerLocation);
            IronSource.loadBanner(banner, placementJsonData);
        }
    }

    @Override
    public void removeBanner(String bannerLocation) {
        IronSourceBannerLayout banner = bannerLocation_bannerLayout.get(bannerLocation);
        if (banner != null) {
            // Destroys the SDK banner, drops the map entry and detaches the view. A banner with no
            // parent is only destroyed and unmapped.
            IronSource.destroyBanner(banner);
            bannerLocation_bannerLayout.remove(bannerLocation);

            // remove from bottom banner layout
            ViewGroup parent = (ViewGroup) banner.getParent();
            if (parent != null) {
                parent.removeView(banner);
            }

            Log.d(TAG, "Removed banner " + bannerLocation);
        } else {
            Log.d(TAG, "No banner " + bannerLocation + " to remove");
        }
    }

    @Override
    public void removeAllBanners() {
        if (bannerLocation_bannerLayout.size() == 0) {
            Log.d(TAG, "No banner to remove!");
        } else {
            // iterate over a copy, removeBanner modifies the map
            Iterator<Map.Entry<String, IronSourceBannerLayout>> it = new ArrayList<>(bannerLocation_bannerLayout.entrySet()).iterator();
            while (it.hasNext()) {
                Map.Entry<String, IronSourceBannerLayout> pair = it.next();
                String bannerLocation = pair.getKey();
                removeBanner(bannerLocation);
            }
        }
    }

    /**
     * Invoked when RewardedVideo call to show a rewarded video has failed
     * IronSourceError contains the reason for the failure.
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        Log.d(TAG, "onRewardedVideoAdShowFailed " + error);
    }

    /**
     * Invoked when the user completed the video and should be rewarded.
     * If using server-to-server callbacks you may ignore this events and wait for the callback from the  ironSource server.
     *
     * @param placement - the Placement the user completed a video from.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdRewarded " + placement);
        // Kept until the matching close callback resets it.
        mPlacement = placement;
        invokeRewardedVideoRewardedListener();
    }

    /**
     * Invoked when the RewardedVideo ad view has opened.
     * Your Activity will lose focus. Please avoid performing heavy
     * tasks till the video is closed.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened");
    }

    /*
     * Invoked when RewardedVideo call to show a rewarded video has succeeded.
     */
    @Override
    public void onRewardedVideoAdStarted() {
        Log.d(TAG, "onRewardedVideoAdStarted");
    }

    /*
     * Invoked when the user completed the video and should be rewarded.
     * If using server-to-server callbacks you may ignore this events and wait for the callback from the ironSource server.
     */
    @Override
    public void onRewardedVideoAdEnded() {
        Log.d(TAG, "onRewardedVideoAdEnded");
    }

    /**
     * Invoked when the video ad is closed.
     * Your activity will regain its focus.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");

        if (mPlacement != null) {
            mPlacement = null;
        }

        // Starts the next load before notifying, so the following ad can be fetched while the game
        // reacts to the close.
        loadRewardedVideo();
        invokeRewardedVideoClosedListener();
    }

    /**
     * Invoked when there is a change in the ad availability status.
     *
     * @param available - value will change to true when rewarded videos are available.
     *                  You can then show the video by calling IronSource.showRewardedVideo().
     *                  Value will change to false when no videos are available.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // sample rewarded video callback
        Log.d(TAG, "onRewardedVideoAvailabilityChanged " + available);
    }

    /**
     * Invoked when the end user clicked on the RewardedVideo ad
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdClicked " + placement);
    }

    /**
     * Invoked right before the InterstitialAd is shown
     */
    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d(TAG, "onInterstitialAdShowSucceeded");
    }

    /**
     * Invoked when an Interstitial Ad is ready to be shown after load function was called
     */
    @Override
    public void onInterstitialAdReady() {
        Log.d(TAG, "onInterstitialAdReady");
    }

    /**
     * invoked when there is no Interstitial Ad available after calling load function.
     *
     * @param error - IronSourceError object which represents the reason of showInterstitial failure.
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        Log.d(TAG, "onInterstitialAdLoadFailed " + error);

        // For this one error code the interstitial unit is initialised again before the retry.
        if(error.getErrorCode() == 508){
            IronSource.init(activity, APP_KEY,IronSource.AD_UNIT.INTERSTITIAL);
        }

        // Every load failure retries at once. No delay or retry limit is applied here.
        loadInterstitial();
    }

    /**
     * Invoked when the ad fails to show.
     *
     * @param error - IronSourceError object represents the reason of showInterstitial failure.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        Log.d(TAG, "onInterstitialAdShowFailed " + error);
        // A failed show does not reach the close path, so no closed listener or JS callback fires
        // for it.
        loadInterstitial();
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d(TAG, "onInterstitialAdClicked");
    }

    /**
     * Invoked when the interstitial ad closed and the user goes back to the application screen.
     */
    @Override
    public void onInterstitialAdClosed() {
        Log.d(TAG, "onInterstitialAdClosed");

        // Reloads before notifying, so an ad can be ready again by the time the game asks.
        loadInterstitial();

        invokeInterstitialAdClosedListener();
    }

    /**
     * Invoked when the Interstitial Ad Unit has opened. This is the impression indication.
     */
    @Override
    public void onInterstitialAdOpened() {
        Log.d(TAG, "onInterstitialAdOpened");
    }

}
