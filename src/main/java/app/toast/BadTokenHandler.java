/*
 * Callback that receives the toast whose window could not be added.
 */
package app.toast;

import android.widget.Toast;

public interface BadTokenHandler {
    void onBadToken(final Toast toast);
}
