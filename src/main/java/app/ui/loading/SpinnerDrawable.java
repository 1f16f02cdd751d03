/*
 * Draws a twelve-spoke loading spinner whose whole wheel turns in 30-degree steps while a
 * repeating animator runs. The animator writes mRotation and invalidates the drawable. draw reads
 * mRotation, rotates the canvas and paints each spoke with rising opacity scaled by mAlpha. start
 * and stop act only when the animator's running state calls for it.
 */
package app.ui.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画
 */
public class SpinnerDrawable extends Drawable implements Animatable {

	private Path mPath;
	private Paint mPaint;
	private ValueAnimator mAnimator;
	private int mRotation = 0;
	private int mAlpha = 255;

	public SpinnerDrawable() {
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xffaaaaaa);
		setupAnimator();
	}

	private void setupAnimator() {
		// Values from 30 to 3600 over 10 seconds give ten full turns per cycle before restarting.
		mAnimator = ValueAnimator.ofInt(30, 3600);
		mAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(
							ValueAnimator animation) {
						Integer value = (Integer) animation.getAnimatedValue();
						// Integer division snaps the angle to a multiple of 30, so 95 becomes 90
						// and the wheel jumps one spoke at a time.
						mRotation = (value/30) * 30;
						invalidateSelf();
					}
				});
		mAnimator.setDuration(10000l);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setRepeatMode(ValueAnimator.RESTART);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		int width = r.width();
		int height = r.height();
		canvas.save();
		canvas.rotate(mRotation, width / 2, height / 2);
		// Spoke thickness is a twentieth of the width, and never below one pixel.
		int lineWidth = Math.max(1, width / 20);
		for (int i = 0; i < 12; ++i) {
			mPath.reset();
			// Each spoke is a capsule, made of a circle at the outer end, a rectangle 2 *
			// lineWidth thick, and a circle at the inner end.
			mPath.addCircle(width - lineWidth, height / 2, lineWidth,
					Path.Direction.CW);
			mPath.addRect(width - 5 * lineWidth, height / 2 - lineWidth,
					width - lineWidth, height / 2 + lineWidth,
					Path.Direction.CW);
			mPath.addCircle(width - 5 * lineWidth, height / 2,
					lineWidth, Path.Direction.CW);
			// Alpha rises by spoke as 85, 102 and so on, caps at 255 from the eleventh spoke (17 *
			// 15), and is then scaled by mAlpha.
			mPaint.setAlpha(Math.min(255, 17 * (i + 5)) * mAlpha / 255);
			// Twelve 30-degree turns add up to 360 degrees, placing the spokes evenly around the
			// wheel.
			canvas.rotate(30f, width / 2, height / 2);
			canvas.drawPath(mPath, mPaint);
		}
		// Restoring undoes all thirteen rotations, so none carry over to later drawing on the
		// canvas.
		canvas.restore();
	}

	@Override
	public boolean isRunning() {
		return mAnimator.isRunning();
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha is kept in a field rather than on the paint because draw overwrites the paint's
		// alpha for each spoke.
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// The spokes are partly transparent, so the drawable reports itself as translucent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void start() {
		if (!mAnimator.isRunning()) {
			mAnimator.start();
		}
	}

	@Override
	public void stop() {
		if (mAnimator.isRunning()) {
			mAnimator.cancel();
		}
	}

}
