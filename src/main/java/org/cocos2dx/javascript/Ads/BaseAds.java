/*
 * Defines what an ad backend must provide for interstitials, rewarded videos and banners kept by
 * screen location, and sends each ad's close or reward event back to whoever asked for it.
 * Subclasses implement loading and showing. Their SDK callbacks call the protected invoke methods.
 * Each invoke method passes true to a one-shot Java consumer registered through the
 * listener-taking show overloads. If no consumer is registered, it instead posts a call into the
 * game's JavaScript. A consumer is dropped once it fires, so later events go to JavaScript unless
 * a new one is registered.
 */
package org.cocos2dx.javascript.Ads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.core.util.Consumer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

abstract public class BaseAds {
    /**
     * Host activity for SDK calls; it is null here until a subclass assigns it (IronSourceAds does
     * so in initSDK).
     */
    protected Activity activity;

    /**
     * One-shot consumers for the three events; a null consumer means the event is forwarded to
     * JavaScript instead.
     */
    private Consumer<Boolean> interstitialAdClosedListener = null;
    private Consumer<Boolean> rewardedVideoClosedListener = null;
    private Consumer<Boolean> rewardedVideoRewardedListener = null;

    abstract public boolean isInterstitialReady();
    abstract public boolean isRewardedVideoAvailable();
    abstract public void loadInterstitial();
    abstract public void loadRewardedVideo();
    abstract public void onPause(Activity activity);
    abstract public void onResume(Activity activity);
    abstract public void showInterstitial(String placementJsonData);
    abstract public void showRewardedVideo(String placementJsonData);

    /**
     * Map keys that subclasses use to hold at most one banner per screen location.
     */
    public static final String BANNER_LOCATION_MENU = "Banner_Menu";
    public static final String BANNER_LOCATION_PLAY = "Banner_Play";
    abstract public boolean bannerExisted(String bannerLocation);
    abstract public void showBanner(String bannerLocation, String placementJsonData);
    abstract public void createBanner(String bannerLocation, RelativeLayout bottomBannerLayout);
    abstract public void removeBanner(String bannerLocation);
    abstract public void removeAllBanners();

    // for interstitial
    private void setInterstitialAdClosedListener(Consumer<Boolean> interstitialAdClosedListener) {
        this.interstitialAdClosedListener = interstitialAdClosedListener;
    }

    // for rewarded video
    private void setRewardedVideoClosedListener(Consumer<Boolean> rewardedVideoClosedListener) {
        this.rewardedVideoClosedListener = rewardedVideoClosedListener;
    }

    // for rewarded video
    private void setRewardedVideoRewardedListener(Consumer<Boolean> rewardedVideoRewardedListener) {
        this.rewardedVideoRewardedListener = rewardedVideoRewardedListener;
    }

    /**
     * Drops all three consumers so that pending events fall back to JavaScript; IronSourceAds
     * calls this just before it shows an ad.
     */
    public void clearListener() {
        interstitialAdClosedListener = null;
        rewardedVideoClosedListener = null;
        rewardedVideoRewardedListener = null;
    }

    /**
     * Shows first and stores the consumer afterwards, so a subclass that calls clearListener
     * inside showInterstitial(String) does not erase the consumer just passed in. The consumer is
     * stored whether or not the subclass actually showed an ad.
     */
    public void showInterstitial(String placementJsonData, Consumer<Boolean> listener) {
        showInterstitial(placementJsonData);
        setInterstitialAdClosedListener(listener);
    }

    /**
     * Uses the same order as the interstitial overload; close and reward get separate consumers
     * because a rewarded video reports both events.
     */
    public void showRewardedVideo(String placementJsonData, Consumer<Boolean> closedListener, Consumer<Boolean> rewardedListener) {
        showRewardedVideo(placementJsonData);
        setRewardedVideoClosedListener(closedListener);
        setRewardedVideoRewardedListener(rewardedListener);
    }

    /**
     * Calls the consumer at most once and then clears it; if there is no consumer, the script
     * receives the close event instead.
     */
    protected void invokeInterstitialAdClosedListener() {
        if (interstitialAdClosedListener != null) {
            Log.d("BaseAds", "invokeInterstitialAdClosedListener: Java function");
            interstitialAdClosedListener.accept(true);
            interstitialAdClosedListener = null;
        }
        else {
            // The JavaScript evaluation is posted to the GL thread, where the Cocos2d-x script
            // engine runs, rather than run on the callback's own thread.
            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("BaseAds", "invokeInterstitialAdClosedListener: JS function");
                    Cocos2dxJavascriptJavaBridge.evalString("MyGameAds.getInstance().onInterstitialAdClosed()");
                }
            });
        }
    }

    protected void invokeRewardedVideoClosedListener() {
        if (rewardedVideoClosedListener != null) {
            Log.d("BaseAds", "invokeRewardedVideoClosedListener: Java function");
            rewardedVideoClosedListener.accept(true);
            rewardedVideoClosedListener = null;
        }
        else {
            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("BaseAds", "invokeRewardedVideoClosedListener: JS function");
                    Cocos2dxJavascriptJavaBridge.evalString("MyGameAds.getInstance().onRewardedVideoClosed()");
                }
            });
        }
    }

    protected void invokeRewardedVideoRewardedListener() {
        if (rewardedVideoRewardedListener != null) {
            Log.d("BaseAds", "invokeRewardedVideoRewardedListener: Java function");
            rewardedVideoRewardedListener.accept(true);
            rewardedVideoRewardedListener = null;
        }
        else {
            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("BaseAds", "invokeRewardedVideoRewardedListener: JS function");
                    Cocos2dxJavascriptJavaBridge.evalString("MyGameAds.getInstance().onRewardedVideoRewarded()");
                }
            });
        }
    }
}
