/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): a plain Activity
 * whose runOnGLThread queues the runnable for the "GL thread", here the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler _glHandler = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        _glHandler.post(runnable);
    }
}
