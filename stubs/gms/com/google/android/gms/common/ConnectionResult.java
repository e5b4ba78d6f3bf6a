// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services), which needs
// the Google Play services app, absent here. Carries the error code of a failed connection.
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
