package acr.browser.lightning.adblock.util.hash

import hash.HashFunction
import app.util.hash.MurmurHash2
import app.model.HostEntry
import java.io.Serializable

/**
 * An adapter function that hashes a [HostEntry] using Murmur Hash.
 */
class MurmurHashHostAdapter : HashFunction<HostEntry>, Serializable {
    /**
     * Only the host name is hashed, so entries with equal names collide on purpose.
     */
    override fun hash(item: HostEntry): Int = MurmurHash2.hashString(item.name)
}
