/*
 * Hosts the game's Android side. onCreate stores this activity in a static field that getInstance
 * returns. It then lays a full-screen RelativeLayout over the engine's view for banners, and
 * starts the ad SDK and billing. Pause and resume are passed on to MyGameAds, and openGame sends
 * the user to a store page.
 */
package org.cocos2dx.javascript;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.javascript.Ads.MyGameAds;
import org.cocos2dx.javascript.IAP.InAppPurchase;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    private static AppActivity instance;

    private RelativeLayout bannerParentLayout;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate, so getInstance gives null until then; it is never
        // cleared, and a later activity replaces it.
        instance = this;

        // full-screen layout over the game view that holds the banners
        bannerParentLayout = new RelativeLayout(this);
        // Added after the engine's content so it lies on top; its MATCH_PARENT size lets banners
        // be placed anywhere in the window.
        addContentView(bannerParentLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        MyGameAds.initSDK(this);
        InAppPurchase.getInstance().init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyGameAds.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyGameAds.onResume(this);
    }

    public RelativeLayout getBannerParentLayout() {
        return bannerParentLayout;
    }

    public void rateApp() {
        openGame(getPackageName());
    }

    /** Opens the store page of the app with this id, in the web store when no store app takes it. */
    public void openGame(String id) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles market: links; if nothing takes the https page either,
            // this second startActivity throws out of openGame.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
