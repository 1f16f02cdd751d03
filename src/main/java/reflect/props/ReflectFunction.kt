package reflect.props

import kotlin.reflect.KCallable

/**
 *  [Function] also is [KCallable].
 */
interface ReflectFunction<out R> : KCallable<R>, Function<R> {

    /** Get value whether function is suspend. */
    override val isSuspend: Boolean

    /** Get value whether function has `inline` keyword modifier. */
    val isInline: Boolean

    /** Get value whether function has `operator` keyword modifier. */
    val isOperator: Boolean

    /** Get value whether function has `external` keyword modifier. */
    val isExternal: Boolean

    /** Get value whether function has `infix` keyword modifier. */
    val isInfix: Boolean
}
