/*
 * Supplies a tip bubble to ShowTipGuideView. Each constructor inflates layout_sniff_download_tips
 * into this ConstraintLayout and keeps the tv_sniff_download_text view. The whole layout is the
 * description to position, and the text view is its close target. setLocationRight switches that
 * text view's bubble background between a right and a left variant.
 */
package acr.browser.lightning.guide;

import acr.browser.lightning.AppDrawables;
import acr.browser.lightning.IdRes;
import acr.browser.lightning.LayoutRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import guide.GuideViewProvider;

public class SniffDownloadTipsView extends ConstraintLayout implements GuideViewProvider {

    private View tipsText;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.layout_sniff_download_tips, this);
        tipsText = findViewById(IdRes.tv_sniff_download_text);
    }

    @Override
    public View getGuideDescView() {
        return this;
    }

    @Override
    public View getGuideCloseView() {
        return tipsText;
    }

    /**
     * Reads tipsText, which initView sets during construction. True picks the right-bubble
     * drawable and false the left one, replacing the background given by the layout.
     */
    public void setLocationRight(boolean isRight) {
        if(isRight)
            tipsText.setBackgroundResource(AppDrawables.ui_home_icon_guide_right_bubble_nor);
        else
            tipsText.setBackgroundResource(AppDrawables.ui_home_icon_guide_left_bubble_nor);
    }

    public SniffDownloadTipsView(Context context) {
        super(context);
        initView();
    }

    public SniffDownloadTipsView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SniffDownloadTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
