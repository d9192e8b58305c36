/*
 * Starts with a stored unit count and a local achievement flag, and lets the automatic sign-in
 * connect. On connect, the count is pushed as an increment, the mirrored achievement unlocks and
 * the pushed amount is stored as UnitsProducedGoogle. Signing out sets ExplicitSignOut and
 * disconnects. Tapping sign-in with no active network shows a dialog and does not connect. With
 * the network back, sign-in clears the flag, shows the signing-in box and ends on the signed-in
 * menu without pushing the count again.
 */
package cz.alraria.tribehunt.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.google.android.gms.games.achievement.Achievements;

import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Auto sign-in on a later start, sign-out, no-internet dialog, sign-in with the signing-in box. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    @Test
    public void signInAndOut() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // 40 produced units with no UnitsProducedGoogle yet means all 40 are still to be pushed,
        // and the local Achievements[9] flag is expected to unlock achievement_defeat_easy_ai on
        // connect.
        prefs.edit().putBoolean("FirstStart", false).putInt("UnitsProduced", 40).putBoolean("Achievements[9]", true).commit();
        Player p = new Player();
        p.waitSeconds(6);   // auto sign-in: connected at 4 s, the menu's tick at 5 s swaps the buttons
        assertTrue(p.describe(), p.texts().toString().contains("Player @"));
        p.target("singout");
        // The increment is 40 - 0, after which UnitsProducedGoogle holds 40.
        assertEquals(Integer.valueOf(40), Achievements.increments.get("achievement_produce_units_1000"));
        assertTrue(Achievements.unlocked.contains("achievement_defeat_easy_ai"));
        assertEquals(40, prefs.getInt("UnitsProducedGoogle", 0));

        p.tap("singout");
        assertTrue(prefs.getBoolean("ExplicitSignOut", false));
        assertFalse(p.activity.getGoogleClient().isConnected() || p.activity.getGoogleClient().isConnecting());
        assertFalse(p.texts().toString().contains("Player @"));
        p.target("signin");

        // The active network info is kept so it can be restored; setting it to null makes the
        // network check report no connection, as GooglePlayRulesTest shows.
        ConnectivityManager cm = (ConnectivityManager) p.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        p.tap("signin");
        assertTrue(p.describe(), p.texts().toString().contains("No internet connection."));
        assertFalse(p.activity.getGoogleClient().isConnecting());
        // The dialog's OK is taken as the last text on screen, so this tap depends on that button
        // being drawn last.
        p.tap(p.texts().get(p.texts().size() - 1));   // OK
        assertFalse(p.texts().toString().contains("No internet"));

        shadowOf(cm).setActiveNetworkInfo(network);
        p.tap("signin");
        // Reading with default true shows the key was written as false, not removed.
        assertFalse(prefs.getBoolean("ExplicitSignOut", true));
        // After three seconds the signing-in box is up; three more and the connection has finished
        // and the box is gone.
        p.waitSeconds(3);
        assertTrue(p.describe(), p.texts().toString().contains("Signing in ..."));
        p.waitSeconds(3);
        assertFalse(p.texts().toString().contains("Signing in"));
        assertTrue(p.texts().toString().contains("Player @"));
        p.target("singout");
        // Still 40 after reconnecting, since UnitsProducedGoogle already matched UnitsProduced.
        assertEquals(Integer.valueOf(40), Achievements.increments.get("achievement_produce_units_1000"));
    }
}
