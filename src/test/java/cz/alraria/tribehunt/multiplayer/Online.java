package cz.alraria.tribehunt.multiplayer;

import android.preference.PreferenceManager;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import cz.alraria.tribehunt.start.Player;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test helper: a signed-in player in the multiplayer menu, and the opponent's side of the room service. */
class Online {
    static Player signedIn() {
        System.setProperty("gms.connect.ms", "100");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("FirstStart", false).commit();
        RealTimeMultiplayer.sent.clear();
        Player p = new Player();
        p.waitSeconds(3);
        p.tap("playbutton");
        p.tap("multiplayer");
        return p;
    }

    /** The opponent sends these bytes. */
    static void send(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) bytes[i];
        RealTimeMultiplayer.opponentSends(b);
    }

    /** The last message the local player sent with this packet id, or null. */
    static byte[] last(int id) {
        List<RealTimeMultiplayer.Sent> s = RealTimeMultiplayer.sent;
        for (int i = s.size() - 1; i >= 0; i--)
            if (s.get(i).data[0] == id)
                return s.get(i).data;
        return null;
    }

    /** The opponent echoes the last ping request (id req) as a ping response (id resp). */
    static void answerPing(int req, int resp) {
        byte[] b = last(req).clone();
        b[0] = (byte) resp;
        RealTimeMultiplayer.opponentSends(b);
    }

    /** Quick game from the multiplayer menu to the room, pinged and synced with the opponent's number. */
    static void quickGameRoom(Player p, int opponentNumber) {
        p.tap("quickgame");
        p.waitSeconds(3.5);
        p.waitSeconds(1);
        answerPing(2, 1);
        p.waitSeconds(2);
        send(3, opponentNumber);
        p.waitSeconds(0.2);
    }

    /** Taps at camera coordinates (y up) of an unscrolled screen. */
    static void tapAt(Player p, float x, float y) {
        p.tap(x, 480 - y);
    }

    static String texts(Player p) {
        return p.texts().toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            return (T) find(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            find(o, name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field find(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        throw new AssertionError("no field " + name);
    }
}
