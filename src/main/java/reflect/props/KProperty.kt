package reflect.props

import kotlin.reflect.KCallable

interface KProperty<V> : KCallable<V> {
  /** Get value whether the property has `const` keyword modifier. */
  val isConst: Boolean

  /** Get value whether the property has `lateinit` keyword modifier. */
  val isLateinit: Boolean

  /**
   * Getter callable whose result has the property's value type V.
   */
  interface ReflectPropertyGetter<V> : ReflectFunction<V>
}
