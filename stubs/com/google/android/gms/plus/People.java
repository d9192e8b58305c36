// Stand-in for Google+ People service: the signed-in player's profile, or null while the client
// is not connected. The display name is the system property "gms.player.name" (default "Player").
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class People {

    public Person getCurrentPerson(GoogleApiClient client) {
        return client.isConnected() ? new Person(System.getProperty("gms.player.name", "Player")) : null;
    }
}
