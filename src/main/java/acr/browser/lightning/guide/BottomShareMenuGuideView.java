/*
 * Provides a guide description panel for ShowTipGuideView. Each constructor inflates
 * layout_bottom_share_meun_guide into this ConstraintLayout and caches the
 * tv_bottom_menu_guide_text child. The whole layout is the description that gets positioned, and
 * the cached child is the view whose click closes the guide.
 */
package acr.browser.lightning.guide;

import acr.browser.lightning.IdRes;
import acr.browser.lightning.LayoutRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import guide.GuideViewProvider;

public class BottomShareMenuGuideView extends ConstraintLayout implements GuideViewProvider {

    private View closeView;

    private void initView() {
        // Inflating with this as the root attaches the inflated views as children of this layout,
        // which is why getGuideDescView can return the layout itself.
        LayoutInflater.from(getContext()).inflate(LayoutRes.layout_bottom_share_meun_guide, this);
        closeView = findViewById(IdRes.tv_bottom_menu_guide_text);
    }

    @Override
    public View getGuideDescView() {
        return this;
    }

    @Override
    public View getGuideCloseView() {
        return closeView;
    }

    public BottomShareMenuGuideView(Context context) {
        super(context);
        initView();
    }

    public BottomShareMenuGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomShareMenuGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
