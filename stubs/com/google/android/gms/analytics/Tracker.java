// Stand-in for Google Analytics' Tracker: nothing leaves the device; every hit map passed to
// send() is kept, in order, in `sent`.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    public void send(Map<String, String> hit) {
        sent.add(hit);
    }
}
