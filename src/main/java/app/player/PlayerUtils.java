/*
 * Both methods return the same constant string, whatever host is given.
 */
package app.player;

public final class PlayerUtils {
    public static String getSourceType(PlayerHost host) {
        return "";
    }

    public static String getSourceName(PlayerHost host) {
        return "";
    }
}
