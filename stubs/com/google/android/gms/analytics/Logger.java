// Stand-in for Google Analytics v4's Logger: the log level is not kept, nothing is logged.
package com.google.android.gms.analytics;

public class Logger {

    public void setLogLevel(int level) {
    }
}
