// Stand-in for Google Play Games' RealTimeMessage: the bytes one participant sent.
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {

    private final byte[] data;

    public RealTimeMessage(byte[] data) {
        this.data = data;
    }

    public byte[] getMessageData() {
        return data;
    }
}
