package cz.alraria.tribehunt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in helpers for GameActivity: resolving a failed Google Play connection and reporting a
 * failed sign-in result.
 */
public class BaseGameUtils {

    /**
     * Starts the failure's resolution (e.g. the sign-in screen) for requestCode and returns true.
     * When there is none, or it cannot be started, shows fallbackErrorMessage and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // fall through to the error dialog
            }
        }
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    /** Shows an error dialog with errorDescription for a failed activity result. */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp,
            int errorDescription) {
        showAlert(activity, activity.getString(errorDescription));
    }

    private static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }
}
