/*
 * Holds typed references to the views of the browser_activity layout that other code reaches by
 * ID, so callers read fields instead of searching the tree. Both inflate overloads build the tree
 * from the layout resource and hand its root to bind. bind looks up each child by ID in a fixed
 * order and passes them, with the root cast to FrameLayout, to the private constructor. All fields
 * are final and set once, so a binding reflects only the tree it was bound to and must be rebuilt
 * if that tree is replaced. If any lookup returns null, bind stops and throws, so a partly filled
 * binding is never returned.
 */
package app.databinding;

import acr.browser.lightning.download.video.view.VideoSnifferView;
import acr.browser.lightning.search.SearchView;
import acr.browser.lightning.vpn.dialog.VpnAnimView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.anthonycr.progress.AnimatedProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;

import views.ViewFinder;

public final class ActivityBrowserBinding {
  /**
   * Top view of the inflated layout, returned by getRoot. bind casts the view it receives to
   * FrameLayout before storing it, so a layout whose root is another class fails with
   * ClassCastException.
   */
  private final FrameLayout rootView;

  public final ImageView backButton;

  /**
   * Found under action_download and typed as SimpleDraweeView rather than ImageView; bind casts to
   * that class, so the layout must declare it for this ID.
   */
  public final SimpleDraweeView downloadButton;

  public final ImageView homeButton;

  public final ImageView moreButton;

  public final TextView bottomTabCountText;

  public final FrameLayout contentFrame;

  public final CoordinatorLayout coordinatorLayout;

  public final RecyclerView desktopTabsList;

  public final LinearLayout findBar;

  public final ImageView findNextButton;

  public final ImageView findPreviousButton;

  public final EditText findQueryInput;

  public final ImageView findQuitButton;

  /**
   * Bound from fl_activity_browser_tool_bar; several field names here differ from their resource
   * IDs, so look up the ID in bind before editing the layout.
   */
  public final FrameLayout toolBarFrame;

  public final FrameLayout floatFrame;

  /**
   * Bound from iv_activity_browser_tool_bar_search_engine, with vpnIcon and vpnConnectingIcon
   * below from the matching _vpn and _vpn_connecting IDs.
   */
  public final ImageView searchEngineIcon;

  public final ImageView vpnIcon;

  /**
   * Cast to the app's VpnAnimView, so that ID must be declared with this class or a subclass.
   */
  public final VpnAnimView vpnConnectingIcon;

  public final LinearLayout menuBar;

  public final RelativeLayout messageCountLayout;

  public final ImageView newTabButton;

  /**
   * Bound from play_video_control_fl; playVideoImage below comes from play_video_iv and is a
   * SimpleDraweeView.
   */
  public final FrameLayout playVideoControlFrame;

  public final SimpleDraweeView playVideoImage;

  public final AnimatedProgressBar progressView;

  /**
   * Bound from rv_activity_browser_search_engine, separate from desktopTabsList, which comes from
   * desktop_tabs_list.
   */
  public final RecyclerView searchEngineList;

  /**
   * Bound from the ID search and cast to acr.browser.lightning.search.SearchView, not a framework
   * search widget.
   */
  public final SearchView searchView;

  public final ConstraintLayout searchContainer;

  public final ImageView searchRefreshButton;

  public final ImageView searchSslStatusIcon;

  public final ConstraintLayout toolbarLayout;

  public final TextView messageCountText;

  public final TextView resultText;

  public final LinearLayout uiLayout;

  /**
   * Bound from video_list_counts_tv; videoSnifferList below comes from video_sniffing_lv and is
   * cast to VideoSnifferView.
   */
  public final TextView videoListCountText;

  public final VideoSnifferView videoSnifferList;

  /**
   * Typed as plain View, so bind does not cast it and any view class declared for
   * view_more_red_point is accepted; viewTag below is handled the same way.
   */
  public final View moreRedPointView;

  /**
   * Bound from view_screen_content.
   */
  public final FrameLayout screenContentFrame;

  public final View viewTag;

  /**
   * Bound from wv_webview.
   */
  public final WebView webView;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null. Many
   * neighbouring parameters share a class, so swapping two in bind would still compile; keep the
   * argument list there in exactly this order.
   */
  private ActivityBrowserBinding(FrameLayout rootView, ImageView backButton, SimpleDraweeView downloadButton,
      ImageView homeButton, ImageView moreButton, TextView bottomTabCountText,
      FrameLayout contentFrame, CoordinatorLayout coordinatorLayout, RecyclerView desktopTabsList,
      LinearLayout findBar, ImageView findNextButton, ImageView findPreviousButton,
      EditText findQueryInput, ImageView findQuitButton, FrameLayout toolBarFrame,
      FrameLayout floatFrame, ImageView searchEngineIcon, ImageView vpnIcon,
      VpnAnimView vpnConnectingIcon, LinearLayout menuBar, RelativeLayout messageCountLayout,
      ImageView newTabButton, FrameLayout playVideoControlFrame, SimpleDraweeView playVideoImage,
      AnimatedProgressBar progressView, RecyclerView searchEngineList, SearchView searchView,
      ConstraintLayout searchContainer, ImageView searchRefreshButton,
      ImageView searchSslStatusIcon, ConstraintLayout toolbarLayout, TextView messageCountText,
      TextView resultText, LinearLayout uiLayout, TextView videoListCountText,
      VideoSnifferView videoSnifferList, View moreRedPointView, FrameLayout screenContentFrame,
      View viewTag, WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.downloadButton = downloadButton;
    this.homeButton = homeButton;
    this.moreButton = moreButton;
    this.bottomTabCountText = bottomTabCountText;
    this.contentFrame = contentFrame;
    this.coordinatorLayout = coordinatorLayout;
    this.desktopTabsList = desktopTabsList;
    this.findBar = findBar;
    this.findNextButton = findNextButton;
    this.findPreviousButton = findPreviousButton;
    this.findQueryInput = findQueryInput;
    this.findQuitButton = findQuitButton;
    this.toolBarFrame = toolBarFrame;
    this.floatFrame = floatFrame;
    this.searchEngineIcon = searchEngineIcon;
    this.vpnIcon = vpnIcon;
    this.vpnConnectingIcon = vpnConnectingIcon;
    this.menuBar = menuBar;
    this.messageCountLayout = messageCountLayout;
    this.newTabButton = newTabButton;
    this.playVideoControlFrame = playVideoControlFrame;
    this.playVideoImage = playVideoImage;
    this.progressView = progressView;
    this.searchEngineList = searchEngineList;
    this.searchView = searchView;
    this.searchContainer = searchContainer;
    this.searchRefreshButton = searchRefreshButton;
    this.searchSslStatusIcon = searchSslStatusIcon;
    this.toolbarLayout = toolbarLayout;
    this.messageCountText = messageCountText;
    this.resultText = resultText;
    this.uiLayout = uiLayout;
    this.videoListCountText = videoListCountText;
    this.videoSnifferList = videoSnifferList;
    this.moreRedPointView = moreRedPointView;
    this.screenContentFrame = screenContentFrame;
    this.viewTag = viewTag;
    this.webView = webView;
  }

  /**
   * Returns the FrameLayout given to bind. When the tree was inflated with no parent, this is the
   * view the caller must attach or set as content.
   */
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must place getRoot() in a view
   * hierarchy itself.
   */
  public static ActivityBrowserBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and then adds the root to parent separately. That way
   * inflate returns the layout's own root rather than parent, and bind receives the view whose
   * children it searches. parent must be non-null when attachToParent is true, or addView throws
   * NullPointerException.
   */
  public static ActivityBrowserBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(acr.browser.lightning.LayoutRes.browser_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a view is missing the exception is thrown while root is
    // already added to parent.
    return bind(root);
  }

  /**
   * Looks up each required child of rootView inside the missingId block. The first null result
   * breaks out to the throw below, and the success path returns from inside the block. Casts are
   * checked only at run time, so a view of the wrong class throws ClassCastException instead of
   * the missing-view error.
   */
  public static ActivityBrowserBinding bind(View rootView) {
    // Reassigned before every lookup, so after a break it names the view that was not found. It is
    // always set before any break, which the compiler requires for its use in the throw.
    int viewId;
    // Labelled block used as the single exit for failures: control reaches the line after it only
    // through break, because a full match returns from inside.
    missingId: {
      viewId = acr.browser.lightning.AppIds.action_back;
      // Every step follows the same pattern: set viewId, look up and cast, break on null. Adding a
      // view means adding a step, a field and a constructor parameter in matching positions.
      ImageView backButton = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (backButton == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.action_download;
      // For example, if action_back is present but action_download is absent, this step breaks
      // with viewId equal to action_download, and no later ID is searched.
      SimpleDraweeView downloadButton = (SimpleDraweeView) ViewFinder.findChildView(rootView, viewId);
      if (downloadButton == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.action_home;
      ImageView homeButton = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (homeButton == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.action_more;
      ImageView moreButton = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (moreButton == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.bottom_tab_count_text;
      TextView bottomTabCountText = (TextView) ViewFinder.findChildView(rootView, viewId);
      if (bottomTabCountText == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewFinder.findChildView(rootView, viewId);
      if (contentFrame == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.coordinator_layout;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewFinder.findChildView(rootView, viewId);
      if (coordinatorLayout == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.desktop_tabs_list;
      RecyclerView desktopTabsList = (RecyclerView) ViewFinder.findChildView(rootView, viewId);
      if (desktopTabsList == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.find_bar;
      LinearLayout findBar = (LinearLayout) ViewFinder.findChildView(rootView, viewId);
      if (findBar == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.find_next;
      ImageView findNextButton = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (findNextButton == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.find_previous;
      ImageView findPreviousButton = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (findPreviousButton == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.find_query;
      EditText findQueryInput = (EditText) ViewFinder.findChildView(rootView, viewId);
      if (findQueryInput == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.find_quit;
      ImageView findQuitButton = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (findQuitButton == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.fl_activity_browser_tool_bar;
      // Found by its resource ID and stored under a different name, as in the other mismatched
      // lookups; the field-to-ID mapping lives only in these steps.
      FrameLayout toolBarFrame = (FrameLayout) ViewFinder.findChildView(rootView, viewId);
      if (toolBarFrame == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.float_frame;
      FrameLayout floatFrame = (FrameLayout) ViewFinder.findChildView(rootView, viewId);
      if (floatFrame == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.iv_activity_browser_tool_bar_search_engine;
      ImageView searchEngineIcon = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (searchEngineIcon == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.iv_activity_browser_tool_bar_vpn;
      ImageView vpnIcon = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (vpnIcon == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.iv_activity_browser_tool_bar_vpn_connecting;
      VpnAnimView vpnConnectingIcon = (VpnAnimView) ViewFinder.findChildView(rootView, viewId);
      if (vpnConnectingIcon == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.menu_bar;
      LinearLayout menuBar = (LinearLayout) ViewFinder.findChildView(rootView, viewId);
      if (menuBar == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.message_count_layout;
      RelativeLayout messageCountLayout = (RelativeLayout) ViewFinder.findChildView(rootView, viewId);
      if (messageCountLayout == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.new_tab_button;
      ImageView newTabButton = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (newTabButton == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.play_video_control_fl;
      FrameLayout playVideoControlFrame = (FrameLayout) ViewFinder.findChildView(rootView, viewId);
      if (playVideoControlFrame == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.play_video_iv;
      SimpleDraweeView playVideoImage = (SimpleDraweeView) ViewFinder.findChildView(rootView, viewId);
      if (playVideoImage == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.progress_view;
      AnimatedProgressBar progressView = (AnimatedProgressBar) ViewFinder.findChildView(rootView, viewId);
      if (progressView == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.rv_activity_browser_search_engine;
      RecyclerView searchEngineList = (RecyclerView) ViewFinder.findChildView(rootView, viewId);
      if (searchEngineList == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.search;
      // The cast requires the class declared for ID search to be this app SearchView or a
      // subclass.
      SearchView searchView = (SearchView) ViewFinder.findChildView(rootView, viewId);
      if (searchView == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.search_container;
      ConstraintLayout searchContainer = (ConstraintLayout) ViewFinder.findChildView(rootView, viewId);
      if (searchContainer == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.search_refresh;
      ImageView searchRefreshButton = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (searchRefreshButton == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.search_ssl_status;
      ImageView searchSslStatusIcon = (ImageView) ViewFinder.findChildView(rootView, viewId);
      if (searchSslStatusIcon == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.toolbar_layout;
      ConstraintLayout toolbarLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, viewId);
      if (toolbarLayout == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.tv_message_count;
      TextView messageCountText = (TextView) ViewFinder.findChildView(rootView, viewId);
      if (messageCountText == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.tv_result;
      TextView resultText = (TextView) ViewFinder.findChildView(rootView, viewId);
      if (resultText == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.ui_layout;
      LinearLayout uiLayout = (LinearLayout) ViewFinder.findChildView(rootView, viewId);
      if (uiLayout == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.video_list_counts_tv;
      TextView videoListCountText = (TextView) ViewFinder.findChildView(rootView, viewId);
      if (videoListCountText == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.video_sniffing_lv;
      VideoSnifferView videoSnifferList = (VideoSnifferView) ViewFinder.findChildView(rootView, viewId);
      if (videoSnifferList == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.view_more_red_point;
      // No cast, because the field is plain View; only absence can fail this step.
      View moreRedPointView = ViewFinder.findChildView(rootView, viewId);
      if (moreRedPointView == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.view_screen_content;
      FrameLayout screenContentFrame = (FrameLayout) ViewFinder.findChildView(rootView, viewId);
      if (screenContentFrame == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.view_tag;
      View viewTag = ViewFinder.findChildView(rootView, viewId);
      if (viewTag == null) {
        break missingId;
      }

      viewId = acr.browser.lightning.AppIds.wv_webview;
      // Last lookup; only when it succeeds does control reach the constructor call.
      WebView webView = (WebView) ViewFinder.findChildView(rootView, viewId);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. rootView is cast here, after the children were
      // found, so a wrong root class surfaces only when every child exists. Argument order must
      // follow the constructor's parameters.
      return new ActivityBrowserBinding((FrameLayout) rootView, backButton, downloadButton,
          homeButton, moreButton, bottomTabCountText, contentFrame, coordinatorLayout,
          desktopTabsList, findBar, findNextButton, findPreviousButton, findQueryInput, findQuitButton,
          toolBarFrame, floatFrame, searchEngineIcon, vpnIcon, vpnConnectingIcon, menuBar,
          messageCountLayout, newTabButton, playVideoControlFrame, playVideoImage, progressView,
          searchEngineList, searchView, searchContainer, searchRefreshButton, searchSslStatusIcon,
          toolbarLayout, messageCountText, resultText, uiLayout, videoListCountText, videoSnifferList,
          moreRedPointView, screenContentFrame, viewTag, webView);
    }
    // Builds the message from the failing ID's full resource name. For example, a missing
    // action_home gives "Missing required view with ID: " followed by a name in
    // package:id/action_home form. Only the first missing view is reported, even if later ones are
    // also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
  }
}
