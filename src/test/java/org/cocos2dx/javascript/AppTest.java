package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.Ads.IronSourceAds;
import org.cocos2dx.javascript.Ads.MyGameAds;
import org.cocos2dx.javascript.IAP.InAppPurchase;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Starts the app before each test, from the static state of a new process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        // New singletons each test, so listeners and connection state from an earlier test are not
        // reused.
        IronSourceAds.instance = new IronSourceAds();
        InAppPurchase.instance = new InAppPurchase();
        controller = Launcher.start();
        activity = controller.get();
        // Every test starts with ads not removed and settings 0, 0, 20, false, false; tests that
        // need others load them again.
        MyGameAds.setRemovedAds(false);
        MyGameAds.loadRemoteData(0, 0, 20, false, false);
        idle();
    }

    protected static void idle() {
        // Runs every task posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts that Java asked the engine to run, in order. */
    protected static List<String> scripts() {
        return Launcher.logged(Cocos2dxJavascriptJavaBridge.TAG);
    }
}
