// Stand-in for com.google.android.gms.common.api.CommonStatusCodes (Google Play services), which
// needs the Google Play services app, absent here. The status codes the app tests for.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
}
