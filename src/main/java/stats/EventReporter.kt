package stats

/**
 * Usage events (analytics, not sent anywhere).
 */
object EventReporter {
    fun report(event: String, isDefault: Boolean) {}
}
