package cz.alraria.tribehunt.start;

import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts GameActivity and reads commands from standard input, one a line: tap X Y, drag X1 Y1 X2 Y2
 * (screen pixels, y down), back, menu, pause, resume, wait SECONDS, quit. After each command it
 * prints the scene type, the visible texts and the visible touch targets.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {
    @Test
    public void play() throws Exception {
        Player player = new Player();
        System.out.print(player.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("quit"))
                break;
            switch (w[0]) {
                case "tap": player.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "drag": player.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]),
                        Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                case "back": player.key(KeyEvent.KEYCODE_BACK); break;
                case "menu": player.key(KeyEvent.KEYCODE_MENU); break;
                case "pause": player.pause(); break;
                case "resume": player.resume(); break;
                case "wait": player.waitSeconds(Double.parseDouble(w[1])); break;
                case "": continue;
                default: System.out.println("unknown command: " + line); continue;
            }
            System.out.println("> " + line.trim());
            System.out.print(player.describe());
        }
        System.out.println("bye");
    }
}
