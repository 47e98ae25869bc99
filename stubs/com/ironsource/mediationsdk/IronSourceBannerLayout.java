// Stand-in for the IronSource ads SDK (not served here; ad services are not rebuilt): an ad network
// that always has an ad and answers every callback later on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/** A plain solid bar of banner height, hidden until an ad is loaded into it. */
public class IronSourceBannerLayout extends FrameLayout {
    BannerListener listener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setBackgroundColor(Color.rgb(255, 152, 0));
        setMinimumHeight(Math.round(size.heightDp * activity.getResources().getDisplayMetrics().density));
        setVisibility(View.INVISIBLE);
    }

    public void setBannerListener(BannerListener listener) { this.listener = listener; }
}
