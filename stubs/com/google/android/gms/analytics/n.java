// Stand-in for Google Analytics v4's HitBuilders.ExceptionBuilder (a = setDescription / setFatal / build).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class n {

    private final Map<String, String> hit = new HashMap<String, String>();

    public n() {
        hit.put("&t", "exception");
    }

    /** setDescription */
    public n a(String description) {
        hit.put("&exd", description);
        return this;
    }

    /** setFatal */
    public n a(boolean fatal) {
        hit.put("&exf", fatal ? "1" : "0");
        return this;
    }

    /** build */
    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
