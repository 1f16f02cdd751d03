package reflect.props

import kotlin.reflect.KClass

/**
 * Casts the given value to T, or throws ClassCastException with a custom message.
 */
fun <T : Any> KClass<T>.castTo(value: Any?): T {
    // isInstance is false for null, so a null value always throws.
    if (!isInstance(value)) {
        throw ClassCastException("Value cannot be cast to ${qualifiedName}")
    }
    return value as T
}
