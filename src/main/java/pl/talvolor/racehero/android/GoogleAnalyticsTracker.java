package pl.talvolor.racehero.android;

import com.google.android.gms.analytics.Tracker;

import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.AnalyticsTracker;
import pl.talvolor.racehero.hub.Category;

/**
 * Sends game analytics to the app tracker, using enum names as the category and action strings.
 */
public final class GoogleAnalyticsTracker implements AnalyticsTracker {

    private Tracker tracker = null;

    GoogleAnalyticsTracker(AndroidLauncher activity) {
        tracker = activity.getTracker(TrackerId.APP_TRACKER);
    }

	/**
	 * "&cd" is the Measurement Protocol screen name parameter.
	 */
	@Override
	public final void trackScreen(String screenName) {
        // Set screen name.
        tracker.a("&cd", screenName);

        // Send a screen view.
        tracker.a(new com.google.android.gms.analytics.l().a());
    }

    @Override
    public final void trackEventWithValue(Category category, AnalyticsAction action, String label, Long value) {
        com.google.android.gms.analytics.m builder = new com.google.android.gms.analytics.m()
                .a(category.name())
                .b(action.name())
                .c(label);
        // "&ev" is the event value parameter. value is unboxed here, so it must not be null.
        builder.a("&ev", Long.toString(value));
        tracker.a(builder.a());
    }

    @Override
    public final void trackEventWithLabel(Category category, AnalyticsAction action, String label) {
        tracker.a(
                new com.google.android.gms.analytics.m()
                .a(category.name())
                .b(action.name())
                .c(label)
                .a());
    }

    @Override
    public final void trackEvent(Category category, AnalyticsAction action) {
        tracker.a(
                new com.google.android.gms.analytics.m()
                .a(category.name())
                .b(action.name())
                .a());
    }

    @Override
    public final void trackException(String className, String message, boolean fatal) {
        // Truncated to 100 characters. A 3-character class name plus a 120-character message gives
        // 126 characters, of which the first 100 are sent.
        String description = className + " : " + message;
        tracker.a(
                new com.google.android.gms.analytics.n()
                .a(description.length() > 100 ? description.substring(0, 100) : description)
                .a(fatal)
                .a());
    }
}
