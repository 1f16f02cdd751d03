package videoplayer

import android.app.Activity
import android.net.Uri
import com.google.android.exoplayer2.ui.StyledPlayerView2
import com.google.android.exoplayer2.ui.VideoPlayBackExtListener

/**
 * The player behind PlayListActivity's in-layout player view.
 */
interface PlayerController {
    fun initPlayer(activity: Activity, playerView: StyledPlayerView2, dataSource: PlayerDataSource)

    fun play(uri: Uri, title: String?, hasPrev: Boolean, hasNext: Boolean)

    /** In playlist mode the next video starts when one ends. */
    fun setAutoPlay(autoPlay: Boolean)

    fun setPlayBackListener(listener: VideoPlayBackExtListener)

    /** As StyledPlayerView2.setDownMenu: shown, default ("Download") or progress in percent. */
    fun setDownloadState(show: Boolean, isDefault: Boolean, percent: Int)

    /** True when the player used the back press itself. */
    fun handleBackPress(): Boolean

    fun stop()

    fun release()

    fun destroy()
}
