package pl.talvolor.racehero.hub;

/**
 * Analytics sink. Category and AnalyticsAction constants are reported by their enum names.
 */
public interface AnalyticsTracker {

    void trackScreen(String screenName);

    void trackEvent(Category category, AnalyticsAction action);

    void trackEventWithValue(Category category, AnalyticsAction action, String scenario, Long currentColor);

    void trackEventWithLabel(Category category, AnalyticsAction action, String details);

    void trackException(String className, String message, boolean fatal);


}
