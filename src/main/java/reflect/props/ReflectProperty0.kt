/*
 * Receiverless property callable as Function0, exposing its getter and a possibly null delegate.
 */
package reflect.props

import kotlin.jvm.functions.Function0

interface ReflectProperty0<V> : KProperty<V>, Function0<V> {
    val getter: ReflectProperty0Getter<V>

    val delegate: Any?


    interface ReflectProperty0Getter<V> : KProperty.ReflectPropertyGetter<V>, Function0<V>
}
