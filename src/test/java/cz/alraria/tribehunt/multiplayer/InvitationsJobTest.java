/*
 * Feeds invitations through Invitations.receive and withdraw and checks the in-game invitation
 * dialog. Declining empties the pending map, a withdrawn invitation closes the dialog, and an
 * accepted invitation is abandoned if the other side leaves before the room connects. Accepting
 * again reaches the room scene. An invitation picked from the inbox activity then joins its room
 * with host false, and setup messages from the creator update the shown races, control points and
 * map. signedIn, texts, answerPing and send come from the static Online import.
 */
package cz.alraria.tribehunt.multiplayer;

import static cz.alraria.tribehunt.multiplayer.Online.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The invitation dialog (decline, withdrawn, accept) and the inbox joining the invited room as its joiner. */
@RunWith(RobolectricTestRunner.class)
public class InvitationsJobTest {
    /**
     * The inviter gets participant id "part_" plus the name, so "X" becomes "part_X"; the dialog
     * shows the name itself.
     */
    static Invitation from(String id, String name) {
        return new Invitation(id, new Participant("part_" + name, name));
    }

    @Test
    public void invitations() {
        Player p = signedIn();
        Invitations.receive(from("inv1", "Ann"));
        // A tenth of a second lets the scene update pick up the received invitation before the
        // dialog texts are read.
        p.waitSeconds(0.1);
        assertTrue(texts(p), texts(p).contains("Ann|invites you to a match."));
        p.tap(p.text("Decline"));
        assertTrue(Invitations.pending.isEmpty());
        assertFalse(texts(p).contains("invites you"));

        Invitations.receive(from("inv2", "Bob"));
        p.waitSeconds(0.1);
        assertTrue(texts(p).contains("Bob|invites you"));
        Invitations.withdraw("inv2");
        p.waitSeconds(0.1);
        assertFalse(texts(p).contains("invites you"));

        Invitations.receive(from("inv5", "Eve"));
        p.waitSeconds(0.1);
        p.tap(p.text("Accept"));
        p.waitSeconds(0.5);
        RealTimeMultiplayer.opponentLeaves(); // before the room connects: it is left
        p.waitSeconds(3.5);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());
        // A null room shows that accepting was undone when the other side left early.
        assertNull(RealTimeMultiplayer.room);

        Invitations.receive(from("inv3", "Cid"));
        p.waitSeconds(0.1);
        p.tap(p.text("Accept"));
        p.waitSeconds(3.5);
        assertEquals(SceneType.SCENE_MULTIPLAYER_ROOM, p.sceneType());
        String t = texts(p);
        // The inviter sits on the left at x 100 and this player on the right at x 700, matching
        // InviteJobTest, where the creator is also on the left.
        assertTrue(t, t.contains("Cid @ 100,430") && t.contains("Player @ 700,430"));
        p.waitSeconds(1);
        answerPing(2, 1); // the room's buttons work once a ping is known
        p.tap("menu.png"); // leave this room
        p.tap(p.text("Leave"));
        p.waitSeconds(0.5);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());

        // Placed straight into pending so the inbox has it without going through the dialog.
        Invitations.pending.put("inv4", from("inv4", "Dee")); // waiting in the inbox
        p.tap("invitations");
        Intent inbox = shadowOf(p.activity).getNextStartedActivityForResult().intent;
        assertEquals("gms.INVITATION_INBOX", inbox.getAction());
        // The inbox result carries the chosen invitation under the "invitation" extra.
        shadowOf(p.activity).receiveResult(inbox, Activity.RESULT_OK, new Intent().putExtra("invitation", from("inv4", "Dee")));
        p.waitSeconds(3.5);
        assertEquals(SceneType.SCENE_MULTIPLAYER_ROOM, p.sceneType());
        // Joining from an invitation leaves this side as the non-host.
        assertFalse(MultiplayerUtil.getInstance().host);
        // Own race arrows sit at x 450 (within 1), on the right half where the joiner is drawn.
        assertEquals(450, p.target("arrowleft").x, 1); // own race arrows on the right
        send(4, 0); // the creator's race, control points twice up (wrapping) and map
        send(4, 11);
        send(4, 11);
        send(4, 21);
        t = texts(p);
        // The creator's one race step shows ORCS on the left while this side's race stays
        // PREHISTORIC; after two control-point steps the count reads 2 because it wraps, and the
        // map step gives DESERT.
        assertTrue(t, t.contains("ORCS @ 250,300") && t.contains("PREHISTORIC @ 550,300"));
        assertTrue(t, t.contains(", 2 @ 400,220") && t.contains("DESERT @ 400,140"));
    }
}
