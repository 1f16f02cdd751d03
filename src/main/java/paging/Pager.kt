package paging

/**
 * A 1-based page counter: advance() before each query, reset() to start over.
 */
class Pager(val pageSize: Int) {
    var currentPage: Int = 0
        private set

    fun advance() {
        currentPage++
    }

    fun reset() {
        currentPage = 0
    }
}
