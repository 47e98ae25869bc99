/*
 * Checks MyGameAds after AppTest has started the app with default remote settings. Each test
 * changes the remote data, the removed-ads flag or the IronSource state through its test hooks
 * such as reset and setNextBannerUnavailable. It then runs the main looper with idle() so posted
 * work happens, and reads the banner views, the ready flags, the log and the scripts sent to the
 * engine.
 */
package org.cocos2dx.javascript.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.ironsource.mediationsdk.IronSource;

import org.cocos2dx.javascript.AppTest;
import org.cocos2dx.javascript.Launcher;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyGameAdsTest extends AppTest {
    private static final String MENU = BaseAds.BANNER_LOCATION_MENU;
    private static final String PLAY = BaseAds.BANNER_LOCATION_PLAY;

    @Test
    public void remoteSettingsShowMenuBannerOrRemoveAllBanners() {
        RelativeLayout layout = activity.getBannerParentLayout();
        // The third argument becomes NUMBER_PRESS_TO_SHOW_ADS; a true fourth argument puts the
        // menu banner as the only child of the activity's banner layout.
        MyGameAds.loadRemoteData(0, 0, 5, true, false);
        idle();
        assertEquals(5, MyGameAds.NUMBER_PRESS_TO_SHOW_ADS);
        assertTrue(MyGameAds.bannerExisted(MENU));
        assertEquals(1, layout.getChildCount());
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());

        // A false fourth argument removes the menu banner and empties the layout, although the
        // fifth is true.
        MyGameAds.loadRemoteData(0, 0, 5, false, true);
        idle();
        assertFalse(MyGameAds.bannerExisted(MENU));
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void bannerTheSdkCannotCreateLeavesLayoutEmpty() {
        // The next createBanner gives null, so MyGameAds adds no view and shows that message as a
        // toast instead.
        IronSource.setNextBannerUnavailable();
        MyGameAds.loadRemoteData(0, 0, 20, true, false);
        idle();
        assertFalse(MyGameAds.bannerExisted(MENU));
        assertEquals(0, activity.getBannerParentLayout().getChildCount());
        assertEquals("IronSource.createBanner returned null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removedAdsAllowNoBannerAndNoGameAd() {
        // The flag is set before the remote data: the SDK still holds ready ads, yet MyGameAds
        // offers no game ad and no banner.
        MyGameAds.setRemovedAds(true);
        MyGameAds.loadRemoteData(0, 0, 20, true, true);
        idle();
        assertTrue(IronSource.isInterstitialReady() && IronSource.isRewardedVideoAvailable());
        assertFalse(MyGameAds.isGameAdsReady());
        assertFalse(MyGameAds.canShowBannerMenu() || MyGameAds.canShowBannerPlay());
        assertFalse(MyGameAds.bannerExisted(MENU));
    }

    @Test
    public void playBannerReplacesMenuBannerUntilAllAreRemoved() {
        MyGameAds.loadRemoteData(0, 0, 20, true, true);
        idle();
        RelativeLayout playLayout = new RelativeLayout(activity);
        // The play banner goes into the caller's layout and the menu banner leaves the activity's
        // layout, so one banner exists at a time.
        MyGameAds.showBannerPlay(playLayout);
        idle();
        assertTrue(MyGameAds.bannerExisted(PLAY));
        assertFalse(MyGameAds.bannerExisted(MENU));
        assertEquals(0, activity.getBannerParentLayout().getChildCount());
        assertEquals(View.VISIBLE, playLayout.getChildAt(0).getVisibility());

        // Also empties layouts that were passed in by the caller.
        MyGameAds.removeAllBanners();
        idle();
        assertFalse(MyGameAds.bannerExisted(PLAY));
        assertEquals(0, playLayout.getChildCount());
    }

    @Test
    public void notReadyAnswerStartsLoadAfterReinitialisingOnInitFailure() {
        // the SDK has lost its units and ads: a load fails with 508 until the unit is initialised again
        IronSource.reset();
        // After reset the listeners are set again so the SDK's answers reach IronSourceAds.
        IronSource.setInterstitialListener(IronSourceAds.getInstance());
        IronSource.setRewardedVideoListener(IronSourceAds.getInstance());
        // A not-ready answer starts a load; the first load fails with 508 and is logged, and after
        // idle both kinds must be ready again.
        assertFalse(MyGameAds.isInterstitialReady());
        assertFalse(MyGameAds.isRewardedVideoAvailable());
        idle();
        assertTrue(Launcher.logged("IronSourceAds").stream().anyMatch(m -> m.contains("errorCode:508")));
        assertTrue(MyGameAds.isInterstitialReady());
        assertTrue(MyGameAds.isRewardedVideoAvailable());
    }

    @Test
    public void interstitialCloseFiresJavaCallbackOnceThenScript() {
        List<Boolean> closed = new ArrayList<>();
        // A Java callback gets true on close and no script goes to the engine; the interstitial
        // must be ready again afterwards.
        MyGameAds.showGameAds(closed::add);
        idle();
        assertEquals(Collections.singletonList(true), closed);
        assertEquals(Collections.emptyList(), scripts());
        assertTrue(MyGameAds.isInterstitialReady());

        // Without a callback the close goes to the script, and the earlier callback is not called
        // a second time.
        MyGameAds.showGameAds();
        idle();
        assertEquals(1, closed.size());
        assertEquals(Collections.singletonList("MyGameAds.getInstance().onInterstitialAdClosed()"), scripts());
    }

    @Test
    public void rewardedVideoRewardAndCloseReachScript() {
        // A 1 in the second argument makes showGameAds play a rewarded video; the reward reaches
        // the script before the close.
        MyGameAds.loadRemoteData(0, 1, 20, false, false);
        MyGameAds.showGameAds();
        idle();
        assertEquals(Arrays.asList("MyGameAds.getInstance().onRewardedVideoRewarded()",
                "MyGameAds.getInstance().onRewardedVideoClosed()"), scripts());
        assertTrue(MyGameAds.isRewardedVideoAvailable());
    }
}
