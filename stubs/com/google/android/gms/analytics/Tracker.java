// Stand-in for Google Analytics v4's Tracker: it keeps every hit it is sent, in memory, for tests to read.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> params = new HashMap<String, String>();

    /** The hits sent so far, each with the parameters set on the tracker at the time. */
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /**
     * Ignored here; in Google Analytics this adds the advertising ID to later hits.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /** The screen name is sent with every later hit. */
    public synchronized void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(params);
        sent.putAll(hit);
        hits.add(sent);
    }
}
