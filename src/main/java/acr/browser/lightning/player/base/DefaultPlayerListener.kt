/*
 * Gives a base implementation of the player callbacks in which most events do nothing and the
 * fullscreen and toggle queries return false, so subclasses override only what they need.
 */
package acr.browser.lightning.player.base

import app.player.PlayerControl
import app.player.PlayerControlUtils

open class DefaultPlayerListener : PlayerControl.PlayerCallbacks {
    override fun onStart() {}
    override fun onStop() {}
    /**
     * Seek-state changes and the first rendered frame are not ignored; both are handed to
     * PlayerControlUtils with this listener as the target.
     */
    override fun onSeekStateChanged(seekStart: Int, start: Boolean) {
        PlayerControlUtils.dispatchState(this, seekStart, start)
    }

    override fun onProgress(progress: Long) {}

    override fun onDuration(duration: Long) {}

    override fun isFullscreen(): Boolean = false

    override fun onError(int: Int) {}

    override fun onBufferedPosition(position: Int) {}

    override fun onComplete() {}

    override fun onRenderedFirstFrame() {
        PlayerControlUtils.dispatchReset(this)
    }

    override fun downloadClick() {}

    override fun fullscreenClick() {}

    override fun toggleClick(): Boolean = false

    override fun hideVideoList() {}

    override fun showVideoList() {}

    override fun onPause() {}

    override fun onBufferIng(isBufferIng: Boolean) {}

    override fun onBufferPercent(progress: Long?) {}
}
