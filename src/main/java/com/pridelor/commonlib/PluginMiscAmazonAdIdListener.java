/*
 * Adjust listener that copies the ad id it receives into the shared instance's _adjustGpsAdid
 * field, the value getAdjustGpsAdid returns.
 */
package com.pridelor.commonlib;

import com.adjust.sdk.OnAmazonAdIdReadListener;

class PluginMiscAmazonAdIdListener implements OnAmazonAdIdReadListener {
    final PluginMisc outer;

    PluginMiscAmazonAdIdListener(final PluginMisc outer) {
        this.outer = outer;
    }

    @Override
    public void onAmazonAdIdRead(String amazonAdid) {
        PluginMisc._instance._adjustGpsAdid = amazonAdid;
    }
}
