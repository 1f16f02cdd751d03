/*
 * Builds a request signature by joining str1, the timestamp, str2 and a request key read from the
 * application-wide toolkit instance, then passing the joined string to Md5Hash.stringMd5.
 */
package app.dns;

import acr.browser.lightning.BrowserApp;

import android.content.Context;

import com.dalbemex.ToolKit;

import deviceid.Md5Hash;

public class RequestSigner {

    public static String buildSignature(String str1, String str2, long time){
        StringBuilder sb = new StringBuilder();
        // The order of the parts is part of the signature. For example, "a", 5 and "b" give "a5b"
        // followed by the key, and any other order hashes differently.
        sb.append(str1).append(time).append(str2).append(getToolKitToken());
        String sign = sb.toString();
        return Md5Hash.stringMd5(sign);
    }

    public static String getToolKitToken(){
        Context context = BrowserApp.Companion.getContext();
        ToolKit toolKit = ToolKit.getInstance(context);
        return toolKit.getHttpRequestKey();
    }

}
