// Stand-in for the IronSource ads SDK (not served here; ad services are not rebuilt): an ad network
// that always has an ad and answers every callback later on the main thread.
package com.ironsource.adapters.supersonicads;

import android.util.Log;

public class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() { return configObj; }

    /**
     * Only logs; nothing is kept.
     */
    public void setClientSideCallbacks(boolean clientSideCallbacks) { Log.d("SupersonicConfig", "setClientSideCallbacks " + clientSideCallbacks); }
}
