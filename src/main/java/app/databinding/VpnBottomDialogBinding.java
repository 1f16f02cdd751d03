/*
 * Binds the dialog_bottom_vpn_layout tree to typed references for its connect frame, dismiss and
 * auto-start controls, tips text and four VpnStatusView status views. Besides plain views, it
 * holds a nested ConnectLayoutBinding built from the view under layout_connect, so that section's
 * children are reached through connectLayout. inflate builds the tree and hands its root to bind.
 * bind looks up every view in a fixed order and throws naming the first missing ID; only when all
 * are found does it build the binding, with the root cast to LinearLayout.
 */
package app.databinding;

import acr.browser.lightning.vpn.dialog.VpnStatusView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import views.ViewFinder;

public final class VpnBottomDialogBinding {
  private final LinearLayout rootView;

  public final FrameLayout connectContent;

  public final ImageView vpnAutoStartIcon;

  /**
   * Bound from iv_vpn_dialog_dismiss.
   */
  public final ImageView garviRixDismissIcon;

  /**
   * Not a view but a binding for the layout_connect subtree, created in bind once that view is
   * found.
   */
  public final ConnectLayoutBinding connectLayout;

  public final TextView tipsText;

  public final TextView vpnAutoStartText;

  public final TextView vpnAutoStartContentText;

  /**
   * Found under tv_vpn_auto_switch and cast to Switch, so the layout must declare a Switch or a
   * subclass for that ID.
   */
  public final Switch vpnAutoSwitch;

  /**
   * The four status views are separate instances found by the vsv_vpn_link_connecting, _container,
   * _failed and _not_container IDs, each cast to VpnStatusView.
   */
  public final VpnStatusView linkConnectingStatus;

  public final VpnStatusView linkContainerStatus;

  public final VpnStatusView linkFailedStatus;

  public final VpnStatusView linkNotContainerStatus;

  private VpnBottomDialogBinding(LinearLayout rootView, FrameLayout connectContent,
      ImageView vpnAutoStartIcon, ImageView garviRixDismissIcon, ConnectLayoutBinding connectLayout,
      TextView tipsText, TextView vpnAutoStartText, TextView vpnAutoStartContentText,
      Switch vpnAutoSwitch, VpnStatusView linkConnectingStatus, VpnStatusView linkContainerStatus,
      VpnStatusView linkFailedStatus, VpnStatusView linkNotContainerStatus) {
    this.rootView = rootView;
    this.connectContent = connectContent;
    this.vpnAutoStartIcon = vpnAutoStartIcon;
    this.garviRixDismissIcon = garviRixDismissIcon;
    this.connectLayout = connectLayout;
    this.tipsText = tipsText;
    this.vpnAutoStartText = vpnAutoStartText;
    this.vpnAutoStartContentText = vpnAutoStartContentText;
    this.vpnAutoSwitch = vpnAutoSwitch;
    this.linkConnectingStatus = linkConnectingStatus;
    this.linkContainerStatus = linkContainerStatus;
    this.linkFailedStatus = linkFailedStatus;
    this.linkNotContainerStatus = linkNotContainerStatus;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static VpnBottomDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so bind receives the layout root; a null parent with attachToParent true
   * throws at addView.
   */
  public static VpnBottomDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(acr.browser.lightning.LayoutRes.dialog_bottom_vpn_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the fields' declaration order, and the first null breaks to the throw with
   * viewId naming that ID. For example, with layout_connect absent, viewId is layout_connect and
   * tv_tips and every later lookup never run.
   */
  public static VpnBottomDialogBinding bind(View rootView) {
    int viewId;
    missingId: {
      viewId = acr.browser.lightning.AppIds.fl_connect_content;
      FrameLayout connectContent = (FrameLayout) ViewFinder.findChildView(rootView, viewId);
      if (connectContent == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.iv_vpn_auto_start;
      ImageView vpnAutoStartIcon = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (vpnAutoStartIcon == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.iv_vpn_dialog_dismiss;
      ImageView garviRixDismissIcon = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (garviRixDismissIcon == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.layout_connect;
      // Kept as a plain View because it is only passed to ConnectLayoutBinding.bind, not stored.
      View layoutConnect = ViewFinder.findChildView(rootView, viewId);
      if (layoutConnect == null) {
        break missingId;
      }
      // The nested bind does its own lookups; any exception it throws propagates straight to the
      // caller rather than going through missingId.
      ConnectLayoutBinding connectLayout = ConnectLayoutBinding.bind(layoutConnect);

      viewId = acr.browser.lightning.AppIds.tv_tips;
      TextView tipsText = (TextView) ViewFinder.findChildView(rootView, viewId);
      if (tipsText == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.tv_vpn_auto_start;
      TextView vpnAutoStartText = (TextView) ViewFinder.findChildView(rootView, viewId);
      if (vpnAutoStartText == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.tv_vpn_auto_start_content;
      TextView vpnAutoStartContentText = (TextView) ViewFinder.findChildView(rootView, viewId);
      if (vpnAutoStartContentText == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.tv_vpn_auto_switch;
      Switch vpnAutoSwitch = (Switch) ViewFinder.findChildView(rootView, viewId);
      if (vpnAutoSwitch == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.vsv_vpn_link_connecting;
      VpnStatusView linkConnectingStatus = (VpnStatusView) ViewFinder.findChildView(rootView, viewId);
      if (linkConnectingStatus == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.vsv_vpn_link_container;
      VpnStatusView linkContainerStatus = (VpnStatusView) ViewFinder.findChildView(rootView, viewId);
      if (linkContainerStatus == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.vsv_vpn_link_failed;
      VpnStatusView linkFailedStatus = (VpnStatusView) ViewFinder.findChildView(rootView, viewId);
      if (linkFailedStatus == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.vsv_vpn_link_not_container;
      VpnStatusView linkNotContainerStatus = (VpnStatusView) ViewFinder.findChildView(rootView, viewId);
      if (linkNotContainerStatus == null) {
        break missingId;
      }

      // Passes the nested binding in the slot after the dismiss icon, matching the constructor's
      // parameter order.
      return new VpnBottomDialogBinding((LinearLayout) rootView, connectContent, vpnAutoStartIcon,
          garviRixDismissIcon, connectLayout, tipsText, vpnAutoStartText, vpnAutoStartContentText,
          vpnAutoSwitch, linkConnectingStatus, linkContainerStatus, linkFailedStatus,
          linkNotContainerStatus);
    }
    // viewId holds the last ID assigned before the break. For example, a missing
    // vsv_vpn_link_failed produces its resource name here, after the ten earlier lookups
    // succeeded.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
  }
}
