// Stand-in for Google Analytics v4's GoogleAnalytics: it hands out trackers and ignores activity reports; nothing leaves the device.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    /** Set when activities are reported automatically; the launcher then skips its own reports. */
    public boolean autoActivityReports;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /** A tracker configured from an XML resource */
    public Tracker newTracker(int configResId) {
        // The resource is not read here, so every tracker starts bare, unlike Google Analytics,
        // which loads its settings.
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
