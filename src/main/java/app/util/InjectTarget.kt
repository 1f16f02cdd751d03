/*
 * A class with an injectable no-argument constructor and a reset method that does nothing.
 */
package app.util

import javax.inject.Inject

class InjectTarget @Inject constructor() {
    fun reset() {
    }
}
