package hash

/**
 * The hash the ad-block bloom filter uses for its items.
 */
interface HashFunction<T> {
    fun hash(item: T): Int
}
