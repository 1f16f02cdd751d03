package crypto;

/**
 * The pseudo-random function PBKDF2 iterates (zip4j's own PRF interface is package-private).
 */
public interface Prf {
    void init(byte[] key);

    byte[] doFinal(byte[] input);

    int getMacLength();
}
