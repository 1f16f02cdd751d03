/*
 * Pairs an allowed domain with the Long time it was created.
 */
package allowlist

data class AllowListEntry(
    val domain: String,
    val timeCreated: Long
)
