/*
 * Implements AnalyticsTracker over one Google Analytics Tracker, taken from the launcher's
 * APP_TRACKER cache at construction. Events send each enum constant's name() as category and
 * action, so Category.APPLICATION with AnalyticsAction.START arrives as "APPLICATION" and "START".
 */
package pl.talvolor.racehero.android;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.AnalyticsTracker;
import pl.talvolor.racehero.hub.Category;

public final class GoogleAnalyticsTracker implements AnalyticsTracker {

    private Tracker tracker = null;

    GoogleAnalyticsTracker(AndroidLauncher activity) {
        tracker = activity.getTracker(TrackerId.APP_TRACKER);
    }

	/**
	 * The screen name is set on the tracker before the hit, so this hit and later hits from the
	 * same tracker carry it.
	 */
	@Override
	public final void trackScreen(String screenName) {
        // Set screen name.
        tracker.setScreenName(screenName);

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public final void trackEventWithValue(Category category, AnalyticsAction action, String label, Long value) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category.name())
                .setAction(action.name())
                .setLabel(label);
        // value is unboxed here, so it must not be null.
        builder.setValue(value);
        tracker.send(builder.build());
    }

    @Override
    public final void trackEventWithLabel(Category category, AnalyticsAction action, String label) {
        tracker.send(
                new HitBuilders.EventBuilder()
                .setCategory(category.name())
                .setAction(action.name())
                .setLabel(label)
                .build());
    }

    @Override
    public final void trackEvent(Category category, AnalyticsAction action) {
        tracker.send(
                new HitBuilders.EventBuilder()
                .setCategory(category.name())
                .setAction(action.name())
                .build());
    }

    @Override
    public final void trackException(String className, String message, boolean fatal) {
        // The joined text is cut to its first 100 characters: a 30-character class name plus " : "
        // plus a 90-character message gives 123 characters, and the last 23 are dropped.
        String description = className + " : " + message;
        tracker.send(
                new HitBuilders.ExceptionBuilder()
                .setDescription(description.length() > 100 ? description.substring(0, 100) : description)
                .setFatal(fatal)
                .build());
    }
}
