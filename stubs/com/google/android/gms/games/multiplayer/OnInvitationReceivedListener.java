// Stand-in for Google Play Games' OnInvitationReceivedListener: told when an invitation arrives
// or is withdrawn (see Invitations for the outside hooks).
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
