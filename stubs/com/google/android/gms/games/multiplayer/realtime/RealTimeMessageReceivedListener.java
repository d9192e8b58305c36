// Stand-in for Google Play Games' RealTimeMessageReceivedListener: gets the messages sent to the
// local player in a room.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
