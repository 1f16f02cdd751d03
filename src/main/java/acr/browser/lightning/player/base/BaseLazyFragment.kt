/*
 * Keeps a loaded flag for a lazily loaded pager page and routes loading and unloading through the
 * overridable markLoaded and markUnloaded hooks. Becoming visible or lazy-loading marks it loaded,
 * while pausing or losing the user-visible hint calls markUnloaded only when the flag is set. The
 * stored position is the page index given by FragmentPool.
 */
package acr.browser.lightning.player.base

abstract class BaseLazyFragment : LazyLoadFragment() {
    private var loaded2 = false
    private var position: Int? = null
    abstract val type: Int

    override fun onVisible() {
        markLoaded()
    }

    override fun lazyLoad() {
        markLoaded()
    }

    open fun markLoaded() {
        loaded2 = true
    }

    override fun onPause() {
        super.onPause()
        if (loaded2) {
            markUnloaded()
        }
    }

    open fun markUnloaded() {
        loaded2 = false
    }

    open fun onRecycle() {}
    open fun onPreload() {}

    fun ensureLoaded() {
        if (!loaded2) {
            markLoaded()
        }
    }

    fun unloadIfLoaded() {
        if (loaded2) {
            markUnloaded()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser && loaded2) {
            markUnloaded()
        }
    }

    fun getPosition(): Int? {
        return position
    }

    fun setPosition(position: Int?) {
        this.position = position
    }
}
