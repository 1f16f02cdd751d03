/*
 * Draws a battery icon whose inner fill tracks a power value from 0 to 100, and keeps that value
 * updated from BatteryUtils while the view is attached to a window. Attaching registers a battery
 * listener that converts level and scale into a percentage and posts it to setPower; detaching
 * unregisters it. onMeasure caches the size that onDraw uses to lay out the outline, the terminal
 * nub and the fill.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View{
    private int mPower = 100; //百分比

    private Paint mPaint;
    private int margin = 2;
    private int border = 2;
    private float radius = 4;
    /**
     * Read before layout, so both fields start at 0; onMeasure overwrites them with the real size.
     */
    private int width = getMeasuredWidth();
    private int height = getMeasuredHeight();

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    public int getPower(){
        return mPower;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The level/scale ratio becomes a percentage, so level 45 of scale 100 gives 45. post
        // moves the update onto the view's thread, and setPower clamps the result.
        BatteryUtils.registerBatteryStatusChangedListener(getContext(),
                status -> post(() -> setPower((int) (((float) status.getLevel() / status.getScale()) * 100.0F))));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the shared receiver so it stops delivering updates once the view leaves the
        // window.
        BatteryUtils.unregisterBatteryStatusChangedListener(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The terminal nub takes a twentieth of the width, for example 5 px of 100, and the
        // outline and fill share the rest.
        float arrowWidth = width/20f;
        mPaint.setStyle(Paint.Style.STROKE);
        // The outline is inset by half the stroke width so the whole stroke stays inside the view
        // bounds.
        mPaint.setStrokeWidth(border);
        // 绘制电池边框
        RectF rectF = new RectF(border / 2, border / 2, width - arrowWidth - border / 2, height - border / 2);
        canvas.drawRoundRect(rectF, radius, radius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0f);
        // 绘制电池，箭头
        rectF = new RectF(width - arrowWidth - border / 2, height * 0.25f, width, height * 0.75f);
        canvas.drawRect(rectF, mPaint);
        //绘制电量
        rectF = new RectF(border + margin, border + margin, border + margin + (width - arrowWidth - 2 * (border + margin)) * mPower / 100f, height - border - margin);
        // The fill's width scales with mPower, e.g. width 100 and power 50 gives a right edge of
        // 4 + (100 - 5 - 8) × 0.5 = 47.5.
        canvas.drawRoundRect(rectF, radius, radius, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * 设置电量百分比 0-100
     *
     * @param power 电量百分比
     */
    public void setPower(int power) {
        // Clamped into 0..100, so 130 becomes 100 and -5 becomes 0. postInvalidate lets this be
        // called from any thread.
        mPower = power;
        if (mPower < 0) {
            mPower = 0;
        }
        if (mPower > 100) {
            mPower = 100;
        }
        postInvalidate();
    }
}
