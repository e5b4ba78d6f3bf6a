// Stand-in for com.google.android.gms.common.api.Api (Google Play services), which needs the
// Google Play services app, absent here. Names an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public class Api {
}
