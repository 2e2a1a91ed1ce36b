package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's AdRequest (no ad network here): built by its Builder, names no test
 * device, and holds the load error codes.
 */
public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Always false here, unlike the SDK, which checks for a registered test device.
     */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
