/*
 * Two-receiver mutable property whose setter takes both receivers and the new value.
 */
package reflect.props

import kotlin.jvm.functions.Function3

interface MutableProperty2<D, E, V> : ReflectProperty2<D, E, V>, KProperty<V> {
    val setter: MutableProperty2Setter<D, E, V>

    interface MutableProperty2Setter<D, E, V> : ReflectSetterFunction<V>, Function3<D, E, V, Unit>
}
