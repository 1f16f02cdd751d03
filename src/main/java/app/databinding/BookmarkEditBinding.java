/*
 * Wraps an already inflated bookmark editing view. It has no inflate or getRoot, so callers build
 * the tree elsewhere and pass its root to bind. bind looks up the folder, title and URL fields in
 * that order and throws naming the first missing ID.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import views.ViewFinder;

public final class BookmarkEditBinding {
  private final LinearLayout rootView;

  public final AutoCompleteTextView folderEditText;

  public final EditText titleEditText;

  public final EditText urlEditText;

  private BookmarkEditBinding(LinearLayout rootView, AutoCompleteTextView folderEditText,
      EditText titleEditText, EditText urlEditText) {
    this.rootView = rootView;
    this.folderEditText = folderEditText;
    this.titleEditText = titleEditText;
    this.urlEditText = urlEditText;
  }

  public static BookmarkEditBinding bind(View rootView) {
    int viewId;
    missingId: {
      viewId = acr.browser.lightning.AppIds.bookmark_folder;
      // The folder field is an AutoCompleteTextView, so the layout must declare that class or a
      // subclass for bookmark_folder, or the cast throws.
      AutoCompleteTextView folderEditText = (AutoCompleteTextView) ViewFinder.findChildView(rootView, viewId);
      if (folderEditText == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.bookmark_title;
      EditText titleEditText = (EditText) ViewFinder.findChildView(rootView, viewId);
      if (titleEditText == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.bookmark_url;
      EditText urlEditText = (EditText) ViewFinder.findChildView(rootView, viewId);
      if (urlEditText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; this cast runs only after all three lookups succeed.
      return new BookmarkEditBinding((LinearLayout) rootView, folderEditText, titleEditText,
          urlEditText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
  }
}
