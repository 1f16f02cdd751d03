/*
 * Supplies a guide's description view and its close view.
 */
package guide;

import android.view.View;

public interface GuideViewProvider {
    View getGuideDescView();

    View getGuideCloseView();
}
