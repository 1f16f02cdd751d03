/*
 * Holds typed references to the realm label and the username and password inputs of the
 * dialog_auth_request layout. inflate builds the tree and passes its root to bind. bind looks up
 * the three views by ID and throws naming the first one not found; otherwise it wraps them, with
 * the root cast to LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ViewFinder;

public final class AuthRequestDialogBinding {
  private final LinearLayout rootView;

  public final EditText passwordEditText;

  public final TextView realmTextView;

  public final EditText usernameEditText;

  private AuthRequestDialogBinding(LinearLayout rootView, EditText passwordEditText,
      TextView realmTextView, EditText usernameEditText) {
    this.rootView = rootView;
    this.passwordEditText = passwordEditText;
    this.realmTextView = realmTextView;
    this.usernameEditText = usernameEditText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AuthRequestDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so inflate returns the layout root, then adds it to parent itself.
   * parent must be non-null when attachToParent is true.
   */
  public static AuthRequestDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(acr.browser.lightning.LayoutRes.dialog_auth_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order password, realm, username. If two views are missing, only the first
   * in that order is named in the exception.
   */
  public static AuthRequestDialogBinding bind(View rootView) {
    int viewId;
    missingId: {
      viewId = acr.browser.lightning.AppIds.auth_request_password_edittext;
      EditText passwordEditText = (EditText) ViewFinder.findChildView(rootView, viewId);
      if (passwordEditText == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.auth_request_realm_textview;
      TextView realmTextView = (TextView) ViewFinder.findChildView(rootView, viewId);
      if (realmTextView == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.auth_request_username_edittext;
      EditText usernameEditText = (EditText) ViewFinder.findChildView(rootView, viewId);
      if (usernameEditText == null) {
        break missingId;
      }

      // The root cast runs only after all three children are found, so a root that is not a
      // LinearLayout fails here with ClassCastException.
      return new AuthRequestDialogBinding((LinearLayout) rootView, passwordEditText, realmTextView,
          usernameEditText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
  }
}
