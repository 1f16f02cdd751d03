/*
 * Wraps an ExoPlayer for a StyledPlayerView2 that the owner drives through the PlayerController
 * calls. initPlayer must run first: it builds the player and attaches it to the view behind a
 * forwarding wrapper. Until then, play, stop and the view setters do nothing, because their
 * targets are still null. Each play call replaces the media item and records whether a previous
 * and a next entry exist; those flags gate the view's skip buttons and the jump at the end of a
 * video, which goes back to the owner through the playback listener. release must come before
 * destroy, since destroy drops the player reference that release needs.
 */
package videoplayer

import android.app.Activity
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ForwardingPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView2
import com.google.android.exoplayer2.ui.VideoPlayBackExtListener

/**
 * ExoPlayer in a StyledPlayerView2: plays one uri at a time, shows the download state on the
 * view and, in playlist mode, moves to the next video at the end.
 */
class ExoPlayerController : PlayerController {
    private var player: ExoPlayer? = null
    private var playerView: StyledPlayerView2? = null
    private var listener: VideoPlayBackExtListener? = null
    private var autoPlay = false
    private var hasPrev = false
    private var hasNext = false

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Only the end of playback matters here, and the next video is requested from the
            // owner rather than loaded. The request is made only when auto-play is on and the last
            // play call reported a next entry.
            if (playbackState == Player.STATE_ENDED && autoPlay && hasNext) {
                listener?.onNext()
            }
        }
    }

    override fun initPlayer(activity: Activity, playerView: StyledPlayerView2, dataSource: PlayerDataSource) {
        this.playerView = playerView
        player = ExoPlayer.Builder(activity).build().also {
            it.addListener(playerListener)
            // The view's previous/next buttons step through the owner's playlist.
            playerView.player = object : ForwardingPlayer(it) {
                // Skip availability comes from the flags of the last play call, so at either end
                // of the list that button's command reads as unavailable to the view's controls;
                // the wrapped player answers every other command.
                override fun isCommandAvailable(command: Int) = when (command) {
                    Player.COMMAND_SEEK_TO_PREVIOUS -> hasPrev
                    Player.COMMAND_SEEK_TO_NEXT -> hasNext
                    else -> super.isCommandAvailable(command)
                }
                // A skip is handed to the listener rather than done by ExoPlayer, whose playlist
                // holds only the current item. Before setPlayBackListener runs, a press does
                // nothing.
                override fun seekToPrevious() { listener?.onPrev() }
                override fun seekToNext() { listener?.onNext() }
            }
        }
    }

    override fun play(uri: Uri, title: String?, hasPrev: Boolean, hasNext: Boolean) {
        this.hasPrev = hasPrev
        this.hasNext = hasNext
        playerView?.setVideoTitle(title ?: "")
        player?.apply {
            // setMediaItem replaces the whole playlist with this one item, so the player never
            // advances by itself. prepare and playWhenReady start loading and playback at once.
            setMediaItem(MediaItem.Builder().setUri(uri)
                .setMediaMetadata(MediaMetadata.Builder().setTitle(title).build()).build())
            prepare()
            playWhenReady = true
        }
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    override fun setPlayBackListener(listener: VideoPlayBackExtListener) {
        this.listener = listener
        playerView?.setVideoPlayBackExtListener(listener)
    }

    override fun setDownloadState(show: Boolean, isDefault: Boolean, percent: Int) {
        playerView?.setDownMenu(show, isDefault, percent)
    }

    // The player view has no panel of its own to close (the video list belongs to the activity).
    override fun handleBackPress(): Boolean = false

    override fun stop() {
        player?.stop()
    }

    override fun release() {
        player?.removeListener(playerListener)
        player?.release()
    }

    override fun destroy() {
        playerView?.player = null
        player = null
        playerView = null
        listener = null
    }
}
