/*
 * Computes MD5 digests as lowercase hex strings, either of a whole file or of a string's UTF-8
 * bytes. Each byte becomes exactly two hex digits, with a leading zero for values below 16, so a
 * successful digest is 32 characters.
 */
package deviceid;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import logging.Logger;

public class Md5Hash {
    private static final Logger log = Logger.forTag(Md5Hash.class.getCanonicalName());

    private static void logError(String str) {
        log.error(str);
    }

    /**
     * Maps the whole file read-only into memory and hashes the mapping in one update. Any
     * Exception, including a missing file, is logged and returns an empty string instead of a
     * hash. Other Throwables propagate after the stream is closed.
     */
    public static String fileMd5(File f) {
        MappedByteBuffer byteBuffer;
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, f.length());
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(byteBuffer);
            byte[] md5Value = messagedigest.digest();
            StringBuilder strBuilder = new StringBuilder(md5Value.length * 2);
            for (byte val : md5Value) {
                // Masking turns the signed byte into 0..255. Example: byte -1 becomes 255 and
                // prints ff, and byte 10 prints a, padded to 0a.
                int integerValue = val & 255;
                if (integerValue < 16) {
                    strBuilder.append("0");
                }
                strBuilder.append(Integer.toHexString(integerValue));
            }
            String strBuilder2 = strBuilder.toString();
            try {
                in.close();
            } catch (IOException e) {
                logError(Logger.stackTraceOf(e));
            }
            return strBuilder2;
        } catch (Exception e2) {
            logError(Logger.stackTraceOf(e2));
            if (in != null) {
                try {
                    in.close();
                    return "";
                } catch (IOException e3) {
                    logError(Logger.stackTraceOf(e3));
                    return "";
                }
            }
            return "";
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e4) {
                    logError(Logger.stackTraceOf(e4));
                }
            }
            throw th;
        }
    }

    /**
     * Unlike fileMd5, failure to get MD5 or UTF-8 is raised as a RuntimeException instead of
     * returning empty. Standard Java platforms must provide both, so in practice this returns 32
     * hex characters. A null str throws NullPointerException.
     */
    public static String stringMd5(String str) {
        byte[] encode;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            encode = messagedigest.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Can not get MD5 message digest!!!", e);
        } catch (UnsupportedEncodingException e2) {
            throw new RuntimeException("Can not support encoding utf8!!!", e2);
        }
        StringBuilder strBuilder = new StringBuilder(encode.length * 2);
        for (byte val : encode) {
            int integerValue = val & 255;
            if (integerValue < 16) {
                strBuilder.append("0");
            }
            strBuilder.append(Integer.toHexString(integerValue));
        }
        return strBuilder.toString();
    }
}
