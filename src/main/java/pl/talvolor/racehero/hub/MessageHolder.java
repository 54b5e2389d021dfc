package pl.talvolor.racehero.hub;

/**
 * Static holder shared across the whole process.
 */
public final class MessageHolder {

    /**
     * Single slot. Null means nothing is pending, and a new value replaces an unread one.
     */
    public static String pendingMessage = null;

}
