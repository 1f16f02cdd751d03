/*
 * Contract for decoding a bitmap from a file descriptor, with listeners for decode results and for
 * error messages tagged with an optional URL.
 */
package app.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;

import com.facebook.common.webp.BitmapCreator;

import javax.annotation.Nullable;

public interface ImageDecoder {

  interface ErrorListener {
      void onError(String msg, @Nullable String url);
  }

    void setResultListener(BitmapCreator listener);

    /**
     * Mirrors BitmapFactory.decodeFileDescriptor: padding and options may be null, and the result
     * is null when decoding fails.
     */
    @Nullable Bitmap decodeFileDescriptor(
      FileDescriptor fileDescriptor,
      @Nullable Rect outPadding,
      @Nullable BitmapFactory.Options opts);

    void setErrorListener(ErrorListener listener);
}
