package preference

/** An enum stored in preferences by its int value. */
interface ValueCode {
    val value: Int
}
