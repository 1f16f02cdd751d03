/*
 * Stores a tag; both logging methods take a message and ignore it.
 */
package app.player;

public class Logger {
    private String tag = "exoplayer";

    public Logger(String tag) {
        this.tag = tag;
    }

    public void logDebug(String msg) {
    }

    public void logInfo(String info) {
    }
}
