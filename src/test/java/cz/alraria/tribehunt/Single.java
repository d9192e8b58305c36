package cz.alraria.tribehunt;

import android.content.SharedPreferences;

import cz.alraria.tribehunt.start.Player;

/** Shared steps of the single-player job tests: stored state, the way to game setup and into a battle. */
final class Single {
    // game setup arrows and map thumbnails, in screen pixels
    static final int[] RACE_RIGHT = {300, 160}, CP_LEFT = {100, 320}, CP_RIGHT = {300, 320}, AI_LEFT = {100, 240},
            AI_RIGHT = {300, 240}, HILLS = {600, 301};

    /** Stores the given true flags (the tutorial done and the rate dialog answered by default), starts the game and waits for the menu. */
    static Player start(String... flags) {
        SharedPreferences.Editor editor = Screen.prefs().edit().putBoolean("Rate", true);
        for (String flag : flags)
            editor.putBoolean(flag, true);
        editor.commit();
        Player p = new Player();
        p.waitSeconds(3);
        return p;
    }

    static void tap(Player p, int[] at) {
        p.tap(at[0], at[1]);
    }

    /** From the main menu (its first page or the play submenu) to nation selection. */
    static void toNations(Player p) {
        if (p.targets().toString().contains("playbutton"))
            p.tap("playbutton");
        p.tap("singleplayer");
        p.waitSeconds(1);
    }

    static void toSetup(Player p) {
        toNations(p);
        p.tap("selectnation.png");
        p.waitSeconds(1);
    }

    static SinglePlayerGameScene play(Player p) {
        p.tap("play.png");
        p.waitSeconds(1);
        return (SinglePlayerGameScene) SceneManager.getInstance().getCurrentScene();
    }

    static boolean shows(Player p, String part) {
        for (Player.Item text : p.texts())
            if (text.name.contains(part))
                return true;
        return false;
    }
}
