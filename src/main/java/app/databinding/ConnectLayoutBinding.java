/*
 * Binds an already inflated connect layout. bind() finds two required children, throws
 * NullPointerException if either one is absent, and wraps the root. The root FrameLayout itself
 * serves as the connect button.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import views.ViewFinder;

/**
 * View binding of layout_connect (the connect button of the VPN sheet).
 */
public final class ConnectLayoutBinding {
  private final FrameLayout rootView;
  public final FrameLayout connectButton;
  public final TextView connectStatusText;
  public final ImageView ivConnectCenter;

  private ConnectLayoutBinding(FrameLayout rootView, TextView connectStatusText, ImageView ivConnectCenter) {
    this.rootView = rootView;
    // connectButton and getRoot() refer to the same FrameLayout.
    this.connectButton = rootView;
    this.connectStatusText = connectStatusText;
    this.ivConnectCenter = ivConnectCenter;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ConnectLayoutBinding bind(View rootView) {
    // Each result is cast before the null check, so a view of another type fails here with
    // ClassCastException, while a missing view passes the cast as null.
    TextView status = (TextView) ViewFinder.findChildView(rootView, acr.browser.lightning.AppIds.connect_status_text);
    ImageView center = (ImageView) ViewFinder.findChildView(rootView, acr.browser.lightning.AppIds.ivConnectCenter);
    if (status == null || center == null) {
      throw new NullPointerException("Missing required view in layout_connect");
    }
    // The root must be a FrameLayout, or this cast throws.
    return new ConnectLayoutBinding((FrameLayout) rootView, status, center);
  }
}
