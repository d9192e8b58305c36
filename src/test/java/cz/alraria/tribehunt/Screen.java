package cz.alraria.tribehunt;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.alraria.tribehunt.start.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

/** What the player sees, in short strings, for the menu job tests. */
final class Screen {
    static final String[] MAIN_MENU = {"playbutton@400,240", "soundoff@60,60", "credits@740,150", "contact@60,150",
            "googleicons@460,60", "achievements@340,60", "exit@740,60", "signin@700,420"};

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The visible touch targets as "image@x,y" (image file name without folder and extension). */
    static List<String> targets(Player p) {
        List<String> out = new ArrayList<String>();
        for (Player.Item item : p.targets())
            out.add(String.format(Locale.ROOT, "%s@%.0f,%.0f",
                    item.name.replaceAll(".*/|\\.png$", ""), item.x, item.y));
        return out;
    }

    static List<String> texts(Player p) {
        List<String> out = new ArrayList<String>();
        for (Player.Item item : p.texts())
            out.add(item.name);
        return out;
    }
}
