/* Stand-in for Adjust's listener of the same name. */
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
