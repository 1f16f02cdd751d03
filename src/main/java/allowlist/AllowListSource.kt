package allowlist

import io.reactivex.rxjava3.core.Single

/**
 * Implementations supply the allowed domain entries through the returned Single.
 */
interface AllowListSource {
    fun fetchEntries(): Single<List<AllowListEntry>>
}
