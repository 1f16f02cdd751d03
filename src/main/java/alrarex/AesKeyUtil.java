/*
 * Derives one key block from a password and salt with PBKDF2 and slices it into an AES key, a MAC
 * key and a two-byte password verifier. The fixed offsets used by the slicing methods rely on the
 * layout produced by deriveKey. writeCounter fills the counter block that the AES engine encrypts
 * to make keystream.
 */
package alrarex;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.enums.AesKeyStrength;

import crypto.HmacPrf;
import crypto.KdfParams;
import crypto.Pbkdf2;
import net.lingala.zip4j.crypto.engine.AESEngine;

public class AesKeyUtil {
    // Derived key layout: AES key, then MAC key, then a 2-byte password verifier.
    public static byte[] deriveKey(byte[] salt, char[] password, AesKeyStrength aesKeyStrength, boolean useUtf8) throws ZipException {
        Pbkdf2 pbkdf2 = new Pbkdf2(new KdfParams("HmacSHA1", "ISO-8859-1", salt, 1000));
        int keyLength = aesKeyStrength.getKeyLength();
        int macLength = aesKeyStrength.getMacLength();
        // Example: key and MAC lengths of 32 each request 66 bytes, with the AES key at 0..31, the
        // MAC key at 32..63 and the verifier at 64..65.
        byte[] derivedKey = pbkdf2.generate(password, keyLength + macLength + 2, useUtf8);
        // A null or wrongly sized result raises an exception, so the copies in the methods below
        // never read past the end.
        if (derivedKey != null && derivedKey.length == keyLength + macLength + 2) {
            return derivedKey;
        }
        throw new ZipException(String.format("Derived Key invalid for Key Length [%d] MAC Length [%d]", new Object[]{Integer.valueOf(keyLength), Integer.valueOf(macLength)}));
    }

    public static byte[] extractPasswordVerifier(byte[] derivedKey, AesKeyStrength aesKeyStrength) {
        byte[] verifier = new byte[2];
        System.arraycopy(derivedKey, aesKeyStrength.getKeyLength() + aesKeyStrength.getMacLength(), verifier, 0, 2);
        return verifier;
    }

    public static AESEngine createEngine(byte[] derivedKey, AesKeyStrength aesKeyStrength) throws ZipException {
        byte[] key = new byte[aesKeyStrength.getKeyLength()];
        System.arraycopy(derivedKey, 0, key, 0, key.length);
        return new AESEngine(key);
    }

    public static HmacPrf createHmac(byte[] derivedKey, AesKeyStrength aesKeyStrength) {
        byte[] macKey = new byte[aesKeyStrength.getMacLength()];
        // The MAC key starts right after the AES key, at index keyLength.
        System.arraycopy(derivedKey, aesKeyStrength.getKeyLength(), macKey, 0, macKey.length);
        HmacPrf hmacPrf = new HmacPrf("HmacSHA1");
        hmacPrf.init(macKey);
        return hmacPrf;
    }

    // Writes the counter little-endian into the first four bytes and zeroes the rest of the block.
    public static void writeCounter(byte[] block, int counter) {
        // Example: counter 258 gives bytes 02 01 00 00, followed by twelve zeros.
        block[0] = (byte) counter;
        block[1] = (byte) (counter >> 8);
        block[2] = (byte) (counter >> 16);
        block[3] = (byte) (counter >> 24);
        for (int i = 4; i <= 15; i++) {
            block[i] = 0;
        }
    }
}
