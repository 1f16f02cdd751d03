/*
 * Static entry points that turn UI and system happenings into named statistics events: each method
 * builds a JSONObject from its arguments and hands it, under a fixed event key, to the current
 * StatModule. The module starts as a new AcceleratorStatModule, created when the class is first
 * used, and install may swap it for the container's StatModule. Every method re-reads the volatile
 * field and does nothing while it is null. Only visitPath keeps state between calls, remembering
 * the last entered page.
 */
package app.stat;

import app.component.ComponentManager;

import app.history.UrlEntry;

import app.util2.StringLookup;

import com.alibaba.fastjson.JSONObject;

import logging.Logger;

import suggestions.SearchEngine;

import statistics.StatisticsManager;

public class StatEvents {
    /**
     * Written only by visitPath on "enter" actions; null until the first enter.
     */
    private static String lastPageName;
    /**
     * Loading the class constructs this default, which also registers it for crash reports and
     * schedules refreshAccelerator for when the VPN is ready.
     */
    private static volatile StatModule module = new AcceleratorStatModule();

    /**
     * Click events with no payload still send an empty JSONObject rather than null, so
     * AcceleratorStatModule reports "{}" rather than an empty string.
     */
    public static void bottomMenuHistoryClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bottom_menu_history_click", jsonObject);
        }
    }

    public static void bottomMenuReflowClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bottom_menu_reflow_click", jsonObject);
        }
    }

    public static void bottomMenuSearchOnPageClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bottom_menu_search_on_page_click", jsonObject);
        }
    }

    public static void bottomMenuSettingClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bottom_menu_setting_click", jsonObject);
        }
    }

    public static void bottomMenuShareClick(String title, String url) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", title);
            jsonObject.put("url", url);
            module.reportEvent("bottom_menu_share_click", jsonObject);
        }
    }

    /**
     * Takes a boxed Boolean and stores it as is, so the payload can carry a null.
     */
    public static void bottomMenuToggleDesktopAgentClick(Boolean isDesktopOpen) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isDesktopOpen", isDesktopOpen);
            module.reportEvent("bottom_menu_toggle_desktop_agent_click", jsonObject);
        }
    }

    /**
     * The whole stack trace, rendered to one string by Logger.getStackTraceString, is the only
     * payload field.
     */
    public static void deadSystemError(Exception exception) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", Logger.getStackTraceString(exception));
            module.reportEvent("dead-system-error", jsonObject);
        }
    }

    /**
     * available goes under "isNetAvailable" and type under "netType".
     */
    public static void netStateAvailable(boolean available, String type) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isNetAvailable", available);
            jsonObject.put("netType", type);
            module.reportEvent("net-state-available", jsonObject);
        }
    }

    /**
     * Passes the caller's key and JSONObject straight through with no null check on value;
     * AcceleratorStatModule turns a null value into an empty string.
     */
    public static void reportRawEvent(String key, JSONObject value) {
        if (module != null) {
            module.reportEvent(key, value);
        }
    }

    /**
     * Goes to the module's key/value path rather than the JSON event path.
     */
    public static void reportKeyValue(String key, String value) {
        if (module != null) {
            module.reportKeyValue(key, value);
        }
    }

    /**
     * Carries the failing key and its message under "key" and "message".
     */
    public static void statisticsUtilError(String key, String errorMsg) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("message", errorMsg);
            module.reportEvent("statistics-util-error", jsonObject);
        }
    }

    public static void titleBarSearchEngineMenuOpenClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("title_bar_search_engine_menu_open_click", jsonObject);
        }
    }

    /**
     * engine must not be null. The reported name is the engine's title (already looked up).
     */
    public static void titleBarSearchEngineSelect(SearchEngine engine) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newEngine", engine.getTitle());
            module.reportEvent("title_bar_search_engine_select", jsonObject);
        }
    }

    public static void titleBarSettingBtnClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("title_bar_setting_btn_click", jsonObject);
        }
    }

    public static void titleBarVpnClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("title_bar_vpn_click", jsonObject);
        }
    }

    /**
     * type lands under "tag" and error under "error".
     */
    public static void updateError(String type, String error) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tag", type);
            jsonObject.put("error", error);
            module.reportEvent("update_error", jsonObject);
        }
    }

    /**
     * The caller's object is passed on as the payload under "update_start_install", without a null
     * check.
     */
    public static void updateStartInstall(JSONObject binfo) {
        if (module != null) {
            module.reportEvent("update_start_install", binfo);
        }
    }

    /**
     * Only "enter" actions read and move lastPageName; other actions, such as a leave, report
     * without it and leave it unchanged. Example: enter A, leave A, enter B reports lastPageName
     * "" for A and "A" for B.
     */
    public static void visitPath(String state, String name, long stayTime) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", state);
            jsonObject.put("name", name);
            if ("enter".equals(state)) {
                // The field is read once into a local so that the null test and the stored value
                // come from the same read.
                String temp_lastPageName = lastPageName;
                jsonObject.put("lastPageName", temp_lastPageName != null ? temp_lastPageName : "");
                lastPageName = name;
            }
            // The process id goes on every visit event, whatever the action.
            jsonObject.put("pid", android.os.Process.myPid());
            jsonObject.put("stayTime", stayTime);
            module.reportEvent("userbehavior-visitpath", jsonObject);
        }
    }

    /**
     * Parameter names differ from payload keys: errorCode goes under "type", showMessage under
     * "isError", title under "subType", content under "msg" and charSequence, a long, under
     * "interval".
     */
    public static void webpageInfo(String errorCode, String url, boolean showMessage, String title, String content, long charSequence) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", errorCode);
            jsonObject.put("url", url);
            jsonObject.put("isError", showMessage);
            jsonObject.put("subType", title);
            jsonObject.put("msg", content);
            jsonObject.put("interval", charSequence);
            module.reportEvent("webpage-info", jsonObject);
        }
    }

    /**
     * Unlike the other methods, this ignores module and refreshes StatisticsManager directly;
     * AcceleratorStatModule's constructor registers it as the VPN-ready callback.
     */
    public static void refreshAccelerator() {
        StatisticsManager.getInstance().refresh();
    }

    /**
     * With a module built on AbstractStatModule, this blocks until the reporter's flush counts
     * down its latch.
     */
    public static void handleCrashReport() {
        if (module != null) {
            module.handleReportOnCrash();
        }
    }


    /**
     * Replaces the default module only when the container supplies a StatModule; a null result
     * keeps the current one. The field is volatile, so other threads see the swap on their next
     * call.
     */
    public static void install(ComponentManager container) {
        StatModule manager = container.getComponent(StatModule.class);
        if (manager != null) {
            module = manager;
        }
    }

    /**
     * Reported as a key/value pair with an empty value; StatService.onCreate calls this right
     * after installing the container's module.
     */
    public static void basestaStartup() {
        if (module != null) {
            module.reportKeyValue("basesta-startup", "");
        }
    }

    /**
     * overwrite is stored under "from", next to title, url and folder.
     */
    public static void bookmarkAddBookmark(String title, String url, String folder, String overwrite) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", title);
            jsonObject.put("url", url);
            jsonObject.put("folder", folder);
            jsonObject.put("from", overwrite);
            module.reportEvent("bookmark_add_bookmark", jsonObject);
        }
    }

    /**
     * Shares the "bookmark_add_bookmark" key with bookmarkAddBookmark but sends only two fields:
     * overWriteName under "folder" and folderPath under "from".
     */
    public static void bookmarkAddBookmarkFrom(String overWriteName, String folderPath) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("folder", overWriteName);
            jsonObject.put("from", folderPath);
            module.reportEvent("bookmark_add_bookmark", jsonObject);
        }
    }

    /**
     * entry and its folder are dereferenced before the event is sent, so a null entry or a null
     * folder throws NullPointerException and nothing is reported.
     */
    public static void bookmarkDeleteBookmark(UrlEntry.BookmarkEntry entry, Boolean isSearch) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", entry.getTitle());
            jsonObject.put("url", entry.getUrl());
            jsonObject.put("folder", entry.getFolder().getTitle());
            jsonObject.put("isSearch", isSearch);
            module.reportEvent("bookmark_delete_bookmark", jsonObject);
        }
    }

    /**
     * Folders report title and url but no parent folder, unlike bookmark deletion.
     */
    public static void bookmarkDeleteFolder(UrlEntry.FolderEntry entry, Boolean isSearch) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", entry.getTitle());
            jsonObject.put("url", entry.getUrl());
            jsonObject.put("isSearch", isSearch);
            module.reportEvent("bookmark_delete_folder", jsonObject);
        }
    }

    /**
     * Both entries must be non-null; the payload pairs the old and new title and url so that one
     * event shows the change.
     */
    public static void bookmarkEditBookmark(UrlEntry oldEntry, UrlEntry newEntry, boolean isSearch) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oldTitle", oldEntry.getTitle());
            jsonObject.put("oldUrl", oldEntry.getUrl());
            jsonObject.put("newTitle", newEntry.getTitle());
            jsonObject.put("newUrl", newEntry.getUrl());
            jsonObject.put("isSearch", isSearch);
            module.reportEvent("bookmark_edit_bookmark", jsonObject);
        }
    }

    public static void bookmarkExport() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bookmark_export", jsonObject);
        }
    }

    public static void bookmarkImport() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bookmark_import", jsonObject);
        }
    }

    /**
     * The whole bookmark set arrives as one pre-serialised string and is stored as a string field,
     * not as nested JSON.
     */
    public static void bookmarkAllWhenAppStart(String allBookmarks) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bookmarkJson", allBookmarks);
            module.reportEvent("bookmark_all_bookmark_when_app_start", jsonObject);
        }
    }

    /**
     * Folders are given as path strings, not entries, so this method touches no UrlEntry.
     */
    public static void bookmarkMoveBookmark(String url, String currentFolderPath, String nextFolderPath, boolean isSearch) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            jsonObject.put("oldFolder", currentFolderPath);
            jsonObject.put("newFolder", nextFolderPath);
            jsonObject.put("isSearch", isSearch);
            module.reportEvent("bookmark_move_bookmark", jsonObject);
        }
    }

    /**
     * The three open-in-tab methods send the same fields and differ only in event key.
     */
    public static void bookmarkOpenInBackgroundTab(UrlEntry entry, boolean isSearch) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", entry.getTitle());
            jsonObject.put("url", entry.getUrl());
            jsonObject.put("isSearch", isSearch);
            module.reportEvent("bookmark_open_in_background_tab", jsonObject);
        }
    }

    public static void bookmarkOpenInIncognitoTab(UrlEntry entry, boolean isSearch) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", entry.getTitle());
            jsonObject.put("url", entry.getUrl());
            jsonObject.put("isSearch", isSearch);
            module.reportEvent("bookmark_open_in_incognito_tab", jsonObject);
        }
    }

    public static void bookmarkOpenInNewTab(UrlEntry entry, boolean isSearch) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", entry.getTitle());
            jsonObject.put("url", entry.getUrl());
            jsonObject.put("isSearch", isSearch);
            module.reportEvent("bookmark_open_in_new_tab", jsonObject);
        }
    }

    /**
     * Takes a boxed Boolean, unlike the open-in-tab methods, so isSearch may be null here.
     */
    public static void bookmarkOpenWebPage(UrlEntry entry, Boolean isSearch) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", entry.getTitle());
            jsonObject.put("url", entry.getUrl());
            jsonObject.put("isSearch", isSearch);
            module.reportEvent("bookmark_open_web_page", jsonObject);
        }
    }

    /**
     * Only the names are sent, not urls or folders.
     */
    public static void bookmarkRenameBookmark(String oldName, String newName, Boolean isSearch) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oldName", oldName);
            jsonObject.put("newName", newName);
            jsonObject.put("isSearch", isSearch);
            module.reportEvent("bookmark_rename_bookmark", jsonObject);
        }
    }

    /**
     * The keyword is sent as given; no trimming or empty check happens here.
     */
    public static void bookmarkSearchKeyWord(String keyword) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", keyword);
            module.reportEvent("bookmark_search_key_word", jsonObject);
        }
    }

    /**
     * Same payload as bookmarkDeleteBookmark under its own key, with the same need for a non-null
     * entry and folder.
     */
    public static void bookmarkShareBookmark(UrlEntry.BookmarkEntry entry, Boolean isSearch) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", entry.getTitle());
            jsonObject.put("url", entry.getUrl());
            jsonObject.put("folder", entry.getFolder().getTitle());
            jsonObject.put("isSearch", isSearch);
            module.reportEvent("bookmark_share_bookmark", jsonObject);
        }
    }

    public static void bookmarkTitleMoreOperateClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bookmark_title_more_operate_click", jsonObject);
        }
    }

    /**
     * The bottom-menu click methods from here on, like those near the top, send an empty payload
     * and differ only in event key.
     */
    public static void bottomMenuAddToClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bottom_menu_add_to_click", jsonObject);
        }
    }

    public static void bottomMenuBookmarkClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bottom_menu_bookmark_click", jsonObject);
        }
    }

    public static void bottomMenuDownloadClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bottom_menu_download_click", jsonObject);
        }
    }

    public static void bottomMenuExitAppClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bottom_menu_exit_app_click", jsonObject);
        }
    }

    public static void bottomMenuFeedbackClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bottom_menu_feedback_click", jsonObject);
        }
    }

    public static void bottomMenuFontSizeClick() {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            module.reportEvent("bottom_menu_font_size_click", jsonObject);
        }
    }
}
