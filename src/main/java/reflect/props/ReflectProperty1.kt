/*
 * Property read by invoking it with a receiver. getDelegate returns that receiver's delegate or
 * null.
 */
package reflect.props

import kotlin.jvm.functions.Function1

interface ReflectProperty1<T, V> : KProperty<V>, Function1<T, V> {
    val getter: ReflectProperty1Getter<T, V>

    fun getDelegate(receiver: T): Any?

    interface ReflectProperty1Getter<T, V> : KProperty.ReflectPropertyGetter<V>, Function1<T, V>
}
