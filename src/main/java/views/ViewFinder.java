/*
 * Searches a view tree depth first, in child order, and returns the first descendant whose id
 * matches, cast to the caller's type. The root itself is never tested, and a root that is not a
 * ViewGroup, or no match, gives null.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds a view by id among the children of a view, depth first.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == id) {
                // The cast is unchecked, so asking for the wrong type fails only where the caller
                // uses the result.
                @SuppressWarnings("unchecked") T found = (T) child;
                return found;
            }
            T inner = findChildView(child, id);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
