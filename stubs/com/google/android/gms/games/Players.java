// Stand-in for Google Play Games' Players service: the signed-in (local) player's id, taken from
// the Java system property "gms.player.id" (default "p_local").
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

    public String getCurrentPlayerId(GoogleApiClient client) {
        return System.getProperty("gms.player.id", "p_local");
    }
}
