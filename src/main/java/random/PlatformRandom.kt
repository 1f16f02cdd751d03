/*
 * Gives AbstractRandom a java.util.Random that each thread creates on first use and then reuses.
 */
package random

import java.util.Random

class PlatformRandom : AbstractRandom() {

    // One Random instance per thread
    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override fun getRandom(): Random {
        return implStorage.get()
    }
}
