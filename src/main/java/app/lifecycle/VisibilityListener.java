/*
 * Callbacks for user-visibility changes, view creation and hidden-state changes, each forwarded by
 * CompositeListener.
 */
package app.lifecycle;

import android.os.Bundle;
import android.view.View;

public interface VisibilityListener {
    void onUserVisibleChanged(boolean value);
    void onViewCreated(View view, Bundle savedInstanceState);
    void onHiddenChanged(boolean value);
}
