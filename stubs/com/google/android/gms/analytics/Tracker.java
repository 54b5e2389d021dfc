// Stand-in for Google Analytics v4's Tracker (a = set / send / advertising-id flag): it keeps every hit it is sent, in memory, for tests to read.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** enableAdvertisingIdCollection */
    public boolean a;

    private final Map<String, String> params = new HashMap<String, String>();

    /** The hits sent so far, each with the parameters set on the tracker at the time. */
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /** set: a parameter sent with every later hit */
    public synchronized void a(String key, String value) {
        params.put(key, value);
    }

    /** send */
    public synchronized void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(params);
        sent.putAll(hit);
        hits.add(sent);
    }
}
