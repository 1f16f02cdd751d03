/*
 * Holds the four child views of the activity_set_fontsize layout: a back image, two labels and a
 * SeekBar. inflate builds the layout and defers to bind, which finds each child by id in turn.
 * bind creates the binding only when all four are present; otherwise it throws
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import acr.browser.lightning.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import views.ViewFinder;

public final class FontSizeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView fontSizeLabel;

  @NonNull
  public final TextView progressLabel;

  @NonNull
  public final SeekBar sizeSeekBar;

  /**
   * Private; bind is the single place that creates instances, and only after all four lookups
   * succeed.
   */
  private FontSizeBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView fontSizeLabel, @NonNull TextView progressLabel,
      @NonNull SeekBar sizeSeekBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fontSizeLabel = fontSizeLabel;
    this.progressLabel = progressLabel;
    this.sizeSeekBar = sizeSeekBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontSizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is never delegated to the inflater, and the parent serves only to size the root's
    // layout params. The explicit addView handles attaching, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_set_fontsize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontSizeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_back;
      // The cast assumes iv_back is an ImageView in the layout, and a mismatched type throws
      // ClassCastException here.
      ImageView backButton = (ImageView) ViewFinder.findChildView(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.tv_font_size;
      TextView fontSizeLabel = (TextView) ViewFinder.findChildView(rootView, id);
      if (fontSizeLabel == null) {
        break missingId;
      }

      id = R.id.tv_font_size_progress;
      TextView progressLabel = (TextView) ViewFinder.findChildView(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      id = R.id.tv_size_seekbar;
      SeekBar sizeSeekBar = (SeekBar) ViewFinder.findChildView(rootView, id);
      if (sizeSeekBar == null) {
        break missingId;
      }

      return new FontSizeBinding((LinearLayout) rootView, backButton, fontSizeLabel, progressLabel,
          sizeSeekBar);
    }
    // Example: if tv_size_seekbar alone is absent, the first three lookups succeed, id is left as
    // R.id.tv_size_seekbar, and the message reports that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
