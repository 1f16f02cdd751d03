/*
 * Holds key-derivation settings: algorithm name, provider, salt, iteration count and optional key
 * bytes. The four-argument constructor leaves keyBytes null. The getters return the stored
 * references, so a caller that changes the salt array changes it here too.
 */
package crypto;

public class KdfParams {
    protected String algorithm;
    protected int iterations;
    protected byte[] keyBytes;
    protected String provider;
    protected byte[] salt;

    public KdfParams(String algorithm2, String provider2, byte[] salt2, int iterations2) {
        this(algorithm2, provider2, salt2, iterations2, null);
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public int getIterations() {
        return this.iterations;
    }

    public byte[] getSalt() {
        return this.salt;
    }

    public KdfParams(String algorithm2, String provider2, byte[] salt2, int iterations2, byte[] keyBytes2) {
        this.algorithm = algorithm2;
        this.provider = provider2;
        this.salt = salt2;
        this.iterations = iterations2;
        this.keyBytes = keyBytes2;
    }
}
