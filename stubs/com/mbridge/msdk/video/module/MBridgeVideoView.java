/* Stand-in for MBridge's video view: the accessor that VideoPlayClickListener calls logs the event. */
package com.mbridge.msdk.video.module;

import android.util.Log;

public class MBridgeVideoView {
    static void access$67800(MBridgeVideoView view, String event) {
        Log.d("MBridge", "video view event: " + event);
    }
}
