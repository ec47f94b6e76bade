/**
 * Stand-in for the event tracking service that the game reports bankroll changes to. No service
 * is reached: it only keeps the last event of each table.
 */
public final class EventTracker {
    private static final java.util.Hashtable lastValues = new java.util.Hashtable();

    public static void record(int gameId, int value) {
        // A later record for the same gameId replaces the earlier value.
        lastValues.put(new Integer(gameId), new Integer(value));
    }
}
