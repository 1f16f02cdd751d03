/*
 * View binding for the downloads screen layout. inflate() builds the layout without a parent and
 * looks up each child once by id, exposing the children as final fields. Callers attach getRoot()
 * to their screen themselves.
 */
package app.databinding;

import acr.browser.lightning.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of layout activity_download (the downloads screen).
 */
public final class ActivityDownloadBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ImageView backButton;
  @NonNull
  public final TextView titleView;
  @NonNull
  public final ImageView searchButton;
  @NonNull
  public final ImageView menuButton;
  @NonNull
  public final EditText etDownloadSearch;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final LinearLayout emptyView;
  @NonNull
  public final TextView emptyTitle;
  @NonNull
  public final TextView emptyContent;

  /**
   * Each id is searched for anywhere in the inflated tree, so these views may sit at any depth
   * under the root.
   */
  private ActivityDownloadBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.backButton = rootView.findViewById(R.id.download_back);
    this.titleView = rootView.findViewById(R.id.download_title);
    this.searchButton = rootView.findViewById(R.id.download_search);
    this.menuButton = rootView.findViewById(R.id.download_menu);
    this.etDownloadSearch = rootView.findViewById(R.id.et_download_search);
    this.recyclerView = rootView.findViewById(R.id.download_list);
    this.emptyView = rootView.findViewById(R.id.download_empty_layout);
    this.emptyTitle = rootView.findViewById(R.id.download_empty_title);
    this.emptyContent = rootView.findViewById(R.id.download_empty_content);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the view comes back unattached, and the root's
    // layout parameters from the XML are not applied against any container.
    View root = inflater.inflate(R.layout.activity_download, null, false);
    // The cast requires the layout's root element to be a LinearLayout; any other root type throws
    // ClassCastException.
    return new ActivityDownloadBinding((LinearLayout) root);
  }
}
