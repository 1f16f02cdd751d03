package acr.browser.lightning.adblock.util.hash

import hash.HashFunction
import app.util.hash.MurmurHash2
import java.io.Serializable

/**
 * An adapter function that hashes a strings using Murmur Hash.
 */
class MurmurHashStringAdapter : HashFunction<String>, Serializable {
    /**
     * Uses the same hash as the host adapter, so a string and a host with that name match.
     */
    override fun hash(item: String): Int = MurmurHash2.hashString(item)
}
