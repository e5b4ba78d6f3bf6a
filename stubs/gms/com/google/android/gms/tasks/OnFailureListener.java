// Stand-in for com.google.android.gms.tasks.OnFailureListener (Google Play services), which needs
// the Google Play services app, absent here.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
