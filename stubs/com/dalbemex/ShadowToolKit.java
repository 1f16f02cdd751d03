// Robolectric shadow of ToolKit's native methods: libtoolkit.so is not available. The project's own
// src/main/java/com/dalbemex/ToolKit.java is built and runs as written (Robolectric makes its
// System.loadLibrary a no-op); src/test/resources/robolectric.properties registers this shadow.
// nativeToolInit reports through the class's JniCallBack(1, 1) as the native init does, so its
// handler calls the listener and the embezzle/tamper handling stays in force (this build can't
// prove its signature); RC4 decryption is real RC4 (of Base64 text); no keys exist here, so the key getters and
// RSA answer null.
package com.dalbemex;

import android.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@Implements(value = ToolKit.class, isInAndroidSdk = false)
public class ShadowToolKit {

    @Implementation
    protected static boolean init() {
        return true;
    }

    @Implementation
    protected static void setUserId(String userId) {
    }

    @Implementation
    protected static void SetCustomKey(String keyName, String keyValue) {
    }

    /** The native init ends by calling back JniCallBack(1, 1). */
    @Implementation
    protected void nativeToolInit(Object obj) throws Exception {
        Method callBack = ToolKit.class.getDeclaredMethod("JniCallBack", int.class, int.class);
        callBack.setAccessible(true);
        callBack.invoke(null, 1, 1);
    }

    @Implementation
    protected String nativeGetHttpReqKey() {
        return null;
    }

    @Implementation
    protected String nativeGetAcceleratorTKey() {
        return null;
    }

    @Implementation
    protected String nativeRSAEncryptData(String data) {
        return null;
    }

    @Implementation
    protected String nativeRSADecryptData(String data) {
        return null;
    }

    private static byte[] rc4(byte[] data, String seed) throws Exception {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
        return cipher.doFinal(data);
    }

    @Implementation
    protected String nativeRc4DecryptData(String data, String seed) {
        try {
            return new String(rc4(Base64.decode(data, Base64.NO_WRAP), seed), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A 32-hex id made from the given data. */
    @Implementation
    protected String nativeMakeMid(String data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(data).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return null;
        }
    }
}
