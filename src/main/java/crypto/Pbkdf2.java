/*
 * Derives a key of a requested length from a password, salt and iteration count in the PBKDF2
 * manner. generate encodes the password and keys the PRF, which is an HmacPrf for the params'
 * algorithm unless one was passed in. deriveBlocks then fills the output one PRF-sized block at a
 * time through computeBlock.
 */
package crypto;

import java.util.Arrays;
import java.util.Objects;

import net.lingala.zip4j.util.Zip4jUtil;

public class Pbkdf2 {
    private KdfParams kdfParams;
    private Prf prf;

    public Pbkdf2(KdfParams kdfParams) {
        this(kdfParams, null);
    }

    private byte[] deriveBlocks(Prf prf, byte[] salt, int iterations, int length) {
        if (salt == null) {
            salt = new byte[0];
        }
        int macLength = prf.getMacLength();
        // This is ceiling division. Length 50 with a 32-byte MAC gives 2 blocks, a 64-byte output
        // and finalHashLength 18, so the result is cut to 50 bytes.
        int hashCount = blockCount(length, macLength);
        int finalHashLength = length - ((hashCount - 1) * macLength);
        byte[] output = new byte[(hashCount * macLength)];
        int currentOffset = 0;
        for (int i = 1; i <= hashCount; i++) {
            computeBlock(output, currentOffset, prf, salt, iterations, i);
            currentOffset += macLength;
        }
        return finalHashLength < macLength ? Arrays.copyOf(output, length) : output;
    }

    private void computeBlock(byte[] output, int currentOffset, Prf prf, byte[] salt, int iterations, int blockCount) {
        byte[] result = new byte[prf.getMacLength()];
        // It starts as the salt followed by the 4-byte block index. Each iteration replaces it
        // with the PRF of the previous output and XORs that output into result.
        byte[] buffer = new byte[(salt.length + 4)];
        System.arraycopy(salt, 0, buffer, 0, salt.length);
        writeIntBigEndian(buffer, salt.length, blockCount);
        for (int i = 0; i < iterations; i++) {
            buffer = prf.doFinal(buffer);
            xorInto(result, buffer);
        }
        System.arraycopy(result, 0, output, currentOffset, result.length);
    }

    private void initPrf(byte[] password) {
        // A PRF given to the constructor is kept, and each generate only re-keys it.
        if (this.prf == null) {
            this.prf = new HmacPrf(this.kdfParams.getAlgorithm());
        }
        this.prf.init(password);
    }

    private int blockCount(int length, int macLength) {
        return (length / macLength) + (length % macLength > 0 ? 1 : 0);
    }

    private void xorInto(byte[] updateBuffer, byte[] hmacBuffer) {
        for (int i = 0; i < updateBuffer.length; i++) {
            updateBuffer[i] = (byte) (updateBuffer[i] ^ hmacBuffer[i]);
        }
    }

    protected void writeIntBigEndian(byte[] dst, int offset, int value) {
        // The byte casts keep the low 8 bits of each quotient, so the value 1 is written as 00 00
        // 00 01.
        dst[offset] = (byte) (value / 16777216);
        dst[offset + 1] = (byte) (value / 65536);
        dst[offset + 2] = (byte) (value / 256);
        dst[offset + 3] = (byte) value;
    }

    public byte[] generate(char[] password, int length, boolean isUtf8) {
        Objects.requireNonNull(password);
        initPrf(Zip4jUtil.convertCharArrayToByteArray(password, isUtf8));
        // A length of 0 asks for exactly one MAC-sized block.
        if (length == 0) {
            length = this.prf.getMacLength();
        }
        return deriveBlocks(this.prf, this.kdfParams.getSalt(), this.kdfParams.getIterations(), length);
    }

    public Pbkdf2(KdfParams kdfParams2, Prf prf2) {
        this.kdfParams = kdfParams2;
        this.prf = prf2;
    }
}
