package pl.talvolor.racehero.hub;

// Analytics categories used for events
public enum Category {
    /**
     * Names are sent as the event category string, so renaming a constant splits the reports.
     */
    APPLICATION,
    MENU,
    GAME
 }
