/*
 * One-receiver mutable property whose setter takes the receiver and the new value.
 */
package reflect.props

import kotlin.jvm.functions.Function2

interface MutableProperty1<T, V> : ReflectProperty1<T, V>, KProperty<V> {
    val setter: MutableProperty1Setter<T, V>

    interface MutableProperty1Setter<T, V> : ReflectSetterFunction<V>, Function2<T, V, Unit>
}
