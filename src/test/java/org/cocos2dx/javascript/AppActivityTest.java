/*
 * Checks the activity's start-up and the NativeUtils calls into Android on the app that AppTest
 * has started. Start-up is read from the log: the IronSource init lines, the billing product line
 * and the order of lifecycle calls passed to the ad SDK. Store links, connectivity and orientation
 * are read from Robolectric shadows of the activity and system services.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Toast;

import org.cocos2dx.javascript.Ads.MyGameAds;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AppActivityTest extends AppTest {

    /**
     * Each call takes the next intent from the shadow's queue of started activities, so calls must
     * follow the order of startActivity.
     */
    private Uri nextStartedPage() {
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void startShowsBannerLayoutAndStartsAdsAndBilling() {
        assertSame(activity, AppActivity.getInstance());
        assertTrue(activity.getBannerParentLayout().isShown());
        // containsAll ignores the order of these lines and any other lines logged under the tag.
        assertTrue(Launcher.logged("IronSource").containsAll(Arrays.asList(
                "setUserId userId", "init REWARDED_VIDEO", "init INTERSTITIAL", "init BANNER")));
        assertTrue(MyGameAds.isInterstitialReady() && MyGameAds.isRewardedVideoAvailable());
        // The price is empty because the details that querySkuDetailsAsync returns in these tests
        // carry no price.
        assertTrue(Launcher.logged("InAppPurchase").contains("sku: classic.retro.remove_ads, type: inapp, price: "));

        // Setup already resumed once; pause then resume adds onPause and onResume, giving three
        // lines that start with "on", in order.
        controller.pause().resume();
        assertEquals(Arrays.asList("onResume", "onPause", "onResume"),
                Launcher.logged("IronSource").stream().filter(m -> m.startsWith("on")).toList());
    }

    @Test
    public void packageAndVersionComeFromManifest() {
        assertEquals("ninja.turtles.hero", NativeUtils.getPackageName());
        assertEquals("1.0", NativeUtils.getVersionName());
        assertEquals(1, NativeUtils.getVersionCode());
    }

    @Test
    public void toastShowsMessage() {
        NativeUtils.showToast("Saved!");
        idle();
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void storePagesOpenInStoreAppOrElseOnWeb() {
        NativeUtils.rateApp();
        assertEquals(Uri.parse("market://details?id=ninja.turtles.hero"), nextStartedPage());
        NativeUtils.openGame("com.other.game");
        assertEquals(Uri.parse("market://details?id=com.other.game"), nextStartedPage());

        // no store app: only a browser takes the page
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.other.game");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        NativeUtils.openGame("com.other.game");
        assertEquals(web, nextStartedPage());
    }

    @Test
    public void connectivityIsFalseOnlyWithoutActiveNetwork() {
        assertTrue(NativeUtils.hasInternetConnection());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check turns false; the default network made the first assert
        // true.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NativeUtils.hasInternetConnection());
    }

    @Test
    public void orientationIsRequestedOfActivity() {
        NativeUtils.changeOrientationLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        NativeUtils.changeOrientationPortrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
