/*
 * Binds the activity_browsing_history_layout tree to ten typed fields, including a
 * SmartRefreshLayout and the history RecyclerView. The inflate overloads create the tree and hand
 * its root to bind. bind resolves every required id in the order written and builds the object
 * only when none is missing. Callers therefore either get a fully populated binding or a
 * NullPointerException that carries the resource name of the first child that could not be found.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import views.ViewFinder;

public final class BrowsingHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TextView emptyContent;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final ClearEditText searchEditText;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private BrowsingHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView deleteButton, @NonNull TextView emptyContent,
      @NonNull LinearLayout emptyLayout, @NonNull TextView emptyTitle,
      @NonNull RecyclerView historyList, @NonNull TextView listTitle,
      @NonNull ImageView searchButton, @NonNull ClearEditText searchEditText,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.deleteButton = deleteButton;
    this.emptyContent = emptyContent;
    this.emptyLayout = emptyLayout;
    this.emptyTitle = emptyTitle;
    this.historyList = historyList;
    this.listTitle = listTitle;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowsingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller is left to place the returned root
    // in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowsingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is forced off here. addView below does the attaching when asked, which requires
    // parent to be non-null in that case.
    View root = inflater.inflate(R.layout.activity_browsing_history_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowsingHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.history_close;
      // The lookups run in declaration order, and id is reassigned before each one so that a break
      // always leaves the failing id behind for the message.
      ImageView closeButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.history_delete;
      ImageView deleteButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.history_empty_content;
      TextView emptyContent = (TextView) ViewFinder.findChildView(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }

      id = R.id.history_empty_layout;
      LinearLayout emptyLayout = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.history_empty_title;
      TextView emptyTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.history_list;
      RecyclerView historyList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.history_list_title;
      TextView listTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.history_search;
      ImageView searchButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.history_search_edit_text;
      ClearEditText searchEditText = (ClearEditText) ViewFinder.findChildView(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      // The last required child; if only this one is absent, all nine earlier lookups have already
      // succeeded, and the error still names smart_refresh_layout alone.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewFinder.findChildView(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new BrowsingHistoryBinding((LinearLayout) rootView, closeButton, deleteButton,
          emptyContent, emptyLayout, emptyTitle, historyList, listTitle, searchButton,
          searchEditText, refreshLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable
    // package:id/name string, which is then appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
