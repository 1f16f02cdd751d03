/*
 * Forwards each bottom-menu action to the StatEvents method with the matching name, passing
 * share's url and title and the desktop-mode flag through unchanged. The functions live in the
 * companion object and keep no state, so callers invoke them on the class without creating an
 * instance.
 */
package app.bookmark.inject

import app.stat.StatEvents

/**
 * 底部菜单行为类
 *
 */
class BottomMenuActions {
    companion object {
        //添加到
        fun onAddToClick(){
             StatEvents.bottomMenuAddToClick()
        }
        //书签
        fun onBookmarkClick(){
            StatEvents.bottomMenuBookmarkClick()
        }
        //下载
        fun onDownloadClick(){
            StatEvents.bottomMenuDownloadClick()
        }
        //帮助与反馈
        fun onFeedbackClick(){
             StatEvents.bottomMenuFeedbackClick()
        }
        //客户端字体
        fun onFontSizeClick(){
            StatEvents.bottomMenuFontSizeClick()
        }
        //历史记录
        fun onHistoryClick(){
              StatEvents.bottomMenuHistoryClick()
        }
        //退出应用
        fun onExitAppClick(){
            StatEvents.bottomMenuExitAppClick()
        }
        //重排
        fun onReflowClick(){
            StatEvents.bottomMenuReflowClick()
        }
        //搜索页面
        fun onSearchOnPageClick(){
             StatEvents.bottomMenuSearchOnPageClick()
        }
        //设置
        fun onSettingClick(){
            StatEvents.bottomMenuSettingClick()
        }
        //分享
        fun onShareClick(url:String, title: String){
            StatEvents.bottomMenuShareClick(url, title)
        }
        //切换桌面访问
        fun onToggleDesktopAgentClick(useDesktopMode: Boolean){
            // Passes the flag as received; this function neither flips nor checks the current
            // mode.
            StatEvents.bottomMenuToggleDesktopAgentClick(useDesktopMode)

        }
    }
}
