// Stand-in for Google Play services (common): ConnectionResult, the reason a GoogleApiClient
// connection failed. The stand-in client never fails, so no caller receives one here.
package com.google.android.gms.common;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
