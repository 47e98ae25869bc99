// Stand-in for the IronSource ads SDK (not served here; ad services are not rebuilt): an ad network
// that always has an ad and answers every callback later on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;

/**
 * Fakes ad delivery in place of the real SDK, which fetches ads over the network and can report no
 * fill. Each load answers later on the main looper: rewarded video always becomes available, and
 * an interstitial is ready unless its unit was never passed to init, which reports load failure
 * instead. Each show runs the whole open-to-close callback sequence in one post. Readiness lives
 * in static flags that a load sets and a show clears, and reset clears them for tests.
 */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    public static final String TAG = "IronSource";
    public static final int ERROR_CODE_INIT_FAILED = 508;

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static final EnumSet<AD_UNIT> initialisedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;
    private static boolean nextBannerUnavailable;

    /** Forgets every unit, listener and ad, as a new process would; for tests. */
    public static void reset() {
        rewardedVideoListener = null;
        interstitialListener = null;
        initialisedUnits.clear();
        interstitialReady = false;
        rewardedVideoAvailable = false;
        nextBannerUnavailable = false;
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) { rewardedVideoListener = listener; }

    public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }

    public static void setUserId(String userId) { Log.d(TAG, "setUserId " + userId); }

    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
        Log.d(TAG, "init " + adUnit);
        initialisedUnits.add(adUnit);
    }

    /** No advertising-id service here. */
    public static String getAdvertiserId(Context context) { return ""; }

    public static void shouldTrackNetworkState(Context context, boolean track) { Log.d(TAG, "shouldTrackNetworkState " + track); }

    public static void onPause(Activity activity) { Log.d(TAG, "onPause"); }

    public static void onResume(Activity activity) { Log.d(TAG, "onResume"); }

    public static boolean isInterstitialReady() { return interstitialReady; }

    public static boolean isRewardedVideoAvailable() { return rewardedVideoAvailable; }

    public static void loadInterstitial() {
        final boolean initialised = initialisedUnits.contains(AD_UNIT.INTERSTITIAL);
        later(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (!initialised) {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_CODE_INIT_FAILED, "init failure"));
                return;
            }
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    public static void loadRewardedVideo() {
        later(() -> {
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    /** The stand-in ad is dismissed as soon as it opens. */
    public static void showInterstitial(String placementName) {
        interstitialReady = false;
        later(() -> {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static void showRewardedVideo(String placementName) {
        rewardedVideoAvailable = false;
        later(() -> {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }

    /** Makes the next createBanner answer null, as the SDK may; called by tests alone. */
    public static void setNextBannerUnavailable() { nextBannerUnavailable = true; }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        if (nextBannerUnavailable) {
            nextBannerUnavailable = false;
            return null;
        }
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        later(() -> {
            if (!banner.destroyed && banner.listener != null) {
                banner.listener.onBannerAdLoaded();
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) { banner.destroyed = true; }
}
