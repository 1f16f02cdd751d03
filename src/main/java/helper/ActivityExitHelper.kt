package helper

import android.content.Context
import app.media.TrackConfig
import app.player.PlayerControl
import app.player.PlayerController
import app.player.PlayerHost

/**
 * The one player the short-video pages share: the page that asks for it gets it moved into its
 * host view (the previous owner's callbacks get onStop), unless the page being shown holds it
 * (isActivated), and it is released when the feed's activity finishes.
 */
object ActivityExitHelper {
    private var player: PlayerController? = null
    private var owner: PlayerHost? = null

    @JvmStatic
    fun createPlayer(context: Context, host: PlayerHost, callbacks: PlayerControl.PlayerCallbacks): PlayerControl? {
        val shared = player ?: PlayerController().also {
            it.init(context)
            it.setDataSource(TrackConfig(context))
            player = it
        }
        // A neighbour prepared ahead gets none; it asks again when it is shown.
        if (shared.isActivated && owner != host) return null
        owner = host
        shared.bindView(host)
        shared.attachView()
        shared.setCallback(callbacks)
        return shared
    }

    @JvmStatic
    fun onActivityFinishing() {
        player?.release()
        player = null
        owner = null
    }
}
