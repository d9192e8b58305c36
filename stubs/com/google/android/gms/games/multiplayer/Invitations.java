// Stand-in for Google Play Games' Invitations service. Invitations come from outside:
// Invitations.receive(invitation) makes one pending and tells the registered listener;
// Invitations.withdraw(id) removes it and tells the listener. Pending invitations (static
// `pending`, by id) are what RealTimeMultiplayer.join can accept. The inbox screen is a plain
// Intent with action "gms.INVITATION_INBOX"; whoever plays that screen answers it, with the
// Invitation as extra "invitation".
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Invitations {

    public static final Map<String, Invitation> pending = new LinkedHashMap<String, Invitation>();
    private static OnInvitationReceivedListener listener;

    /** Outside hook: an invitation arrives. */
    public static void receive(Invitation invitation) {
        pending.put(invitation.getInvitationId(), invitation);
        if (listener != null)
            listener.onInvitationReceived(invitation);
    }

    /** Outside hook: the inviter withdraws the invitation. */
    public static void withdraw(String invitationId) {
        pending.remove(invitationId);
        if (listener != null)
            listener.onInvitationRemoved(invitationId);
    }

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener l) {
        listener = l;
    }

    public void unregisterInvitationListener(GoogleApiClient client) {
        listener = null;
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent("gms.INVITATION_INBOX");
    }
}
