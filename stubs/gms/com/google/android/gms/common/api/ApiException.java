// Stand-in for com.google.android.gms.common.api.ApiException (Google Play services), which needs
// the Google Play services app, absent here. A failed call with its Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    protected final Status status;

    public ApiException(Status status) {
        super(String.valueOf(status.getStatusCode()));
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
