/*
 * Holds the views of the pre-download sheet, each looked up once by id so callers use fields
 * instead of repeated lookups. inflate builds the layout without a parent and passes its root to
 * the private constructor, which fills every field, and getRoot returns that same root for the
 * dialog to show.
 */
package app.databinding;

import acr.browser.lightning.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the pre-download sheet (layout video_bottom_dialog).
 */
public final class VideoBottomDialogBinding {
  public final LinearLayout root;
  public final TextView title;
  public final TextView size;
  public final TextView duration;
  public final View cancel;
  public final View wifiWarning;
  public final View hideWifi;
  public final View rename;
  public final View copyLink;
  public final View download;

  private VideoBottomDialogBinding(LinearLayout root) {
    this.root = root;
    title = root.findViewById(R.id.tv_video_title);
    size = root.findViewById(R.id.tv_video_free_space);
    duration = root.findViewById(R.id.tv_video_duration);
    cancel = root.findViewById(R.id.tv_video_cancel);
    wifiWarning = root.findViewById(R.id.ll_video_wifi_warning);
    hideWifi = root.findViewById(R.id.tv_video_hide_wifi);
    rename = root.findViewById(R.id.iv_video_rename);
    copyLink = root.findViewById(R.id.tv_video_copy_link);
    download = root.findViewById(R.id.tv_video_download);
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static VideoBottomDialogBinding inflate(LayoutInflater inflater) {
    // Inflating with a null parent and attachToRoot false leaves the root unattached, and the cast
    // requires the layout's root element to be a LinearLayout.
    return new VideoBottomDialogBinding((LinearLayout) inflater.inflate(R.layout.video_bottom_dialog, null, false));
  }
}
