// Stand-in for Google Play Games' Achievements service: nothing leaves the device. Unlocked ids
// are kept in `unlocked` and the steps sent per incremental id are summed in `increments`
// (static, so tests read Achievements.unlocked / Achievements.increments). The achievements
// screen is a plain Intent with action "gms.ACHIEVEMENTS"; whoever plays that screen answers it.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Achievements {

    public static final Set<String> unlocked = new LinkedHashSet<String>();
    public static final Map<String, Integer> increments = new LinkedHashMap<String, Integer>();

    public void unlock(GoogleApiClient client, String id) {
        unlocked.add(id);
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        Integer old = increments.get(id);
        increments.put(id, (old == null ? 0 : old) + numSteps);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("gms.ACHIEVEMENTS");
    }
}
