/*
 * Builds a blank mutable bitmap of a given size by generating an empty JPEG of those dimensions,
 * copying its bytes into an array borrowed from a flexible byte-array pool, and decoding that
 * array with BitmapFactory. Both pools come from one PoolFactory at construction. Each call
 * borrows three resources, the generated buffer, the EncodedImage over it and the byte array, and
 * closes all of them in a finally block. Only the returned Bitmap outlives the call, and no
 * reference wraps it.
 */
package app.bitmap.factory;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.imagepipeline.bitmaps.EmptyJpegGenerator;

import com.facebook.common.internal.Preconditions;

import com.facebook.imagepipeline.image.EncodedImage;

import com.facebook.imageformat.DefaultImageFormats;

import com.facebook.imagepipeline.memory.PoolFactory;

import com.facebook.common.webp.BitmapCreator;

import com.facebook.common.references.CloseableReference;

/**
 * 解码生成的编码数据,得到一个空白的可变 Bitmap
 */
public class PooledBytesDecoder implements BitmapCreator {

    /**
     * 池化得工厂
     */
    private final com.facebook.imagepipeline.memory.FlexByteArrayPool pool;
    /**
     * 字节流池对象
     */
    private final EmptyJpegGenerator bufferPool;

    public PooledBytesDecoder(PoolFactory poolFactory) {
        //创建一中存在对象重复利用的策略工厂类
        this.pool = poolFactory.getFlexByteArrayPool();
        this.bufferPool = new EmptyJpegGenerator(poolFactory.getPooledByteBufferFactory());
    }

    /**
     * Only the mutability flag depends on the running API level; every other option is fixed apart
     * from the given sample size and config.
     */
    private static BitmapFactory.Options createOptions(int sampleSize, Bitmap.Config bitmapConfig) {
        //加载图片配置文件
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = bitmapConfig;
        //当存储Pixel的内存空间在系统内存不足时，可回收
        options.inPurgeable = true;
        //inInputShareable，inPurgeable 两个属性决定是否以引用方式读取和存储
        options.inInputShareable = true;
        //把图片宽高缩小sampleSize倍
        options.inSampleSize = sampleSize;
        //API 11 及以上让解码出的 Bitmap 可变
        if (Build.VERSION.SDK_INT >= 11) {
            // eraseColor throws on an immutable bitmap, so the clearing step after decoding
            // depends on this flag.
            options.inMutable = true;
        }
        return options;
    }

    /**
     * 创建一个空白的 Bitmap
     * @param width 宽
     * @param height 高
     * @param bitmapConfig 配置
     * @return 解码得到的 Bitmap
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public Bitmap createNakedBitmap(int width, int height, Bitmap.Config bitmapConfig) {

        // These are declared outside the try so the finally block can close whatever was acquired
        // before a failure. closeSafely accepts the ones still null.
        Bitmap bitmap = null;
        EncodedImage encodedImage = null;
        // As in the decoding factory, the dimensions are narrowed to short for the generator.
        CloseableReference<PooledByteBuffer> bytesRef = bufferPool.generate((short) width, (short) height);
        CloseableReference<byte[]> encodedBytesRef = null;
        try {
            //获取内存中的数据
            encodedImage = new EncodedImage(bytesRef);
            //指定图片的格式
            encodedImage.setImageFormat(DefaultImageFormats.JPEG);
            //加载图片的配置对象
            BitmapFactory.Options options = createOptions(encodedImage.getSampleSize(), bitmapConfig);
            //图片的数据流
            int length = bytesRef.get().size();
            PooledByteBuffer buffer = bytesRef.get();
            // The pooled array may be longer than requested, so length, not the array size, bounds
            // both the copy and the decode.
            encodedBytesRef = pool.get(length + 2);
            byte[] encodedBytesArray = encodedBytesRef.get();
            // Copies length bytes from the start of the buffer into the start of the array.
            buffer.read(0, encodedBytesArray, 0, length);
            //根据数据流把图片加载出来
            Bitmap bitmapToReuse = BitmapFactory.decodeByteArray(encodedBytesArray, 0, length, options);
            // decodeByteArray returns null when the bytes cannot be decoded. checkNotNull turns
            // that into an exception, and the finally block still releases every borrowed
            // resource.
            bitmap = Preconditions.checkNotNull(bitmapToReuse);
            bitmap.setHasAlpha(true);
            //使用透明色填充这个 Bitmap
            bitmap.eraseColor(Color.TRANSPARENT);
        } finally {
            /**
             * 清空当前内存
             */
            CloseableReference.closeSafely(encodedBytesRef);
            EncodedImage.closeSafely(encodedImage);
            //释放引用的内存
            CloseableReference.closeSafely(bytesRef);
        }

        // No closeable reference wraps this bitmap, so releasing it is up to the caller.
        return bitmap;
    }
}
