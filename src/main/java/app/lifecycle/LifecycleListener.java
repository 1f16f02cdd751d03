/*
 * Callbacks for start and context-attach events, forwarded by CompositeListener.
 */
package app.lifecycle;

import android.content.Context;

public interface LifecycleListener {
    void onStart();
    void onAttach(Context context);
}
