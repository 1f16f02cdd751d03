/*
 * Gives the player its host's page id, source URL and view.
 */
package app.player;

import android.view.View;

public interface PlayerHost {
    String getPageId();

    String getSourceUrl();

    View getView();
}
