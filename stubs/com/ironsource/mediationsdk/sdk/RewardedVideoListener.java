// Stand-in for the IronSource ads SDK (not served here; ad services are not rebuilt): an ad network
// that always has an ad and answers every callback later on the main thread.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener {
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdClosed();
    void onRewardedVideoAvailabilityChanged(boolean available);
    void onRewardedVideoAdStarted();
    void onRewardedVideoAdEnded();
    void onRewardedVideoAdRewarded(Placement placement);
    void onRewardedVideoAdShowFailed(IronSourceError error);
    void onRewardedVideoAdClicked(Placement placement);
}
