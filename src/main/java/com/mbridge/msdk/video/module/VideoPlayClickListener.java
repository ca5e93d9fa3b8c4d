package com.mbridge.msdk.video.module;

import android.view.View;

import com.mbridge.msdk.widget.ViewClickListener;

final class VideoPlayClickListener extends ViewClickListener {
   /**
    * Held so the click can reach the enclosing MBridgeVideoView through its this$0 field.
    */
   final MBridgeVideoView$8 outer;

   VideoPlayClickListener(MBridgeVideoView$8 parent) {
      this.outer = parent;
   }

   // Reports a click on the video as a play click.
   @Override
   protected final void onViewClick(View view) {
      // Passes the fixed event name "video_play_click" to the enclosing video view.
      MBridgeVideoView.access$67800(this.outer.this$0, "video_play_click");
   }
}
