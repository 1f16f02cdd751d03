/*
 * Wraps the application-wide toolkit instance for RSA and RC4 string crypto. decryptString first
 * RSA-decrypts the key, then RC4-decrypts the payload with it. If the decrypted key parses as a
 * JSON object, it is reported through analytics and an empty string is returned instead.
 */
package app.dns;

import acr.browser.lightning.BrowserApp;

import android.content.Context;

import com.dalbemex.ToolKit;

import app.util2.JsonUtils;
import app.vpn.report.VpnAnalytics;
import logging.Logger;

public class ToolKitCrypto {

    private static Logger LOG = Logger.forClass(ToolKitCrypto.class);

    private ToolKitCrypto(){}

    static public String hashString(String str){
        Context context = BrowserApp.Companion.getContext();
        ToolKit toolKit = ToolKit.getInstance(context);
        // Newlines are stripped from the RSA output so the result stays on one line.
        return toolKit.rsaEncrypt(str).replace("\n", "");
    }

    static public String decryptString(String encryptKey, String encryptStr){
        Context context = BrowserApp.Companion.getContext();
        ToolKit toolKit = ToolKit.getInstance(context);
        String decryptKey = toolKit.rsaDecrypt(encryptKey);
        // A JSON object here means the RSA step produced an error payload rather than a key. It is
        // reported and "" is returned without trying RC4.
        if (JsonUtils.INSTANCE.isJsonObject(decryptKey)) {
            VpnAnalytics.INSTANCE.reportDecryptError(decryptKey);
            return "";
        }

        String data = toolKit.rc4Decrypt(encryptStr,decryptKey);
        // A null RC4 result is only logged and is still returned, so callers can receive null.
        if (data == null) {
            LOG.log("reportRc4DecrypFailureL"+encryptKey+":"+encryptStr);
        }
        return data;
    }

    static public String encryptString(String str, String key){
        Context context = BrowserApp.Companion.getContext();
        ToolKit toolKit = ToolKit.getInstance(context);
        // As with hashString, newlines are removed from the encrypted output.
        return toolKit.rc4Encrypt(str,key).replace("\n", "");
    }
}
