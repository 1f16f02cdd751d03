/*
 * Shows one-off guide bubbles anchored to a view. Each show method builds its own description view
 * and works out corner, padding and margin sizes in dp, converted to pixels through dpToPx. It
 * hands all of this to a ShowTipGuideView.Builder, which builds and shows the tip in the same
 * chain. The methods differ only in description view, placement index and spacing, and every one
 * closes on tap and passes the caller's CloseCallback through. The sniff tip alone picks its side
 * from where the anchor sits, turns the background off and sets a dismiss delay. No state is kept
 * between calls.
 */
package acr.browser.lightning.guide;

import app.ralleren.DisplayUtils;

import acr.browser.lightning.BrowserApp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import guide.CloseCallback;

/**
 * @Description: 引导显示
 */
public class GuideTips {
    /**
     * Rounds dp times screen density to the nearest pixel by adding 0.5 before truncating, so 7 dp
     * at density 3 gives 21.5, which becomes 21. A null context falls back to density 3 instead of
     * failing.
     */
    public static int dpToPx(Context context, float dp) {

        float density = 3;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * density + 0.5f);
    }

    //分享菜单
    public static void showShareMenuGuide(Context context, ViewGroup parentView, View anchorView, final CloseCallback e) {
        // The anchor gets an even 7 dp padding on all four sides, and both corner values are the
        // same 21 dp radius.
        int arcSize = dpToPx(context, 21f);
        int mTemPadding = dpToPx(context, 7);
        BottomShareMenuGuideView f = new BottomShareMenuGuideView(context);
        // The negative description margin goes through the same rounding, and the int cast
        // truncates toward zero, so -4 dp at density 3 gives -11.5 and then -11.
        new ShowTipGuideView.Builder(context)
                .parentView(parentView)
                .anchorView(anchorView)
                .anchorPadding(new ShowTipGuideView.Margins(mTemPadding, mTemPadding, mTemPadding, mTemPadding))
                .descMargin(new ShowTipGuideView.Margins(-dpToPx(context, 4), dpToPx(context, 36), 0, 0))
                .roundArc(true)
                .corners(arcSize, arcSize)
                .index(ShowTipGuideView.Index.TOP)
                .desc(f)
                .tapToClose(true)
                .closeCallback(e)
                .tapToCloseAndCallback(true).build().show();
    }


    //播放
    public static void showPlayListGuide(Context context, ViewGroup parentView, View anchorView, final CloseCallback e) {
        // Sizes here use the application context's density, not the passed context, which only
        // creates the views. The three 7 dp paddings are equal, so the order they take in Margins
        // changes nothing at present.
        int arcSize = dpToPx(BrowserApp.Companion.getAppContext(), 21f);
        int mTemPaddingTop = dpToPx(BrowserApp.Companion.getAppContext(), 7);
        int mTemPaddingRight = dpToPx(BrowserApp.Companion.getAppContext(), 7);
        int mTemPaddingBottom = dpToPx(BrowserApp.Companion.getAppContext(), 7);
        PlayListGuideView f = new PlayListGuideView(context);
        new ShowTipGuideView.Builder(context)
                .parentView(parentView)
                .anchorView(anchorView)
                .anchorPadding(new ShowTipGuideView.Margins(mTemPaddingBottom, mTemPaddingTop, mTemPaddingBottom, mTemPaddingRight))
                .descMargin(new ShowTipGuideView.Margins(0, 0, 0, 0))
                .roundArc(true)
                .corners(arcSize, arcSize)
                .index(ShowTipGuideView.Index.TOP_MEDIUM)
                .desc(f)
                .tapToClose(true)
                .closeCallback(e)
                .tapToCloseAndCallback(true).build().show();
    }

    //新侦探按钮
    public static void showSniffDownloadTips(Context context, ViewGroup parentView, View anchorView, final CloseCallback e) {
        int arcSize = dpToPx(context, 21f);
        int mTemPadding = dpToPx(context, 7);
        SniffDownloadTipsView f = new SniffDownloadTipsView(context);
        ShowTipGuideView.Margins margins;
        ShowTipGuideView.Index index;
        // getX is the anchor's position inside its parent, compared with half the screen width. On
        // a 1080 px wide screen an anchor at x 700 passes 540, so it gets TOP_RIGHT and the
        // description is told it sits right, while x 300 gets TOP. The two margin sets mirror each
        // other: the 8 dp value moves from the first position to the third.
        if (anchorView.getX() > DisplayUtils.getScreenWidth(context) / 2) {
            margins = new ShowTipGuideView.Margins(0, 0, dpToPx(context, 8), dpToPx(context, 4));
            f.setLocationRight(true);
            index = ShowTipGuideView.Index.TOP_RIGHT;
        } else {
            margins = new ShowTipGuideView.Margins(dpToPx(context, 8), 0, 0, dpToPx(context, 4));
            f.setLocationRight(false);
            index = ShowTipGuideView.Index.TOP;
        }
        // Unlike the other tips, this one turns the background off and also sets
        // dismissDelay(3000) next to tap-to-close.
        new ShowTipGuideView.Builder(context)
                .parentView(parentView)
                .anchorView(anchorView)
                .anchorPadding(new ShowTipGuideView.Margins(mTemPadding, mTemPadding, mTemPadding, mTemPadding))
                .descMargin(margins)
                .roundArc(true)
                .corners(arcSize, arcSize)
                .index(index)
                .desc(f)
                .tapToClose(true)
                .closeCallback(e)
                .tapToCloseAndCallback(true)
                .showBackground(false)
                .dismissDelay(3000).build().show();
    }



    //svideo 更多列表

    public static void showSvideoMoreListGuide(Context context, ViewGroup parentView, View anchorView, final CloseCallback e) {
        // Sizes come from the application context. The anchor padding is an even 4 dp, and the 32
        // dp and 8 dp values fill the first two positions of the description margin for the
        // BOTTOM_LEFT placement.
        int arcSize = dpToPx(BrowserApp.Companion.getAppContext(), 20f);
        int mTemPadding = dpToPx(BrowserApp.Companion.getAppContext(), 4);
        int mTemPaddingLeft = dpToPx(BrowserApp.Companion.getAppContext(), 32);
        int mTemPaddingTop = dpToPx(BrowserApp.Companion.getAppContext(), 8);
        SvideoMoreListGuideView f = new SvideoMoreListGuideView(context);

        new ShowTipGuideView.Builder(context)
                .parentView(parentView)
                .anchorView(anchorView)
                .anchorPadding(new ShowTipGuideView.Margins(mTemPadding, mTemPadding, mTemPadding, mTemPadding))
                .descMargin(new ShowTipGuideView.Margins(mTemPaddingLeft, mTemPaddingTop, 0, 0))
                .roundArc(true)
                .corners(arcSize, arcSize)
                .index(ShowTipGuideView.Index.BOTTOM_LEFT)
                .desc(f)
                .tapToClose(true)
                .closeCallback(e)
                .tapToCloseAndCallback(true).build().show();
    }

    /*vpn */
    public static void showVpnGuide(Context context, ViewGroup parentView, View anchorView, final CloseCallback e) {
        // All three anchor paddings are 1 dp. The only offset for the BOTTOM-placed description is
        // the 8 dp value in its margin's second position.
        int arcSize = dpToPx(BrowserApp.Companion.getAppContext(), 20f);
        int mTemPaddingTop = dpToPx(BrowserApp.Companion.getAppContext(), 1);
        int mTemPaddingRight = dpToPx(BrowserApp.Companion.getAppContext(), 1);
        int mTemPaddingBottom = dpToPx(BrowserApp.Companion.getAppContext(), 1);
        int mTemPaddingTop_top = dpToPx(BrowserApp.Companion.getAppContext(), 8);

        VpnGuideView f = new VpnGuideView(context);
        new ShowTipGuideView.Builder(context)
                .parentView(parentView)
                .anchorView(anchorView)
                .anchorPadding(new ShowTipGuideView.Margins(mTemPaddingBottom, mTemPaddingTop, mTemPaddingBottom, mTemPaddingRight))
                .descMargin(new ShowTipGuideView.Margins(0, mTemPaddingTop_top, 0, 0))
                .roundArc(true)
                .corners(arcSize, arcSize)
                .index(ShowTipGuideView.Index.BOTTOM)
                .desc(f)
                .tapToClose(true)
                .closeCallback(e)
                .tapToCloseAndCallback(true).build().show();
    }


}
