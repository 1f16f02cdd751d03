/*
 * Contract for decrypting a byte range in place and returning its length.
 */
package alrarex;

import net.lingala.zip4j.exception.ZipException;

public interface Decrypter {
    int decrypt(byte[] data, int offset, int length) throws ZipException;
}
