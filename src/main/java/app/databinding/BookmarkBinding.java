/*
 * Collects the required child views of the bookmark_activity layout into typed final fields, so
 * callers can reach each one without looking it up again. Both inflate overloads build the view
 * tree and pass its root to bind. bind looks up nine children in a fixed order and calls the
 * private constructor only after all of them are found, so every instance holds a full set. The
 * first child that is absent stops binding with a NullPointerException that names its resource.
 */
package app.databinding;

import acr.browser.lightning.R;
import acr.browser.lightning.view.ClearEditText;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

public final class BookmarkBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyContent;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final ClearEditText searchEditText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final RecyclerView bookmarkList;

  @NonNull
  public final TextView listTitle;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the fields are
   * never reassigned afterwards.
   */
  private BookmarkBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyContent,
      @NonNull LinearLayout emptyLayout, @NonNull TextView emptyTitle,
      @NonNull ClearEditText searchEditText, @NonNull ImageView closeButton,
      @NonNull ImageView menuButton, @NonNull ImageView searchButton,
      @NonNull RecyclerView bookmarkList, @NonNull TextView listTitle) {
    this.rootView = rootView;
    this.emptyContent = emptyContent;
    this.emptyLayout = emptyLayout;
    this.emptyTitle = emptyTitle;
    this.searchEditText = searchEditText;
    this.closeButton = closeButton;
    this.menuButton = menuButton;
    this.searchButton = searchButton;
    this.bookmarkList = bookmarkList;
    this.listTitle = listTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container from which to build layout params for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but never letting the inflater attach gives the root layout params built from
    // parent; attaching is done by hand below. A null parent together with attachToParent true
    // therefore throws at addView.
    View root = inflater.inflate(R.layout.bookmark_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bookmark_empty_content;
      // The cast assumes the layout declares this id on a TextView; a view of another type throws
      // ClassCastException instead of the missing-view error.
      TextView emptyContent = (TextView) ViewFinder.findChildView(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }

      id = R.id.bookmark_empty_layout;
      LinearLayout emptyLayout = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.bookmark_empty_title;
      TextView emptyTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.et_bookmark_search;
      ClearEditText searchEditText = (ClearEditText) ViewFinder.findChildView(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.iv_bookmark_close;
      ImageView closeButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.iv_bookmark_operate_menu;
      ImageView menuButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.iv_bookmark_search;
      ImageView searchButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.rv_bookmark_list;
      RecyclerView bookmarkList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (bookmarkList == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_list_title;
      TextView listTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      return new BookmarkBinding((LinearLayout) rootView, emptyContent, emptyLayout, emptyTitle,
          searchEditText, closeButton, menuButton, searchButton, bookmarkList, listTitle);
    }
    // Example: if iv_bookmark_search is the first absent view, id still holds
    // R.id.iv_bookmark_search at the break, so the message ends with its name in
    // package:id/iv_bookmark_search form, and the bookmark list and list title are never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
