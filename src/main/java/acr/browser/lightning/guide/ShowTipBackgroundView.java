/*
 * Draws the dimmed backdrop of a tip guide, with a see-through hole over the anchor view.
 * setAnchor records the anchor bounds, grown by the padding, as a Rect, or as a RectF when
 * round-arc mode is on, so setPadding and setRoundArcRect must be called before setAnchor. Each
 * onDraw paints an offscreen bitmap opaque black, erases the anchor shape with a CLEAR xfermode,
 * and then draws the result onto the view at partial alpha.
 */
package acr.browser.lightning.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShowTipBackgroundView extends View {

    private Canvas bitmapCanvas;
    private RectF anchorRectF;
    private Bitmap bitmap;
    private Paint bgPaint;
    private Paint bitmapPaint;
    private Paint clearPaint;
    private PorterDuffXfermode clearMode;
    private Rect anchorRect;
    private ShowTipGuideView.Margins padding;
    private float cornerX;
    private float cornerY;
    private boolean roundArc;

    private void initPaints() {
        setBackgroundColor(Color.TRANSPARENT);
        bgPaint = new Paint();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen bitmap is created once, at the canvas size of the first draw, and reused
        // on every later draw.
        if(bitmap == null) {
            bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_4444);
            bitmapCanvas = new Canvas(bitmap);
        }
        // Fill the whole view, then clear the anchor area so it shows through
        bgPaint.setColor(Color.parseColor("#000000"));
        bgPaint.setAlpha(255);
        bitmapCanvas.drawRect(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight(), bgPaint);
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR sets every covered pixel to fully transparent whatever the paint color, so drawing
        // it after the fill is what punches the hole.
        clearPaint.setXfermode(clearMode);
        // Explicit corners apply only when both are nonzero; a zero in either falls through. The
        // RectF from round-arc mode is used if present, otherwise the plain Rect is converted.
        if(cornerX != 0f && cornerY != 0f) {
            bitmapCanvas.drawRoundRect(anchorRectF != null ? anchorRectF : new RectF(anchorRect), cornerX, cornerY, clearPaint);
        } else if(roundArc){
            // The radius is half the rect height, which gives pill-shaped ends; for example, a
            // rect 66px tall gets 33px radii.
            bitmapCanvas.drawRoundRect(anchorRectF, (anchorRectF.bottom-anchorRectF.top) / 2f, (anchorRectF.bottom-anchorRectF.top) / 2f, clearPaint);
        }  else {
            bitmapCanvas.drawRect(anchorRect, clearPaint);
        }

        // An alpha of 130 out of 255 makes the black backdrop about half opaque, while the cleared
        // hole stays fully transparent.
        bitmapPaint.setAlpha(130);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setAnchor(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        if(padding == null) {
            padding = new ShowTipGuideView.Margins();
        }
        // Example: an anchor at window position (100, 400), sized 80x50, with padding 8 on each
        // side gives (92, 392, 188, 458). Only one of the two rects is assigned per call, chosen
        // by the value of roundArc at this moment.
        if(roundArc) {
            anchorRectF = new RectF(location[0] - padding.getLeft(), location[1] - padding.getTop(),
                    location[0] + padding.getRight() + v.getWidth(),
                    location[1] + padding.getBottom() + v.getHeight());
        } else {
            anchorRect = new Rect(location[0] - padding.getLeft(), location[1] - padding.getTop(),
                    location[0] + padding.getRight() + v.getWidth(),
                    location[1] + padding.getBottom() + v.getHeight());
        }
    }

    public void setCorners(float x, float y) {
        cornerX = x;
        cornerY = y;
    }

    public void setPadding(ShowTipGuideView.Margins padding) {
        this.padding = padding;
    }

    public void setRoundArcRect(boolean roundArc) {
        this.roundArc = roundArc;
    }

    public ShowTipBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ShowTipBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public ShowTipBackgroundView(Context context) {
        super(context);
        initPaints();
    }
}
