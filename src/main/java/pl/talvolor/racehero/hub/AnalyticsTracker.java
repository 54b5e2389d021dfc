/*
 * Platform-neutral analytics calls for screens, events with an optional label and value, and
 * exceptions described by class name, message and a fatal flag.
 */
package pl.talvolor.racehero.hub;

public interface AnalyticsTracker {

    void trackScreen(String screenName);

    void trackEvent(Category category, AnalyticsAction action);

    void trackEventWithValue(Category category, AnalyticsAction action, String label, Long value);

    void trackEventWithLabel(Category category, AnalyticsAction action, String label);

    void trackException(String className, String message, boolean fatal);


}
