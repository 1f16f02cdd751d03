/*
 * Binds the dialog_forbidden layout, whose root is a FrameLayout, to typed references for its
 * container and action text. Both inflate overloads end in bind. bind looks up ll_container and
 * then tv_action, and either returns a binding holding both or throws naming the first missing ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ViewFinder;

public final class ForbiddenDialogBinding {
  private final FrameLayout rootView;

  public final LinearLayout containerLayout;

  public final TextView actionText;

  private ForbiddenDialogBinding(FrameLayout rootView, LinearLayout containerLayout,
      TextView actionText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.actionText = actionText;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ForbiddenDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so inflate returns the layout root, then adds it to parent
   * itself. A true attachToParent with a null parent throws at addView.
   */
  public static ForbiddenDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(acr.browser.lightning.LayoutRes.dialog_forbidden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If ll_container is missing, tv_action is never searched and the message names ll_container.
   */
  public static ForbiddenDialogBinding bind(View rootView) {
    int viewId;
    missingId: {
      viewId = acr.browser.lightning.AppIds.ll_container;
      LinearLayout containerLayout = (LinearLayout) ViewFinder.findChildView(rootView, viewId);
      if (containerLayout == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.tv_action;
      TextView actionText = (TextView) ViewFinder.findChildView(rootView, viewId);
      if (actionText == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root cast to FrameLayout happens here.
      return new ForbiddenDialogBinding((FrameLayout) rootView, containerLayout, actionText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
  }
}
