// Stand-in for Google Play services' ConnectionResult: a failed connection (its error code is
// taken, not kept) and, optionally, a resolution: a plain Intent for the screen (e.g. sign-in) that can fix it,
// started for a result on the given activity.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {

    private final Intent resolution;

    /** resolution may be null: then the failure has no resolution. */
    public ConnectionResult(int errorCode, Intent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /** Starts the resolution screen; fails as SendIntentException when it cannot be started. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        try {
            activity.startActivityForResult(resolution, requestCode);
        } catch (ActivityNotFoundException e) {
            throw new IntentSender.SendIntentException(e);
        }
    }
}
