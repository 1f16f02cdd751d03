/*
 * Produces mutable, fully transparent bitmaps of a requested size by having the generator build a
 * blank JPEG of those dimensions and decoding it with the platform decoder. Each call borrows the
 * encoded bytes, wraps them in an EncodedImage tagged as JPEG and decodes them, then closes both
 * in nested finally blocks. The useFallback flag is state shared by all calls. Once the decoder
 * hands back an immutable bitmap the flag is set, and later calls go straight to
 * Bitmap.createBitmap, wrapped so that BitmapRecycler recycles the result on release.
 */
package app.bitmap.factory;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.imagepipeline.bitmaps.EmptyJpegGenerator;

import com.facebook.imagepipeline.image.EncodedImage;

import com.facebook.imagepipeline.core.CloseableReferenceFactory;

import com.facebook.imageformat.DefaultImageFormats;

import logging.LogUtil;

import com.facebook.common.references.CloseableReference;

import javax.annotation.concurrent.ThreadSafe;

/**
 * 通过解码器创建一个可复用的bitmap对象
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@ThreadSafe
public class DecodeBitmapFactory extends AbstractBitmapFactory {

    /**
     * 日志
     */
    private static final String TAG = "e";

    /**
     * slot的存储池
     */
    private final EmptyJpegGenerator pool;

    /**
     * 解码器
     */
    private final com.facebook.imagepipeline.platform.PlatformDecoder decoder;

    /**
     * 图片创建的引用对象
     */
    private final CloseableReferenceFactory bitmapCreator;

    /**
     * 是否使用fallback
     */
    private boolean useFallback;

    /**
     * 配置
     * @param pool 存储池
     * @param decoder 解码器
     * @param creator 创建对象
     */
    public DecodeBitmapFactory(EmptyJpegGenerator pool, com.facebook.imagepipeline.platform.PlatformDecoder decoder, CloseableReferenceFactory creator) {
        this.pool = pool;
        this.decoder = decoder;
        bitmapCreator = creator;
    }

    /**
     * fallback, 使用Bitmap解析
     * @param width 宽
     * @param height 高
     * @param bitmapConfig 配置信息
     * @return Bitmap引用
     */
    private CloseableReference<Bitmap> createFallbackBitmap(
            int width,
            int height,
            Bitmap.Config bitmapConfig) {
        //直接根据配置信息中创建图片对象
        Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
        //返回Bitmap对象的引用池对象
        return bitmapCreator.create(bitmap, BitmapRecycler.getInstance());
    }

    /**
     * 创建Bitmap引用池对象
     * @param width 宽
     * @param height 高
     * @param bitmapConfig 配置
     * @return Bitmap
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public CloseableReference<Bitmap> create(
            int width,
            int height,
            Bitmap.Config bitmapConfig) {
        //解码器曾返回不可变的 bitmap 时直接创建
        if (useFallback) {
            // The flag is never reset, so after the first immutable decode this factory does no
            // further decoding.
            return createFallbackBitmap(width, height, bitmapConfig);
        }
        //从池中获取一个引用对象
        CloseableReference<PooledByteBuffer> encodedBytesRef = pool.generate((short) width, (short) height);
        // The generator takes short dimensions, so width and height are expected to fit in a
        // short. The outer finally closes the borrowed bytes however decoding ends.
        try {
            //解析图片对象 decoder
            EncodedImage encodedImage = new EncodedImage(encodedBytesRef);
            // Tagging the image as JPEG lets the decoder treat the generated bytes as JPEG data.
            // The full buffer size is passed as the length to decode.
            encodedImage.setImageFormat(DefaultImageFormats.JPEG);
            try {
                //解码得到 bitmap
                CloseableReference<Bitmap> bitmap = decoder.decodeJPEGFromEncodedImage(
                        encodedImage,
                        bitmapConfig,
                        null,
                        encodedBytesRef.get().size());
                //解码出的 bitmap 必须可变才能复用
                if (bitmap.get().isMutable()) {
                    //图片对象支持透明
                    bitmap.get().setHasAlpha(true);
                    //使用透明色填充当前图片
                    bitmap.get().eraseColor(Color.TRANSPARENT);
                    // The caller receives the decoder's reference and is responsible for closing
                    // it.
                    return bitmap;
                } else {
                    // The immutable bitmap's reference is closed before switching paths, so its
                    // memory is released here rather than held.
                    CloseableReference.closeSafely(bitmap);
                    useFallback = true;
                    LogUtil.warn(TAG, "Immutable bitmap returned by decoder");
                    return createFallbackBitmap(width, height, bitmapConfig);
                }
            } finally {
                // This close, and the byte reference close below, run on success, on the fallback
                // path and when decoding throws.
                EncodedImage.closeSafely(encodedImage);
            }
        } finally {
            encodedBytesRef.close();
        }
    }
}
