// Stand-in for Google Analytics v4's GoogleAnalytics, under the obfuscated names the launcher calls (a = getInstance/newTracker/reportActivityStart, b = reportActivityStop, c = getLogger); nothing leaves the device.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private static final Logger logger = new Logger();

    /** Set when activities are reported automatically; the launcher then skips its own reports. */
    public boolean d;

    private GoogleAnalytics() {
    }

    /** getInstance */
    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** getLogger */
    public static Logger c() {
        return logger;
    }

    /** newTracker from an XML configuration resource */
    public Tracker a(int configResId) {
        return new Tracker();
    }

    /** reportActivityStart */
    public void a(Activity activity) {
    }

    /** reportActivityStop */
    public void b() {
    }

    public static final class Logger {

        /** setLogLevel */
        public void a(int level) {
        }
    }
}
