package base

/**
 * Base of the listener composites; subclasses empty their own lists in clearListeners.
 */
open class ListenerRegistry {
    open fun clearListeners() {
    }
}
