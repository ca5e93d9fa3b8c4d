/* Stand-in for the MBridge video view's inner class that holds its enclosing view. */
package com.mbridge.msdk.video.module;

class MBridgeVideoView$8 {
    MBridgeVideoView this$0;
}
