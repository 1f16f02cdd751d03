package adblock

import hash.HashFunction
import java.util.BitSet

/**
 * A set that may answer "maybe" for an item it doesn't hold, never "no" for one it does.
 */
class BloomFilter<T>(
    private val size: Int,
    private val hashFunction: HashFunction<T>
) {
    private val bits = BitSet(size)

    fun put(item: T) = bits.set(index(item))

    fun mightContain(item: T): Boolean = bits.get(index(item))

    private fun index(item: T): Int = Math.floorMod(hashFunction.hash(item), size)
}
