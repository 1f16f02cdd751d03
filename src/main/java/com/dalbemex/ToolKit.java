/*
 * Java side of a native library loaded at class initialisation. One lazily created instance
 * forwards key, encryption and ID requests to native methods and starts native setup once on a
 * background thread. Native code calls back through JniCallBack, which posts to a Handler on the
 * looper captured at construction. That handler passes event 1 with arg1 1 to the registered
 * listener. getSignatureCode reads a signing certificate from an archive descriptor for native
 * callers.
 */
package com.dalbemex;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ToolKit {
    /**
     * Static and set under lock, so native setup starts at most once per process.
     */
    private static boolean initialized = false;
    private static CallbackHandler handler;

    /**
     * Monitor for getInstance. It makes the check and set of initialized atomic across threads.
     */
    private static final Object[] lock = new Object[1];

    private Listener listener = null;

    public interface Listener {
        void onEvent();
    }

    static {
        System.loadLibrary("toolkit");
    }

    public static native boolean init();
    private native String nativeGetHttpReqKey();
    private native String nativeGetAcceleratorTKey();
    private native String nativeMakeMid(String data);
    private native String nativeRSAEncryptData(String data);
    private native String nativeRSADecryptData(String data);
    private native String nativeRc4EncryptData(String data, String seed);
    private native String nativeRc4DecryptData(String data, String seed);
    private native void nativeToolInit(Object obj);

    public static native void setUserId(String userId);
    public static native void SetCustomKey(String keyName,String keyValue);
    
    /**
     * The JVM creates instance on first access, which happens inside getInstance.
     */
    private static class InstanceHolder {
        static final ToolKit instance = new ToolKit();
    }

    private class CallbackHandler extends Handler {
        CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            // The listener is read on the handler's looper thread. With no listener set, the event
            // is dropped.
            if (ToolKit.this.listener != null && msg.arg1 == 1) {
                ToolKit.this.listener.onEvent();
            }
        }
    }

    // Called from native code.
    private static void JniCallBack(int what, int arg1) {
        // Messages run on the looper chosen in the constructor, not on the native caller's thread.
        Message message = ToolKit.handler.obtainMessage(what, arg1, 0);
        ToolKit.handler.sendMessage(message);
    }

    // Called from native code: returns the first signing certificate found in the archive open on the given descriptor.
    private Signature getSignatureCode(int fd) {
        // adoptFd takes ownership of the descriptor, and try-with-resources closes it together
        // with the streams.
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.adoptFd(fd);
             ZipInputStream zis = new ZipInputStream(new FileInputStream(pfd.getFileDescriptor()))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Matches entry names under META-INF ending in .RSA, .DSA or .EC. The first match
                // wins.
                if (entry.getName().matches("(META-INF/.*)\\.(RSA|DSA|EC)")) {
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
                    // zis is positioned at this entry, so the certificate is parsed from that
                    // entry's bytes.
                    X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(zis);
                    return new Signature(cert.getEncoded());
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ToolKit getInstance(Context context) {
        ToolKit instance;
        synchronized (lock) {
            instance = InstanceHolder.instance;
            instance.initNative(context);
        }
        return instance;
    }

    
    private void initNative(final Context context) {
        // initialized flips before the thread starts, so getInstance returns without waiting for
        // native setup to finish.
        if (!initialized) {
            initialized = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                	ToolKit.this.nativeToolInit(context);
                }
            }).start();
        }
    }
    
    public String rsaEncrypt(String data) {
        return nativeRSAEncryptData(data);
    }

    public String rsaDecrypt(String data) {
        return nativeRSADecryptData(data);
    }

    public String rc4Encrypt(String data, String seed) {
        return nativeRc4EncryptData(data, seed);
    }

    public String rc4Decrypt(String data, String seed) {
        return nativeRc4DecryptData(data, seed);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getHttpRequestKey() {
        return nativeGetHttpReqKey();
    }

    public String getAcceleratorKey() {
        return nativeGetAcceleratorTKey();
    }

    public String makeMid(String vuid) {
        return nativeMakeMid(vuid);
    }

    private ToolKit() {
        // Prefers the calling thread's looper and falls back to the main looper. With neither,
        // handler stays null.
        if (Looper.myLooper() != null) {
            handler = new CallbackHandler(Looper.myLooper());
        } else if (Looper.getMainLooper() != null) {
            handler = new CallbackHandler(Looper.getMainLooper());
        } else {
            handler = null;
        }
    }
}
