package q1

import acr.browser.lightning.player.VideoDataBean

/**
 * The videos a tab's page listed, and whether the list is complete.
 */
class VideoGroup {
    var videos: ArrayList<VideoDataBean> = ArrayList()
    var complete: Boolean = false
}
