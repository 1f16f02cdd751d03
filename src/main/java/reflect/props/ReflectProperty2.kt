/*
 * Property of two receivers, read by invoking it with both. getDelegate also takes both receivers
 * and may return null.
 */
package reflect.props

import kotlin.jvm.functions.Function2

interface ReflectProperty2<D, E, V> : KProperty<V>, Function2<D, E, V> {
    val getter: ReflectProperty2Getter<D, E, V>

    fun getDelegate(thisRef: D, impl: E): Any?

    interface ReflectProperty2Getter<D, E, V> : KProperty.ReflectPropertyGetter<V>,
            Function2<D, E, V>
}
