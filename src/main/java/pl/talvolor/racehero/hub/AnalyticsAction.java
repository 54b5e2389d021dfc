/*
 * Event actions for AnalyticsTracker; GoogleAnalyticsTracker sends each constant's name(), such as
 * "RACE_FINISHED", as the action string.
 */
package pl.talvolor.racehero.hub;

// Analytics actions used for events
public enum AnalyticsAction {
    START,
    STOP,
    SHARE,
    RATE,
    RATE_QUESTION,
    RATE_FROM_QUESTION,
    RESET_PROFILE,
    BUTTON_CLICKED,
    RACE_FINISHED,
    RACE_CANCELED,
	MULTIPLAYER_CLIENT_CANCELED,
	MULTIPLAYER_SERVER_CANCELED,
	TIME_TRIAL_END,
	CAR_SELECTED,
	CAR_LOCKED_SELECTED,
	TRACK_SELECTED, 
	TRACK_LOCKED_SELECTED
}
