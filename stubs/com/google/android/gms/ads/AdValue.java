/* Stand-in for Mobile Ads' paid value: micros, currency and precision. */
package com.google.android.gms.ads;

public class AdValue {
    private final long _valueMicros;
    private final String _currencyCode;
    private final int _precisionType;

    AdValue(long valueMicros, String currencyCode, int precisionType) {
        _valueMicros = valueMicros;
        _currencyCode = currencyCode;
        _precisionType = precisionType;
    }

    public long getValueMicros() {
        return _valueMicros;
    }

    public String getCurrencyCode() {
        return _currencyCode;
    }

    public int getPrecisionType() {
        return _precisionType;
    }
}
