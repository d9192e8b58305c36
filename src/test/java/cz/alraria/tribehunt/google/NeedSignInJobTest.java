package cz.alraria.tribehunt.google;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick game, invite and invitations ask for sign-in while signed out; the dialog's sign-in signs in. */
@RunWith(RobolectricTestRunner.class)
public class NeedSignInJobTest {
    @Test
    public void needSignInDialog() {
        Player p = new Player();
        p.waitSeconds(3);
        p.tap("playbutton");
        p.tap("multiplayer");
        for (String button : new String[] {"quickgame", "invite.png", "invitations"}) {
            p.tap(button);
            assertTrue(p.texts().toString().contains("need a Google Play sign-in."));
            p.tap(p.text("Not now"));
            assertFalse(p.texts().toString().contains("sign-in"));
        }
        p.tap("invitations");
        p.tap(p.text("Sign in"));
        assertFalse(p.texts().toString().contains("sign-in"));
        assertTrue(p.activity.getGoogleClient().isConnecting());
        p.waitSeconds(6);
        assertTrue(p.activity.getGoogleClient().isConnected());
        p.tap("invitations");   // signed in now: the inbox opens instead of the dialog
        assertEquals("gms.INVITATION_INBOX", org.robolectric.Shadows.shadowOf(p.activity).getNextStartedActivityForResult().intent.getAction());
    }
}
