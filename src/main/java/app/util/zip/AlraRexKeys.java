package app.util.zip;

import net.lingala.zip4j.util.Zip4jUtil;

/**
 * 密码算法
 */
public class AlraRexKeys {
	private final int[] keys = new int[3];
    private static final int[] CRC_TABLE = new int[256];

    static {
    	// Each entry is i put through eight shift-and-xor steps, so crcStep handles a whole byte
    	// with one lookup.
    	for (int i = 0; i < 256; ++i) {
    		int r = i;
            for (int j = 0; j < 8; ++j) {
                if ((r & 1) == 1) {
                    r = (r >>> 1) ^ 0xedb88320;
                } else {
                    r >>>= 1;
                }
            }
            CRC_TABLE[i] = r;
        }
    }

    private int crcStep(int r, byte b) {
        // The mask keeps the index in 0..255 even when a negative byte is sign-extended.
        return CRC_TABLE[(r ^ (b)) & 0xff] ^ (r >>> 8);
    }

    public byte nextKeyByte() {
        int t = keys[2] | 2;
        // Multiplication binds before >>>, and the byte cast keeps bits 8..15 of the product, so
        // overflow into the high bits does not matter.
        return (byte) (t * (t ^ 1) >>> 8);
    }

    public void setPassword(char[] chars, boolean usesUtf8) {
        // The keys are reset first, so a new password never continues from the old state.
        keys[0] = 0x12345678;
        keys[1] = 0x23456789;
        keys[2] = 0x34567890;
        byte[] bytes = Zip4jUtil.convertCharArrayToByteArray(chars, usesUtf8);
        for (byte b : bytes) {
        	updateKeys((byte) (b & 0xff));
        }
    }
    
	public void updateKeys(byte charAt) {
		// Order matters here. keys[1] uses the new keys[0], and keys[2] uses the top byte of the
		// new keys[1].
		keys[0] = crcStep(keys[0], charAt);
		keys[1] += keys[0] & 0xff;
		keys[1] = keys[1] * 134775813 + 1;
		keys[2] = crcStep(keys[2], (byte) (keys[1] >> 24));
	}

}
