/*
 * Shows a tip overlay on top of a parent ViewGroup: an optional dimmed ShowTipBackgroundView with
 * a hole over an anchor view, plus a description view placed relative to that anchor. A Builder
 * collects the settings and build() copies them into a new instance, which the caller then
 * displays with show(). show() lays out the description, adds the overlay to the parent, and can
 * schedule an automatic dismiss. The overlay closes through the description's close view, a tap on
 * the overlay when tapToClose is set, the delay, or a direct dismiss(), and each of these removes
 * it from the parent.
 */
package acr.browser.lightning.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import guide.CloseCallback;
import guide.GuideViewProvider;
import app.util.ContextUtils;

public class ShowTipGuideView extends RelativeLayout {

    /**
     * Four pixel offsets, all zero by default. They serve both as padding that grows the anchor
     * hole and as margins that offset the description.
     */
    public static class Margins {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public Margins() {
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        public Margins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Where the description goes relative to the anchor; layoutDesc handles each value in its own
     * branch.
     */
    public enum Index {
        TOP,
        BOTTOM,
        TOP_RIGHT,
        BOTTOM_LEFT,
        TOP_MEDIUM,
    }

    private GuideViewProvider desc;
    private View anchorView;
    private ViewGroup parentView;

    private Index index;
    private Margins anchorPadding;
    private Margins descMargin;
    private boolean roundArc;

    /**
     * These are boxed, but build() always assigns them from the Builder's primitives before the
     * instance is returned.
     */
    private Boolean tapToClose;
    private Boolean tapToCloseAndCallback;
    private Boolean showBackground;

    private CloseCallback closeCallback;

    /**
     * Milliseconds until automatic dismissal; zero or below means no automatic dismissal.
     */
    private int dismissDelay = -1;

    private ShowTipBackgroundView background;

    /**
     * Adds the description view to this overlay and positions it from the anchor's on-screen
     * location, read at this call. It does nothing if desc or the anchor is missing, and a null
     * index matches no branch, so nothing is added. Null margins are replaced with zero Margins so
     * the arithmetic below can read them.
     */
    private void layoutDesc() {
        if(desc == null)
            return;
        if(anchorView == null)
            return;
        if(descMargin == null)
            descMargin = new Margins();
        if(anchorPadding == null)
            anchorPadding = new Margins();
        // The close view gets onCloseClick, which dismisses the overlay and always runs the
        // callback, unlike a background tap.
        if(desc.getGuideCloseView() != null) {
            desc.getGuideCloseView().setOnClickListener(this::onCloseClick);
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        LayoutParams descParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(index == Index.BOTTOM) {
            // Below the anchor. Example: an anchor at (100, 400) with height 50, descMargin top 10
            // and left 20, and anchorPadding top 5 and left 5 gives top 465 and left 115.
            int top = location[1] + anchorView.getMeasuredHeight() + descMargin.getTop() + anchorPadding.getTop();
            int left = location[0] + descMargin.getLeft() - anchorPadding.getLeft();
            descParam.topMargin = top;
            descParam.leftMargin = left;
            addView(desc.getGuideDescView(), descParam);
        } else if(index == Index.TOP) {
            // Placing the description above the anchor needs its height, which is unknown until it
            // has been laid out. It is therefore added hidden and positioned in a posted runnable
            // after layout.
            addView(desc.getGuideDescView());
            desc.getGuideDescView().setVisibility(View.INVISIBLE);
            desc.getGuideDescView().post(() -> {
                placeDescTop(location);
            });
        } else if(index == Index.TOP_RIGHT) {
            addView(desc.getGuideDescView());
            desc.getGuideDescView().setVisibility(View.INVISIBLE);
            desc.getGuideDescView().post(() -> {
                placeDescTopRight(location);
            });
        } else if(index == Index.BOTTOM_LEFT) {
            // Aligned to the parent's right edge, with descMargin right as the gap. Only the
            // vertical position comes from the anchor: its top plus descMargin top.
            descParam.topMargin = location[1] + descMargin.getTop();
            descParam.rightMargin = descMargin.getRight();
            descParam.addRule(ALIGN_PARENT_RIGHT);
            addView(desc.getGuideDescView(), descParam);
        } else if(index == Index.TOP_MEDIUM) {
            addView(desc.getGuideDescView());
            desc.getGuideDescView().setVisibility(View.INVISIBLE);
            // measure(0, 0) passes UNSPECIFIED specs, so the size is known at once without waiting
            // for layout. The cast below holds because addView without params gives a view that
            // has none of its own RelativeLayout LayoutParams.
            desc.getGuideDescView().measure(0, 0);
            LayoutParams layoutParams = (LayoutParams) desc.getGuideDescView().getLayoutParams();
            int measuredHeight = desc.getGuideDescView().getMeasuredHeight();
            int top = location[1] - descMargin.getTop() - anchorPadding.getTop() - measuredHeight;
            int measuredWidth = desc.getGuideDescView().getMeasuredWidth();
            // Centres the description over the anchor: an anchor at x 100 with width 80 and a
            // description 120 wide gives left 100 + 40 - 60 = 80.
            int left = location[0] + anchorView.getMeasuredWidth() / 2 - measuredWidth / 2;
            layoutParams.topMargin = top;
            layoutParams.leftMargin = left;
            desc.getGuideDescView().setLayoutParams(layoutParams);
            desc.getGuideDescView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The description's bottom edge sits descMargin top plus anchorPadding top above the anchor's
     * top. Its left edge follows the same formula as BOTTOM.
     */
    private void placeDescTop(int[] location) {
        LayoutParams layoutParams = (LayoutParams) desc.getGuideDescView().getLayoutParams();
        int measuredHeight = desc.getGuideDescView().getMeasuredHeight();
        int top = location[1] - descMargin.getTop() - anchorPadding.getTop() - measuredHeight;
        int left = location[0] + descMargin.getLeft() - anchorPadding.getLeft();
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        desc.getGuideDescView().setLayoutParams(layoutParams);
        desc.getGuideDescView().setVisibility(View.VISIBLE);
    }

    /**
     * Top is computed as in placeDescTop. Horizontally, the view is pinned to the parent's right
     * edge with descMargin right as the gap.
     */
    private void placeDescTopRight(int[] location) {
        LayoutParams layoutParams = (LayoutParams) desc.getGuideDescView().getLayoutParams();
        int measuredHeight = desc.getGuideDescView().getMeasuredHeight();
        int top = location[1] - descMargin.getTop() - anchorPadding.getTop() - measuredHeight;

        int screenWidth = ContextUtils.getScreenWidth(getContext());
        int marginRight = descMargin.getRight();
        int marginLeft = descMargin.getLeft();
        int anchorPadTop = anchorPadding.getTop();

        layoutParams.topMargin = top;
        layoutParams.rightMargin = marginRight;
        // -1 is RelativeLayout.TRUE, the same value that the one-argument addRule sets.
        layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);
        desc.getGuideDescView().setLayoutParams(layoutParams);
        desc.getGuideDescView().setVisibility(View.VISIBLE);
    }

    /**
     * The background view is created here, but show() adds it to the overlay only when
     * showBackground is set.
     */
    private void init(Context context) {
        background = new ShowTipBackgroundView(context);
        // Taps that no child consumes reach this listener.
        setOnClickListener(this::onBackgroundClick);
    }

    private void onBackgroundClick(View v) {
        // tapToCloseAndCallback only matters when tapToClose is set, and the callback runs after
        // the overlay is removed.
        if(tapToClose) {
            dismiss();
            if(tapToCloseAndCallback && closeCallback != null) {
                closeCallback.onClose();
            }
        }
    }

    private void onCloseClick(View v) {
        dismiss();
        if(closeCallback != null) {
            closeCallback.onClose();
        }
    }

    public void dismiss() {
        parentView.removeView(this);
    }

    private void dismissDelayed() {
        dismiss();
    }

    /**
     * Also hands the anchor to the background, which reads the anchor's position, the padding and
     * the round-arc mode at this moment.
     */
    private void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        background.setAnchor(anchorView);
    }

    public void setAnchorCorners(float x, float y) {
        background.setCorners(x, y);
    }

    public void setAnchorPadding(Margins margins) {
        this.anchorPadding = margins;
        background.setPadding(margins);
    }

    private void setDesc(GuideViewProvider desc) {
        this.desc = desc;
    }

    public void setDismissDelay(int delay) {
        this.dismissDelay = delay;
    }

    public void setIndex(Index index) {
        this.index = index;
    }

    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    private void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    private void setRoundArc(boolean roundArc) {
        this.roundArc = roundArc;
        background.setRoundArcRect(roundArc);
    }

    public void setTapToClose(boolean tapToClose) {
        this.tapToClose = tapToClose;
    }

    public void setDescMargin(Margins margins) {
        this.descMargin = margins;
    }

    public void setTapToCloseAndCallback(boolean tapToCloseAndCallback) {
        this.tapToCloseAndCallback = tapToCloseAndCallback;
    }

    private void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    /**
     * Call this after build(). The background is added first so that it is drawn beneath the
     * description, and the description's position is read from the anchor at this call.
     */
    public void show() {
        if(showBackground) {
            addView(background);
        }
        layoutDesc();
        parentView.addView(this);
        // Only positive delays schedule an automatic dismiss, which runs on the main thread.
        if(dismissDelay > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(this::dismissDelayed, dismissDelay);
        }
    }

    private ShowTipGuideView(Context context) {
        super(context);
        init(context);
    }


    /**
     * Collects the options for one overlay. Margins left unset stay null and become zero later;
     * showBackground defaults to true and dismissDelay to -1, meaning no automatic dismiss.
     */
    public static class Builder {

        private GuideViewProvider desc;
        private View anchorView;
        private ViewGroup parentView;

        private Index index;
        private Margins anchorPadding;
        private Margins descMargin;
        private boolean roundArc;

        private boolean tapToClose;
        private boolean tapToCloseAndCallback;

        private CloseCallback closeCallback;

        private int dismissDelay = -1;
        private boolean showBackground = true;
        private float cornerX;
        private float cornerY;

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Order matters here: padding and round-arc mode reach the background before
         * setAnchorView, because ShowTipBackgroundView.setAnchor reads both when it computes the
         * hole.
         */
        public ShowTipGuideView build() {
            ShowTipGuideView showTipGuideView = new ShowTipGuideView(context);
            showTipGuideView.setAnchorPadding(anchorPadding);
            showTipGuideView.setRoundArc(roundArc);
            showTipGuideView.setParentView(parentView);
            showTipGuideView.setDesc(desc);
            showTipGuideView.setAnchorView(anchorView);
            showTipGuideView.setIndex(index);
            showTipGuideView.setDescMargin(descMargin);
            showTipGuideView.setDismissDelay(dismissDelay);
            showTipGuideView.setCloseCallback(closeCallback);
            showTipGuideView.setTapToClose(tapToClose);
            showTipGuideView.setAnchorCorners(cornerX, cornerY);
            showTipGuideView.setTapToCloseAndCallback(tapToCloseAndCallback);
            showTipGuideView.setShowBackground(showBackground);
            return showTipGuideView;
        }

        public Builder corners(float x, float y) {
            cornerX = x;
            cornerY = y;
            return this;
        }

        public Builder anchorPadding(Margins margins) {
            this.anchorPadding = margins;
            return this;
        }

        public Builder anchorView(View v) {
            this.anchorView = v;
            return this;
        }

        public Builder closeCallback(CloseCallback cb) {
            this.closeCallback = cb;
            return this;
        }


        public Builder desc(GuideViewProvider desc) {
            this.desc = desc;
            return this;
        }

        public Builder dismissDelay(int dismissDelay) {
            this.dismissDelay = dismissDelay;
            return this;
        }

        public Builder index(Index index) {
            this.index = index;
            return this;
        }

        public Builder descMargin(Margins margins) {
            this.descMargin = margins;
            return this;
        }

        public Builder parentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder roundArc(boolean roundArc) {
            this.roundArc = roundArc;
            return this;
        }

        public Builder showBackground(boolean showBackground) {
            this.showBackground = showBackground;
            return this;
        }

        public Builder tapToClose(boolean b) {
            this.tapToClose = b;
            return this;
        }

        public Builder tapToCloseAndCallback(boolean b) {
            this.tapToCloseAndCallback = b;
            return this;
        }
    }
}
