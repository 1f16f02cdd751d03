/*
 * Supplies a guide panel to ShowTipGuideView. Each constructor inflates layout_svideo_more_guide
 * into this ConstraintLayout and keeps the image with id iv_vpn_guide_bg. The layout itself is the
 * description to position, and the image is the close target whose click dismisses the guide and
 * runs its callback.
 */
package acr.browser.lightning.guide;

import acr.browser.lightning.IdRes;
import acr.browser.lightning.LayoutRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import guide.GuideViewProvider;

public class SvideoMoreListGuideView extends ConstraintLayout implements GuideViewProvider {

    private ImageView bgImage;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.layout_svideo_more_guide, this);
        // The lookup is scoped to this view's children, so it finds the copy inflated on the line
        // above.
        bgImage = findViewById(IdRes.iv_vpn_guide_bg);
    }

    @Override
    public View getGuideDescView() {
        return this;
    }

    @Override
    public View getGuideCloseView() {
        return bgImage;
    }

    public SvideoMoreListGuideView(Context context) {
        super(context);
        initView();
    }

    public SvideoMoreListGuideView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SvideoMoreListGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
