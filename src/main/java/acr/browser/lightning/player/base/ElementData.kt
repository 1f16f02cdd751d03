/*
 * Serializable, open holder for one media item's URLs, ids, title, image, time text and flags;
 * type defaults to 0.
 */
package acr.browser.lightning.player.base

import java.io.Serializable

open class ElementData constructor(val type: Int = 0) : Serializable  {
    var mVideoUrl: String? = ""
    var mVideoId: String? = ""
    var mVideoValidStartTime: Long = 0
    var mTitle: String? = ""
    var mImageUrl: String? = ""
    var isMute: Boolean = false
    var mTime: String? = ""
    var mVideoInfoUrl: String? = ""
    var mUniqueId: String? = ""
    var mCloseFlag: Boolean? = false

}
