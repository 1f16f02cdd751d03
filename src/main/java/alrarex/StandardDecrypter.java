/*
 * Decrypts data from the traditional ZIP stream cipher in place. The constructor seeds the key
 * state from the password, then consumes the 12-byte encryption header and checks its last byte
 * against the expected value. decrypt continues from that state, so bytes must be decrypted
 * strictly in order once construction succeeds.
 */
package alrarex;

import net.lingala.zip4j.exception.ZipException;

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;

public class StandardDecrypter implements Decrypter {
    private ZipCryptoEngine keys = new ZipCryptoEngine();

    public StandardDecrypter(char[] password, long crc, long lastModifiedTime, byte[] header, boolean useUtf8) throws ZipException {
        initKeys(header, password, lastModifiedTime, crc, useUtf8);
    }

    // Runs the 12-byte encryption header through the keys; its last byte must match the expected check byte.
    private void initKeys(byte[] header, char[] password, long lastModifiedTime, long crc, boolean useUtf8) throws ZipException {
        if (password == null || password.length <= 0) {
            throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
        }
        this.keys.initKeys(password, useUtf8);
        byte current = header[0];
        int i = 1;
        // current trails i by one, so i runs to 12 to process header[11]. Every header byte is
        // decrypted and folded into the keys.
        while (i <= 12) {
            if (i == 12) {
                byte check = (byte) (this.keys.decryptByte() ^ current);
                // Example: crc 0x12345678 expects 0x12, and a lastModifiedTime whose second-lowest
                // byte is 0xAB expects 0xAB. Matching either one passes.
                if (check != ((byte) ((int) (crc >> 24))) && check != ((byte) ((int) (lastModifiedTime >> 8)))) {
                    throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
                }
            }
            this.keys.updateKeys((byte) (this.keys.decryptByte() ^ current));
            if (i != 12) {
                current = header[i];
            }
            i++;
        }
    }

    @Override
    public int decrypt(byte[] data, int offset, int length) throws ZipException {
        if (offset < 0 || length < 0) {
            throw new ZipException("one of the input parameters were null in standard decrypt data");
        }
        for (int position = offset; position < offset + length; position++) {
            // The recovered plaintext byte updates the keys before the next position, so each
            // output depends on every earlier byte.
            int nextKeyByte = ((data[position] & 255) ^ this.keys.decryptByte()) & 255;
            this.keys.updateKeys((byte) nextKeyByte);
            data[position] = (byte) nextKeyByte;
        }
        return length;
    }
}
