/*
 * Both static methods take a PlayerCallbacks and return without calling it.
 */
package app.player;

public final class PlayerControlUtils {
    public static void dispatchState(PlayerControl.PlayerCallbacks callback, int state, boolean isPlaying) {
    }

    public static void dispatchReset(PlayerControl.PlayerCallbacks callback) {
    }
}
