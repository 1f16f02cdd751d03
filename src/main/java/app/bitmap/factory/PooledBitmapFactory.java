/*
 * Hands out bitmaps taken from a BitmapPool, reshaped in place to the requested width, height and
 * config. Each bitmap is wrapped so that closing its reference gives it back to the same pool.
 */
package app.bitmap.factory;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.imagepipeline.core.CloseableReferenceFactory;

import com.facebook.imagepipeline.memory.BitmapPool;

import com.facebook.common.internal.Preconditions;

import com.facebook.common.references.CloseableReference;

import javax.annotation.concurrent.ThreadSafe;

/**
 * 从池中取出 bitmap 并重新配置
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@ThreadSafe
public class PooledBitmapFactory extends AbstractBitmapFactory {

    private final BitmapPool pool;

    /**
     * 实例化对象
     */
    private final CloseableReferenceFactory bitmapCreator;

    /**
     * 池化工厂
     * @param pool 池
     * @param creator 实例化对象
     */
    public PooledBitmapFactory(BitmapPool pool, CloseableReferenceFactory creator) {
        this.pool = pool;
        this.bitmapCreator = creator;
    }

    /**
     * 创建一对象
     * @param width 宽
     * @param height 高
     * @param bitmapConfig 配置
     * @return 对象
     */
    @Override
    public CloseableReference<Bitmap> create(
            int width,
            int height,
            Bitmap.Config bitmapConfig) {
        // For example, 100 by 50 in ARGB_8888 needs 100 * 50 * 4 = 20000 bytes, and that count is
        // what the pool is asked for.
        int byteCount = com.facebook.imageutils.BitmapUtil.getSizeInByteForBitmap(width, height, bitmapConfig);
        Bitmap bitmap = pool.get(byteCount);
        // reconfigure fails when the allocation is too small, so this check turns an undersized
        // pooled bitmap into an IllegalArgumentException first.
        Preconditions.checkArgument(bitmap.getAllocationByteCount() >= width * height * com.facebook.imageutils.BitmapUtil.getPixelSizeForBitmapConfig(bitmapConfig));
        bitmap.reconfigure(width, height, bitmapConfig);
        // The pool is the releaser, so closing the reference returns the bitmap to the pool
        // instead of recycling it.
        return bitmapCreator.create(bitmap, pool);
    }
}
