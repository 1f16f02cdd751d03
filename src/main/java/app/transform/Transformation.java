package app.transform;

import android.graphics.Bitmap;

import app.bitmap.factory.AbstractBitmapFactory;

import javax.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;

/**
 * Bitmap transform that may carry a cache key; callers must handle a null key.
 */
public interface Transformation {

    /**
     * Returns the key identifying this transformation, or null if there is none.
     */
    @Nullable CacheKey getCacheKey();

    String getName();

    /**
     * Transforms the given bitmap.
     */
    CloseableReference<Bitmap> transform(Bitmap resource, AbstractBitmapFactory bitmapFactory);
}
