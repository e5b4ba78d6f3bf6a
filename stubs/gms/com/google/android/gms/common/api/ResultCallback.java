// Stand-in for com.google.android.gms.common.api.ResultCallback (Google Play services), which
// needs the Google Play services app, absent here.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
