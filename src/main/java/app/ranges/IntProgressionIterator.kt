/*
 * Walks an Int progression from first to finalElement by step. If first already lies past
 * finalElement in step's direction, it yields nothing.
 */
package app.ranges

import java.util.NoSuchElementException

class IntProgressionIterator(first: Int, private val finalElement: Int, private val step: Int) : IntIterator() {

    private var hasElements: Boolean = if (step > 0) first <= finalElement else first >= finalElement

    private var next: Int = if (hasElements) first else finalElement

    override fun hasNext(): Boolean = hasElements

    override fun nextInt(): Int {
        val value = next
        // Stopping on equality means next never steps past finalElement, so there is no overflow
        // near Int.MAX_VALUE. finalElement must be reachable from first by whole steps; for
        // example, first 1, final 7 and step 3 give 1, 4, 7.
        if (value == finalElement) {
            if (!hasElements) throw NoSuchElementException()
            hasElements = false
        }
        else {
            next += step
        }
        return value
    }
}
