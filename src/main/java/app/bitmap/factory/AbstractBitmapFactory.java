package app.bitmap.factory;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

import javax.annotation.Nullable;

/**
 * 创建bitmap的抽象对象
 */
public abstract class AbstractBitmapFactory {

    /**
     * 创建一个对象的引用
     * @param width 宽
     * @param height 高
     * @param bitmapConfig 配置
     * @return 图片的引用
     */
    public CloseableReference<Bitmap> createBitmap(int width, int height, Bitmap.Config bitmapConfig) {
        // Both public entry points end in create, and the hint defaults to null.
        return createWithHint(width, height, bitmapConfig, null);
    }

    /**
     * 创建bitmap的引用
     * @param width 宽
     * @param height 高
     * @param bitmapConfig 配置
     * @param callerContext null
     * @return 对象引用
     */
    public CloseableReference<Bitmap> createWithHint(
            int width,
            int height,
            Bitmap.Config bitmapConfig,
            @Nullable Object callerContext) {
        // The base class ignores callerContext. A subclass must override this method, not create,
        // to use it.
        return create(width, height, bitmapConfig);
    }

    /**
     * 创建一个bitmap引用对象
     * @param width 宽
     * @param height 高
     * @param bitmapConfig 配置
     * @return 对象引用
     */
    public abstract CloseableReference<Bitmap> create(
            int width,
            int height,
            Bitmap.Config bitmapConfig);
}
