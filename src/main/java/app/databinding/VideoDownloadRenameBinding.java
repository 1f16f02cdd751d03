/*
 * Wraps the activity_video_download_rename layout, giving typed access to a title EditText, a
 * close image and two labels. The inflate overloads create the tree and call bind. bind finds the
 * four children in order and builds the binding only when every one is present, and otherwise
 * throws NullPointerException naming the first absent resource.
 */
package app.databinding;

import acr.browser.lightning.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import views.ViewFinder;

public final class VideoDownloadRenameBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText titleEditText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView completeLabel;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private constructor, so a binding cannot be assembled from arbitrary views; it is built only
   * from a root that bind has checked.
   */
  private VideoDownloadRenameBinding(@NonNull LinearLayout rootView,
      @NonNull EditText titleEditText, @NonNull ImageView closeButton,
      @NonNull TextView completeLabel, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.titleEditText = titleEditText;
    this.closeButton = closeButton;
    this.completeLabel = completeLabel;
    this.titleLabel = titleLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDownloadRenameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDownloadRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for the root's layout params during inflation; attaching happens after,
    // via addView, and only if requested, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_download_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDownloadRenameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.et_edit_title;
      // This field is a plain EditText, unlike the search fields in the other bindings. A view of
      // another type under et_edit_title would throw ClassCastException here.
      EditText titleEditText = (EditText) ViewFinder.findChildView(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.tv_complete;
      TextView completeLabel = (TextView) ViewFinder.findChildView(rootView, id);
      if (completeLabel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleLabel = (TextView) ViewFinder.findChildView(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new VideoDownloadRenameBinding((LinearLayout) rootView, titleEditText, closeButton,
          completeLabel, titleLabel);
    }
    // Example: if both tv_complete and tv_title are missing, the break happens at tv_complete, so
    // only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
