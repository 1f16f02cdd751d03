/*
 * Serves as the one shared releaser that frees a bitmap's pixel memory by recycling it when its
 * last closeable reference closes. getInstance creates the instance on its first call.
 */
package app.bitmap.factory;

import android.graphics.Bitmap;

import com.facebook.common.references.ResourceReleaser;

/**
 * 回收一个bitmap对象
 */
public class BitmapRecycler implements ResourceReleaser<Bitmap> {

    /**
     * 对象
     */
    private static BitmapRecycler instance;

    private BitmapRecycler() {}

    /**
     * 获取BitmapRecycler的对象
     * @return Bitmap的对象
     */
    public static BitmapRecycler getInstance() {
        if (instance == null) {
            instance = new BitmapRecycler();
        }
        return instance;
    }

    /**
     * 回收Bitamp内存
     * @param bitmap 要回收的bitmap
     */
    @Override
    public void release(Bitmap bitmap) {
        // After recycle the bitmap can no longer be drawn or read, so this should run only once
        // every holder has closed its reference.
        bitmap.recycle();
    }
}
