// Stand-in for Google+ Person: a profile with a display name.
package com.google.android.gms.plus.model.people;

public final class Person {

    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
