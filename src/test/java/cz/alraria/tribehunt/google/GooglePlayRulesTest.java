package cz.alraria.tribehunt.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.android.gms.games.achievement.Achievements;

import cz.alraria.tribehunt.GameActivity;
import cz.alraria.tribehunt.SceneManager;
import cz.alraria.tribehunt.multiplayer.MultiplayerUtil;
import cz.alraria.tribehunt.start.Player;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules that sign-in and the ads and analytics rest on: onConnected's increments and mirrors, the menu timer's sign-in box and swap, the score scene's online part, the network check. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayRulesTest {
    private static final String GOLD = "achievement_produce_gold_100000", KILLED = "achievement_killed_units_1000";

    @Test
    public void countersMirrorsAndMenuTimer() {
        System.setProperty("gms.connect.ms", "9500");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("FirstStart", false).putInt("GoldProduced", 2500)
                .putInt("UnitsKilled", 7).putInt("UnitsKilledGoogle", 2).commit();
        Player p = new Player();
        p.waitSeconds(5.5);   // the menu's first tick while connecting: the box
        assertTrue(p.describe(), p.texts().toString().contains("Signing in ... @"));
        p.waitSeconds(3);     // the next tick cycles the dots
        assertTrue(p.texts().toString().contains("Signing in . @"));
        p.target("signin");
        p.waitSeconds(3);     // connected at 9.5 s; the tick at 11 s drops the box, shows the name and swaps
        assertFalse(p.texts().toString().contains("Signing in"));
        assertTrue(p.texts().toString().contains("Player @"));
        p.target("singout");

        // gold in whole 1000s, the mirror by as much; kills by the difference; nothing else new
        assertEquals(Integer.valueOf(2), Achievements.increments.get(GOLD));
        assertEquals(Integer.valueOf(2), Achievements.increments.get("achievement_produce_gold_1000000"));
        assertEquals(Integer.valueOf(5), Achievements.increments.get(KILLED));
        assertEquals(5, Achievements.increments.size());
        assertEquals(2000, prefs.getInt("GoldProducedGoogle", 0));
        assertEquals(7, prefs.getInt("UnitsKilledGoogle", 0));
        assertTrue(Achievements.unlocked.isEmpty());

        p.activity.onConnected(null);   // 500 left over: no increment
        assertEquals(Integer.valueOf(2), Achievements.increments.get(GOLD));
        assertEquals(Integer.valueOf(5), Achievements.increments.get(KILLED));
        prefs.edit().putInt("GoldProduced", 3700).putBoolean("Achievements[14]", true).commit();
        p.activity.onConnected(null);
        assertEquals(Integer.valueOf(3), Achievements.increments.get(GOLD));
        assertEquals(3000, prefs.getInt("GoldProducedGoogle", 0));
        assertEquals(Arrays.asList("achievement_make_contact"), Arrays.asList(Achievements.unlocked.toArray()));

        p.activity.getGoogleClient().disconnect();   // the connection drops: the next tick swaps back
        p.waitSeconds(3);
        assertFalse(p.texts().toString().contains("Player @"));
        p.target("signin");
        // the score scene while signed out: Elo and progressive events; counters kept, mirrors not advanced
        MultiplayerUtil.getInstance().matchmaking = true;
        SceneManager.getInstance().loadGameScoreScene(0, 0, 0, 65, 3, 4, 1, 1, 0, 2500, 0, 1, 8, 2, 0);
        assertEquals("[{category=EloRating, action=1505}, {category=Progressive, action=000}]",
                p.activity.getTracker(GameActivity.TrackerName.APP_TRACKER).sent.toString());
        assertEquals(6200, prefs.getInt("GoldProduced", 0));
        assertEquals(3000, prefs.getInt("GoldProducedGoogle", 0));
        assertEquals(1, prefs.getInt("ProgressiveDefeated", 0));
        assertEquals(Integer.valueOf(3), Achievements.increments.get(GOLD));
    }

    @Test
    public void networkStatus() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(GameActivity.isNetworkStatusAvailable(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(GameActivity.isNetworkStatusAvailable(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(GameActivity.isNetworkStatusAvailable(context));
    }
}
