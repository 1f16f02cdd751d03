/*
 * Marker type for setters, which are reflective functions returning Unit.
 */
package reflect.props

interface ReflectSetterFunction<V> : ReflectFunction<Unit>
