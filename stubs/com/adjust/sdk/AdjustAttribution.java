/* Stand-in for Adjust's attribution: where the install came from. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;

    @Override
    public String toString() {
        return "tracker " + trackerName + " network " + network + " campaign " + campaign;
    }
}
