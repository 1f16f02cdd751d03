/*
 * Computes a MAC with a named JCA algorithm. update collects input in a buffer of up to 4096 bytes
 * and passes it to the Mac only when the buffer would overflow or a result is requested. init must
 * run first, because the Mac rejects update and doFinal until it has a key. doFinal and finish
 * both drain the buffer before finishing, so earlier update calls count toward the result.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacPrf implements Prf {
    private String algorithm;
    private ByteArrayOutputStream buffer;
    private Mac mac;
    private int macLength;

    public HmacPrf(String algorithm) {
        this.algorithm = algorithm;
        this.buffer = new ByteArrayOutputStream(4096);
        try {
            this.mac = Mac.getInstance(algorithm);
            // The length is read once here, so getMacLength never touches the Mac.
            this.macLength = this.mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    // Feeds the buffered bytes, except the last `length` ones, to the MAC in 16-byte chunks.
    private void flushBuffer(int length) {
        byte[] data = this.buffer.toByteArray();
        int dataLength = data.length;
        int fetchSize = 16;
        // With 40 bytes buffered and length 0 the chunks are 16, 16 and 8 bytes; the last chunk
        // shrinks so no read goes past dataLength - length.
        for (int i = 0; i < dataLength - length; i += fetchSize) {
            if (i + 16 > dataLength - length) {
                fetchSize = (dataLength - length) - i;
            } else {
                fetchSize = 16;
            }
            this.mac.update(data, i, fetchSize);
        }
        // The reset also drops any held-back bytes, so they never reach the MAC.
        this.buffer.reset();
    }

    @Override
    public byte[] doFinal(byte[] input) {
        if (this.buffer.size() > 0) {
            flushBuffer(0);
        }
        return this.mac.doFinal(input);
    }

    @Override
    public int getMacLength() {
        return this.macLength;
    }

    @Override
    public void init(byte[] password) {
        try {
            this.mac.init(new SecretKeySpec(password, this.algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] finish(int alignment) {
        if (this.buffer.size() > 0) {
            flushBuffer(alignment);
        }
        return this.mac.doFinal();
    }

    public void update(byte[] input, int offset, int length) {
        try {
            // A write that would push the buffer past 4096 bytes first drains it to the Mac. A
            // single write larger than that still goes into the buffer, which grows.
            if (this.buffer.size() + length > 4096) {
                flushBuffer(0);
            }
            this.buffer.write(input, offset, length);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }
}
