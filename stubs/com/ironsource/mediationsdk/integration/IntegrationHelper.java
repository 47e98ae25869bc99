// Stand-in for the IronSource ads SDK (not served here; ad services are not rebuilt): an ad network
// that always has an ad and answers every callback later on the main thread.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    /**
     * Logs; checks nothing.
     */
    public static void validateIntegration(Activity activity) { Log.d("IntegrationHelper", "validateIntegration"); }
}
