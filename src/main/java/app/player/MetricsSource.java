/*
 * Supplies the URL and page name attached to every playback metrics map.
 */
package app.player;

interface MetricsSource {
    String getFromPage();
    String getUrl();
}
