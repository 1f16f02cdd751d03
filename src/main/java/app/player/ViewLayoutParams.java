/*
 * Builds RelativeLayout.LayoutParams from dp values. Width and height go through toPixels, which
 * keeps negative values, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged.
 * Margins are converted with DisplayUtils.dpToPx, and each rule is added only when its arguments
 * are non-negative.
 */
package app.player;

import android.widget.RelativeLayout;

/**
 * 此类只提供便利建立ViewGroup.LayoutParams
 */
public class ViewLayoutParams {
    /**
     * 生成RelativeLayout的LayoutParams，
     * 各个参数均与RelativeLayout构建的LayoutParams对应
     */
    public static RelativeLayout.LayoutParams createLayoutParams(float width,float height,int leftMargin,int topMargin,int rightMargin,int bottomMargin,int addrule1,int addRule2,int id) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                toPixels(width),
                toPixels(height)
        );

        // addrule1 is added without an anchor. The anchored rule needs both addRule2 and id to be
        // non-negative, so a -1 in either leaves it out.
        if(addrule1 >= 0){
            params.addRule(addrule1);
        }

        if(addRule2 >= 0 && id >= 0){
            params.addRule(addRule2,id);
        }
        params.leftMargin = DisplayUtils.dpToPx(leftMargin);
        params.topMargin = DisplayUtils.dpToPx(topMargin);
        params.rightMargin = DisplayUtils.dpToPx(rightMargin);
        params.bottomMargin = DisplayUtils.dpToPx(bottomMargin);
        return params;
    }

    /**
     * 创建默认的LayoutParams
     */
    public static RelativeLayout.LayoutParams createDefaultLayoutParams(int width, int height) {
        return createLayoutParams(
                width,
                height,
                0,      // leftMargin
                0,      // topMargin
                0,      // rightMargin
                0,      // bottomMargin
                -1,     // addRule1 (不添加相对布局规则)
                -1,     // addRule2 (不添加相对布局规则)
                -1      // id (不指定相对布局的参照视图)
        );
    }


    /**
     * 将尺寸转换为像素值
     * 如果参数小于 0，直接返回该值
     * 否则，将 dp 值转换为像素值
     */
    private static int toPixels(float sizeDp) {
        // 负值直接返回
        if (sizeDp < 0) {
            // The cast keeps -1 and -2 intact, while a fractional value such as -1.5 truncates
            // toward zero, to -1.
            return (int) sizeDp;
        }

        // 否则，将 dp 转换为像素值
        return DisplayUtils.dpToPx(sizeDp);
    }
}
