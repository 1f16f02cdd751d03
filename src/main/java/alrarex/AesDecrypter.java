/*
 * Decrypts AES-encrypted ZIP entry data in place. The constructor derives a key block from the
 * password and salt, and rejects the password when the stored two-byte verifier differs from the
 * derived one. It then builds the AES engine and the HMAC from that block. Each decrypt call feeds
 * the ciphertext to the HMAC, then XORs it with keystream from a running block counter, so calls
 * must follow stream order and getAuthCode belongs after the last one.
 */
package alrarex;

import java.util.Arrays;

import crypto.HmacPrf;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.crypto.engine.AESEngine;
import net.lingala.zip4j.model.AESExtraDataRecord;

public class AesDecrypter implements Decrypter {
    private AESEngine aesEngine;
    /**
     * Starts at 1 and persists across decrypt calls. Each processed chunk of up to 16 bytes
     * advances it by one.
     */
    private int blockCounter = 1;
    private byte[] counterBlock = new byte[16];
    private byte[] keyStream = new byte[16];
    private HmacPrf hmac;

    public AesDecrypter(AESExtraDataRecord aesExtraInfo, char[] password, byte[] salt, byte[] passwordVerifier, boolean useUtf8) throws ZipException {
        initialize(salt, passwordVerifier, password, aesExtraInfo, useUtf8);
    }

    private void initialize(byte[] salt, byte[] passwordVerifier, char[] password, AESExtraDataRecord aesExtraInfo, boolean useUtf8) throws ZipException {
        if (password == null || password.length <= 0) {
            throw new ZipException("empty or null password provided for AES decryption", ZipException.Type.WRONG_PASSWORD);
        }
        AesKeyStrength strength = aesExtraInfo.getAesKeyStrength();
        byte[] derivedKey = AesKeyUtil.deriveKey(salt, password, strength, useUtf8);
        // A null stored verifier never equals the freshly extracted two-byte array, so it too ends
        // as a wrong-password exception.
        if (!Arrays.equals(passwordVerifier, AesKeyUtil.extractPasswordVerifier(derivedKey, strength))) {
            throw new ZipException("Wrong Password", ZipException.Type.WRONG_PASSWORD);
        }
        this.aesEngine = AesKeyUtil.createEngine(derivedKey, strength);
        this.hmac = AesKeyUtil.createHmac(derivedKey, strength);
    }

    // AES in counter mode: the MAC is fed with the ciphertext of each 16-byte block before it is decrypted in place.
    @Override
    public int decrypt(byte[] data, int offset, int length) throws ZipException {
        for (int position = offset; position < offset + length; position += 16) {
            // Example: offset 0 and length 40 give chunks [0,16), [16,32) and [32,40) with
            // counters 1, 2 and 3. The last chunk uses only 8 keystream bytes, yet the counter
            // still advances, so a following call starts on a fresh block.
            int min = Math.min(position + 16, offset + length);
            // The HMAC must see the bytes before the XOR below overwrites them with plaintext.
            this.hmac.update(data, position, min - position);
            AesKeyUtil.writeCounter(counterBlock, blockCounter);
            this.aesEngine.processBlock(this.counterBlock, this.keyStream);
            for (int j = 0; j < min - position; j++) {
                data[position + j] = (byte) (data[position + j] ^ this.keyStream[j]);
            }
            this.blockCounter++;
        }
        return length;
    }

    public byte[] getAuthCode(int length) {
        // The code covers every ciphertext byte fed through decrypt since construction.
        return this.hmac.finish(length);
    }
}
