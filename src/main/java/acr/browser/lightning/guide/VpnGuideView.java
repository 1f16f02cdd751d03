/*
 * Supplies a guide panel to ShowTipGuideView. Each constructor inflates layout_vpn_guide into this
 * ConstraintLayout and keeps the iv_vpn_guide_bg image. The layout itself is the description to
 * position, and the image is the close target whose click dismisses the guide and runs its
 * callback.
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

public class VpnGuideView extends ConstraintLayout implements GuideViewProvider {

    private ImageView bgImage;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.layout_vpn_guide, this);
        bgImage = findViewById(IdRes.iv_vpn_guide_bg);
    }

    @Override
    public View getGuideDescView() {
        return this;
    }

    @Override
    public View getGuideCloseView() {
        // This is null only if the inflated layout lacks that id, in which case ShowTipGuideView
        // adds no close listener.
        return bgImage;
    }

    public VpnGuideView(Context context) {
        super(context);
        initView();
    }

    public VpnGuideView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VpnGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
