/*
 * Queues connection failures with GoogleApiClient.failNextConnect and checks how the activity
 * reacts. A failure carrying a resolution intent starts that intent for result with request code
 * 9001. A second failure while that resolution is pending starts nothing and shows no dialog. A
 * cancelled resolution brings up the sign-in failed dialog, and a failure with no resolution shows
 * the error dialog at once. Each failure is queued before the Player or the sign-in tap makes the
 * connect attempt it targets.
 */
package cz.alraria.tribehunt.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A failed connection is resolved once; a failed resolution, or none, shows the error dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignInFailureJobTest {
    @Test
    public void failedSignIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("FirstStart", false).commit();
        // The intent is kept so assertSame can show that the activity starts this very object from
        // the ConnectionResult.
        Intent signInScreen = new Intent("gms.SIGN_IN");
        // Queued before the Player exists because the automatic sign-in at launch is the connect
        // that fails here.
        GoogleApiClient.failNextConnect(new ConnectionResult(4, signInScreen));
        Player p = new Player();
        p.waitSeconds(5);   // the automatic sign-in fails: its resolution starts
        ShadowActivity.IntentForResult started = shadowOf(p.activity).getNextStartedActivityForResult();
        assertSame(signInScreen, started.intent);
        assertEquals(9001, started.requestCode);

        GoogleApiClient.failNextConnect(new ConnectionResult(4, new Intent("gms.SIGN_IN")));
        p.tap("signin");
        p.waitSeconds(5);   // fails again while the resolution runs: ignored
        assertNull(shadowOf(p.activity).getNextStartedActivityForResult());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Cancelling the first resolution ends it and brings up the failure dialog; dismissing it
        // means the later isShowing check can only pass for a new dialog.
        shadowOf(p.activity).receiveResult(signInScreen, Activity.RESULT_CANCELED, null);
        assertEquals("Sign-in failed. Please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A ConnectionResult with a null intent has nothing to resolve, so no activity is started
        // for this failure.
        GoogleApiClient.failNextConnect(new ConnectionResult(8, null));
        p.tap("signin");
        p.waitSeconds(5);   // no resolution: the error dialog at once
        assertNull(shadowOf(p.activity).getNextStartedActivityForResult());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The client stays disconnected and the sign-in button is still the one offered.
        assertFalse(p.activity.getGoogleClient().isConnected());
        p.target("signin");
    }
}
