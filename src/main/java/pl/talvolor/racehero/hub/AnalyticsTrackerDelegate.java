/*
 * Passes every AnalyticsTracker call to a wrapped tracker and does nothing when that tracker is
 * null, so callers need no null checks of their own. The field is set in the constructor and has
 * package access, so code in the hub package can replace or clear it.
 */
package pl.talvolor.racehero.hub;

public final class AnalyticsTrackerDelegate implements AnalyticsTracker {

        AnalyticsTracker delegate = null;

        public AnalyticsTrackerDelegate(AnalyticsTracker delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void trackScreen(String screen) {
            if(delegate != null) {
                delegate.trackScreen(screen);
            }
        }

        /**
         * The value is passed on unchanged, so the wrapped tracker's rule that it must not be null
         * still applies.
         */
        @Override
        public final void trackEventWithValue(Category category, AnalyticsAction action, String label, Long value) {
            if(delegate != null) {
                delegate.trackEventWithValue(category, action, label, value);
            }

        }

        @Override
        public final void trackEventWithLabel(Category category, AnalyticsAction action, String label) {
            if(delegate != null) {
                delegate.trackEventWithLabel(category, action, label);
            }
        }

        @Override
        public final void trackEvent(Category category, AnalyticsAction action) {
            if(delegate != null) {
                delegate.trackEvent(category, action);
            }
        }

        @Override
        public final void trackException(String className, String message, boolean fatal) {
            if(delegate != null) {
                delegate.trackException(className, message, fatal);
            }
        }
    }
