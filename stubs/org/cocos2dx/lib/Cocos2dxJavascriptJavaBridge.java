// Stand-in for the Cocos2d-x JavaScript bridge (the engine is not rebuilt here): there is no
// script engine, so each script that Java asks it to run is logged under this class's tag.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String script) {
        Log.d(TAG, script);
        return 0;
    }
}
