/*
 * Supplies a guide panel to ShowTipGuideView. Each constructor inflates layout_play_list_guide
 * into this ConstraintLayout and keeps the iv_play_list_guide_bg image. The layout itself is the
 * description to position, and the image is the close target that ShowTipGuideView wires to
 * dismiss the guide and run its callback.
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

public class PlayListGuideView extends ConstraintLayout implements GuideViewProvider {

    private ImageView bgImage;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.layout_play_list_guide, this);
        bgImage = findViewById(IdRes.iv_play_list_guide_bg);
    }

    @Override
    public View getGuideDescView() {
        return this;
    }

    @Override
    public View getGuideCloseView() {
        // This is null only if the inflated layout lacks that id, and ShowTipGuideView then
        // attaches no close listener.
        return bgImage;
    }

    public PlayListGuideView(Context context) {
        super(context);
        initView();
    }

    public PlayListGuideView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayListGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
