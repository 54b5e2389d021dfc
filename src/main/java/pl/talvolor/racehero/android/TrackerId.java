package pl.talvolor.racehero.android;

/**
* Enum used to identify the tracker that needs to be used for tracking.
*/
public enum TrackerId {
	   /**
	    * Keys for AndroidLauncher.trackers. Any value beyond the first two uses the ecommerce
	    * tracker configuration.
	    */
	   APP_TRACKER,
       GLOBAL_TRACKER,
       ECOMMERCE_TRACKER,
}
