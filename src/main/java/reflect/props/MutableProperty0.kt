/*
 * Zero-argument mutable property, read as Function0 and written through a one-argument setter.
 */
package reflect.props

import kotlin.jvm.functions.Function1

interface MutableProperty0<V> : ReflectProperty0<V>, KProperty<V> {
    val setter: MutableProperty0Setter<V>

    interface MutableProperty0Setter<V> : ReflectSetterFunction<V>, Function1<V, Unit>
}
