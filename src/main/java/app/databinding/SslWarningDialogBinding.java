/*
 * Binds the dialog_ssl_warning layout to its single checkbox, found under checkBoxDontAskAgain.
 * inflate passes the new root to bind. bind throws naming that ID if the checkbox is absent;
 * otherwise it returns a binding whose root is the view cast to LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import views.ViewFinder;

public final class SslWarningDialogBinding {
  private final LinearLayout rootView;

  public final CheckBox dontAskAgainCheckBox;

  private SslWarningDialogBinding(LinearLayout rootView, CheckBox dontAskAgainCheckBox) {
    this.rootView = rootView;
    this.dontAskAgainCheckBox = dontAskAgainCheckBox;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SslWarningDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SslWarningDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(acr.browser.lightning.LayoutRes.dialog_ssl_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With only one lookup, a thrown exception always names checkBoxDontAskAgain. The labelled block
   * keeps the same shape as the other bindings, so more views can be added step by step.
   */
  public static SslWarningDialogBinding bind(View rootView) {
    int viewId;
    missingId: {
      viewId = acr.browser.lightning.AppIds.checkBoxDontAskAgain;
      CheckBox dontAskAgainCheckBox = (CheckBox) ViewFinder.findChildView(rootView, viewId);
      if (dontAskAgainCheckBox == null) {
        break missingId;
      }

      // The root cast runs only after the checkbox is found.
      return new SslWarningDialogBinding((LinearLayout) rootView, dontAskAgainCheckBox);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
  }
}
