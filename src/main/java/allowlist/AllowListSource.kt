package allowlist

import io.reactivex.rxjava3.core.u_2

/**
 * Implementations supply the allowed domain entries through the returned u_2 stream.
 */
interface AllowListSource {
    fun fetchEntries(): u_2<List<AllowListEntry>>
}
