/*
 * Gathers the eleven views of the activity_video_download_manager layout, including a WebView and
 * a RecyclerView, into typed public fields. inflate produces the tree and passes its root to bind.
 * bind resolves each required id in sequence and constructs the binding only once all ten children
 * are found. If any child is absent, binding stops at that point with a NullPointerException whose
 * message carries the resource name of that child.
 */
package app.databinding;

import acr.browser.lightning.R;
import acr.browser.lightning.view.ClearEditText;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

public final class VideoDownloadManagerBinding {
  /**
   * bind casts its argument to LinearLayout, so this binding works only for trees whose root is a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyContent;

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
  public final LinearLayout emptyLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final WebView sniffWebView;

  /**
   * Private; the sole caller is bind, which passes views already checked to be non-null.
   */
  private VideoDownloadManagerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyContent, @NonNull TextView emptyTitle,
      @NonNull ClearEditText searchEditText, @NonNull ImageView closeButton,
      @NonNull ImageView menuButton, @NonNull ImageView searchButton,
      @NonNull LinearLayout emptyLayout, @NonNull RecyclerView listView,
      @NonNull TextView listTitle, @NonNull WebView sniffWebView) {
    this.rootView = rootView;
    this.emptyContent = emptyContent;
    this.emptyTitle = emptyTitle;
    this.searchEditText = searchEditText;
    this.closeButton = closeButton;
    this.menuButton = menuButton;
    this.searchButton = searchButton;
    this.emptyLayout = emptyLayout;
    this.listView = listView;
    this.listTitle = listTitle;
    this.sniffWebView = sniffWebView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDownloadManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate; the returned root has no parent and no layout params taken
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDownloadManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params to the root, but attaching is kept out of the inflater's
    // hands. It happens explicitly below, where a null parent with attachToParent true would
    // throw.
    View root = inflater.inflate(R.layout.activity_video_download_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDownloadManagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.empty_content;
      // Each lookup reassigns id before calling the finder, so whichever lookup breaks out leaves
      // its own id for the error message.
      TextView emptyContent = (TextView) ViewFinder.findChildView(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.et_search;
      ClearEditText searchEditText = (ClearEditText) ViewFinder.findChildView(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.iv_operate_menu;
      ImageView menuButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView searchButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.ll_empty_layout;
      LinearLayout emptyLayout = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView listView = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.tv_list_title;
      TextView listTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.wv_sniff;
      // The WebView is as required as the other views. Without wv_sniff in the layout, binding
      // fails even when all nine earlier children are present.
      WebView sniffWebView = (WebView) ViewFinder.findChildView(rootView, id);
      if (sniffWebView == null) {
        break missingId;
      }

      return new VideoDownloadManagerBinding((LinearLayout) rootView, emptyContent, emptyTitle,
          searchEditText, closeButton, menuButton, searchButton, emptyLayout, listView, listTitle,
          sniffWebView);
    }
    // Example: if et_search is absent, id equals R.id.et_search at the break, and the six views
    // listed after it are never searched for; the message names only et_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
