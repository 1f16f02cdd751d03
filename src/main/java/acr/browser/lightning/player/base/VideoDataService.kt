/*
 * Builds the page's entry list from the tab controller's current videos, copying each bean into an
 * ElementData and passing the list to setEnterData; a null list is passed on as an empty one.
 */
package acr.browser.lightning.player.base

import acr.browser.lightning.browser.BrowserActivity
import videodownload.DownloadUtils

class VideoDataService : BasePageDataService<ElementData>() {
    override fun requestData() {
        val data = BrowserActivity.getTabsController().getVideoList()

        val videoList = ArrayList<ElementData>()
        if (data != null) {
            for (videoDataBean in data) {
                val video = ElementData()
                val uniqueId = DownloadUtils.getUniqueId(videoDataBean)
                // The unique id is stored on the bean's tag and then copied to mUniqueId, so both
                // carry the same key.
                videoDataBean.tag = uniqueId
                // The element's video URL comes from the bean's subtitle, while its info URL comes
                // from the bean's playUrl.
                video.mVideoUrl = videoDataBean.subtitle
                video.mVideoInfoUrl = videoDataBean.playUrl
                video.mImageUrl = videoDataBean.imageUrl
                video.mTime = videoDataBean.duration
                video.mTitle = videoDataBean.title
                video.mVideoId = videoDataBean.pageUrl
                video.mUniqueId = videoDataBean.tag
                video.mCloseFlag = videoDataBean.favorite
                video.mVideoValidStartTime = videoDataBean.timestamp
                videoList.add(video)
            }
        }
        setEnterData(videoList)
    }
}
