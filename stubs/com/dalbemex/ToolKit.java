// Stand-in for the native ToolKit (libtoolkit.so is not available; src/main/java/com/dalbemex/ToolKit.java
// stays out of the build). Same API: init reports to the listener as the native init does, so the
// embezzle/tamper handling stays in force (this build can't prove its signature); RC4 is real RC4
// (Base64 text); no keys exist here, so the key getters and RSA answer null.
package com.dalbemex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ToolKit {
    private static boolean initialized = false;
    private static final Object[] lock = new Object[1];
    private Listener listener = null;

    public interface Listener {
        void onEvent();
    }

    private static class InstanceHolder {
        static final ToolKit instance = new ToolKit();
    }

    public static boolean init() {
        return true;
    }

    public static void setUserId(String userId) {
    }

    public static void SetCustomKey(String keyName, String keyValue) {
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
        if (!initialized) {
            initialized = true;
            // the native init ends by calling back on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onEvent();
                    }
                }
            });
        }
    }

    public String getVersion() {
        return null;
    }

    public String rsaEncrypt(String data) {
        return null;
    }

    public String rsaDecrypt(String data) {
        return null;
    }

    private static byte[] rc4(byte[] data, String seed) throws Exception {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
        return cipher.doFinal(data);
    }

    public String rc4Encrypt(String data, String seed) {
        try {
            return Base64.encodeToString(rc4(data.getBytes(StandardCharsets.UTF_8), seed), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public String rc4Decrypt(String data, String seed) {
        try {
            return new String(rc4(Base64.decode(data, Base64.NO_WRAP), seed), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getHttpRequestKey() {
        return null;
    }

    public String getAcceleratorKey() {
        return null;
    }

    /** A 32-hex id made from the given data. */
    public String makeMid(String vuid) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(vuid).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return null;
        }
    }

    private ToolKit() {
    }
}
