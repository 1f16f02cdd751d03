package app.bitmap.factory;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

/**
 * 直接创建 bitmap,不使用池
 */
public class UnpooledBitmapFactory extends AbstractBitmapFactory {

    /**
     * 创建bitmap资源
     * @param width 宽
     * @param height 高
     * @param bitmapConfig 配置
     * @return bitmap资源
     */
    @Override
    public CloseableReference<Bitmap> create(
            int width,
            int height,
            Bitmap.Config bitmapConfig) {
        // Allocates a fresh bitmap on each call. BitmapRecycler is its releaser and recycles it,
        // so the bitmap must not be used after release.
        return CloseableReference.of(
                Bitmap.createBitmap(width, height, bitmapConfig),
                BitmapRecycler.getInstance());
    }
}
