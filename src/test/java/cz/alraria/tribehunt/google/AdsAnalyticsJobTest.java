/*
 * Drives one session through the menu, single-player setup and battle, back to the menu, then an
 * invited multiplayer room and battle. In each scene it checks the AdView banner's visibility:
 * hidden in the menu and the room, shown in nation selection and both battles, with one ad request
 * at start. The app tracker's sent list records hits in order, so index 0 is the game-setup event
 * and index 1 the custom-room event.
 */
package cz.alraria.tribehunt.google;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import cz.alraria.tribehunt.GameActivity;
import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner per scene (menu, nation selection, battle, room, multiplayer battle); the setup and custom room events. */
@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsJobTest {
    @Test
    public void bannerAndEvents() {
        // The tutorial flag and the cleared first-start flag are written before the Player is
        // built, so the activity reads them at launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Tutorial", true).putBoolean("FirstStart", false).commit();
        Player p = new Player();
        // The banner is found by position, as child 1 of the view group holding the game surface;
        // a change in that layout's child order breaks this lookup.
        AdView ad = (AdView) ((ViewGroup) p.surface().getParent()).getChildAt(1);
        assertEquals("ca-app-pub-0000000000000000/0000000000", ad.adUnitId);
        assertEquals(1, ad.requests.size());
        p.waitSeconds(3);
        assertEquals(View.INVISIBLE, ad.getVisibility());
        p.tap("playbutton");
        p.tap("singleplayer");
        p.waitSeconds(1);
        assertEquals(View.VISIBLE, ad.getVisibility());   // nation selection
        p.tap("play");
        p.waitSeconds(1);
        p.tap("play");
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_SINGLEPLAYER_GAME, p.sceneType());
        assertEquals(View.VISIBLE, ad.getVisibility());
        Map<String, String> hit = p.activity.getTracker(GameActivity.TrackerName.APP_TRACKER).sent.get(0);
        assertEquals("GameSetupScene", hit.get("category"));
        assertEquals("0 0 3 4 1", hit.get("action"));
        p.tap("pause");
        p.tap("menu");
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());
        assertEquals(View.INVISIBLE, ad.getVisibility());

        p.tap("multiplayer");
        p.tap("invite.png");
        Intent picked = new Intent().putStringArrayListExtra("players", new ArrayList<String>(Arrays.asList("p_opponent")));
        // Answers the invite screen that the tap started with RESULT_OK and one picked player id
        // under "players".
        shadowOf(p.activity).receiveResult(shadowOf(p.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        p.waitSeconds(4.5);   // the room connects at 3 s; the room scene pings every second
        assertEquals(SceneType.SCENE_MULTIPLAYER_ROOM, p.sceneType());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        // The last sent message is the room's ping request; clone copies it so the change below
        // leaves the recorded message as it was.
        byte[] ping = RealTimeMultiplayer.sent.get(RealTimeMultiplayer.sent.size() - 1).data.clone();
        ping[0] = 1;   // the opponent answers the room's ping request
        RealTimeMultiplayer.opponentSends(ping);
        p.waitSeconds(0.5);
        p.tap("play");   // ready, then the opponent is ready too: the countdown starts the battle
        // Id 0 is the ready message; the four time bytes 0, 5, 0, 0 decode to 0 * 127 + 5 whole
        // seconds and 0 hundredths, so 5.0 s.
        RealTimeMultiplayer.opponentSends(new byte[] {0, 0, 5, 0, 0});
        // Eight seconds cover the countdown and the switch to the multiplayer battle, after which
        // the tracker's second hit is the custom-room event.
        p.waitSeconds(8);
        hit = p.activity.getTracker(GameActivity.TrackerName.APP_TRACKER).sent.get(1);
        assertEquals("CustomRoom", hit.get("category"));
        assertEquals("0 0 4 0", hit.get("action"));
        assertEquals(SceneType.SCENE_MULTIPLAYER_GAME, p.sceneType());
        assertEquals(View.VISIBLE, ad.getVisibility());
    }
}
