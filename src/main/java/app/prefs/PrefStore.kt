/*
 * Keeps the app's preferences in three encrypted, multi-process MMKV stores: general
 * configuration, the server list, and per-user state. Each store is opened lazily on first use.
 * The nested GeneralPrefs, ServerPrefs and UserPrefs objects reach their store through configOf,
 * serverOf or idUserOf, then read or write one key. Each getter falls back to a default when the
 * key is missing or the store is null. Lists and user data are kept as JSON strings and parsed
 * back into arrays on every load.
 */
package app.prefs

import acr.browser.lightning.vpn.InitMainHttp
import acr.browser.lightning.vpn.repository.entities.ApiDomain
import acr.browser.lightning.vpn.repository.entities.http.ConfigBean
import acr.browser.lightning.vpn.repository.entities.http.ServerConfigListBean
import acr.browser.lightning.vpn.repository.entities.http.UserBean
import android.graphics.PointF
import logging.Logger
import app.util2.JsonUtils
import app.vpn.AppEnv
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * Callers use the nested objects rather than the stores directly. Every accessor below tolerates a
 * null store by skipping the write or returning its fallback value.
 */
object PrefStore {
    //配置信息
    private val logger = Logger.getLogger(javaClass)
    /**
     * MMKV.mmkvWithID runs only on the first access, so MMKV must already be initialised by then.
     * All the stores open with the same key from AppEnv, and that same key is needed to read back
     * what was written.
     */
    private val configStore: MMKV? by lazy { MMKV.mmkvWithID("CONFIG", MMKV.MULTI_PROCESS_MODE, AppEnv.AppEnvHelper.getCryptKey()) }
    //服务上列表信息
    private val serverStore: MMKV? by lazy { MMKV.mmkvWithID("SERVER", MMKV.MULTI_PROCESS_MODE, AppEnv.AppEnvHelper.getCryptKey()) }
    //用户的登陆信息
    private val idUserStore: MMKV? by lazy { MMKV.mmkvWithID("ID_USER", MMKV.MULTI_PROCESS_MODE, AppEnv.AppEnvHelper.getCryptKey()) }

    //基础设置
    private val settingStore: MMKV? by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE, AppEnv.AppEnvHelper.getCryptKey()) }

    /**
     * The JVM name is changed because Kotlin generates a private accessor with the same signature
     * for the lazy property.
     */
    @JvmName("configStoreOf")
    private fun getConfigStore(): MMKV? {
        return configStore
    }

    @JvmName("serverStoreOf")
    private fun getServerStore(): MMKV? {
        return serverStore
    }

    @JvmName("idUserStoreOf")
    private fun getIdUserStore(): MMKV? {
        return idUserStore
    }

    /**
     * The parameter is always the PrefStore object itself, so the nested objects call this as
     * configOf(PrefStore).
     */
    fun configOf(prefStore: PrefStore): MMKV? {
        return prefStore.getConfigStore()
    }

    fun serverOf(prefStore: PrefStore): MMKV? {
        return prefStore.getServerStore()
    }

    fun idUserOf(prefStore: PrefStore): MMKV? {
        return prefStore.getIdUserStore()
    }

    /**
     * Every key here lives in the CONFIG store.
     */
    object GeneralPrefs{

        // the default port applies when the key is missing or the store is unavailable
        fun getVpnHttpPort(): Int {
            // MMKV decodes a missing key as 0 unless a default is given, so the default is passed
            // here and a caller gets 10809 before the first setVpnHttpPort.
            return configOf(PrefStore)?.decodeInt("key_vpn_http_port", 10809)?:10809
        }
        /**
         * Overwrites the stored port, and later reads return it instead of the 10809 default.
         */
        fun setVpnHttpPort(port: Int) {
            configOf(PrefStore)?.encode("key_vpn_http_port", port)
        }
        // the default port applies when the key is missing or the store is unavailable
        fun getVpnSocksPort(): Int {
            // Returns 10808 when the key is missing or the store is null, and otherwise the last
            // value passed to setVpnSocksPort.
            return configOf(PrefStore)?.decodeInt("key_vpn_socks_port", 10808)?:10808
        }
        fun setVpnSocksPort(port: Int) {
            configOf(PrefStore)?.encode("key_vpn_socks_port", port)
        }
        val tgGroupAndroid: String?
            get() = configOf(PrefStore)?.decodeString("tg_group_android")
        fun setTgGroupAndroid(tgGroupAndroid: String) {
            configOf(PrefStore)?.encode("tg_group_android", tgGroupAndroid)
        }
        fun getDiscoverList(): String {
            // A missing key reads as null and becomes an empty string, so callers cannot tell
            // "never set" from "set to empty".
            return configOf(PrefStore)?.decodeString("discover_list")?:""
        }
        fun setDiscoverList(discoverList: String) {
            configOf(PrefStore)?.encode("discover_list", discoverList)
        }

        /**
         * mark app first successful connect
         */
        fun markFirstConnectSuccess() {
            // Only written as true here, and this object has no reader for the key.
            configOf(PrefStore)?.encode("key_first_connect_success", true)
        }
        @JvmStatic
        fun setEmbezzle() {
            configOf(PrefStore)?.encode("embezzle", true)
        }
        fun isEmbezzle(): Boolean {
            // decodeBool without a default reads a missing key as false, so this stays false until
            // setEmbezzle runs. Nothing here resets it.
            return configOf(PrefStore)?.decodeBool("embezzle") ?:false
        }
        var isAutoUploadLog: Boolean
            get() = configOf(PrefStore)?.decodeBool("auto_upload_log", false)?:false
            set(autoUpload) {
                configOf(PrefStore)?.encode("auto_upload_log", autoUpload)
            }
        fun addProxyDomain(domain: String) {
            // Reads the whole set, changes it, and writes it back under the same key. Adding a
            // domain already present leaves the set unchanged.
            configOf(PrefStore)?.run {
                val sets = getProxyDomains()
                sets.add(domain)
                encode("proxy_domain_set", sets)
            }
        }
        fun removeProxyDomain(domain: String) {
            configOf(PrefStore)?.run {
                // Removing a domain that is absent still rewrites the set as it was.
                val sets = getProxyDomains()
                sets.remove(domain)
                encode("proxy_domain_set", sets)
            }
        }
        fun isProxyDomain(domain: String): Boolean {
            return getProxyDomains().contains(domain)
        }
        fun getProxyDomains(): MutableSet<String> {
            // Returns an empty set when the key was never written or the store is null.
            return configOf(PrefStore)?.decodeStringSet("proxy_domain_set") ?: mutableSetOf()
        }
        @JvmStatic
        fun saveApiDomains(list:List<ApiDomain>){
            // The list is written with fastjson and read back with Gson in loadApiDomains, so the
            // field names fastjson writes must match the ones Gson expects.
            configOf(PrefStore)?.encode("api_domain_list", JSON.toJSONString(list))
        }
        @JvmStatic
        fun loadApiDomains(): MutableList<ApiDomain> {
            val json = configOf(PrefStore)?.decodeString("api_domain_list")
            // A null (missing key or null store) or blank string gives a fresh empty list without
            // calling Gson.
            if(json.isNullOrBlank()){
                return mutableListOf()
            }
            // Gson parses into an array and then copies it into a mutable list. Malformed JSON
            // makes Gson throw instead of returning empty.
            val list = Gson().fromJson(json,Array<ApiDomain>::class.java)
            return list.toMutableList()
        }

        fun saveBookmarks(bookmarkList:List<ConfigBean.Result.Bookmark>){
            // Same format as the API domains: written by fastjson, parsed by Gson in
            // loadBookmarks.
            configOf(PrefStore)?.encode("bookmark_list", JSON.toJSONString(bookmarkList))
        }
        fun loadBookmarks(): MutableList<ConfigBean.Result.Bookmark> {
            val json = configOf(PrefStore)?.decodeString("bookmark_list")
            if(json.isNullOrBlank()){
                return mutableListOf()
            }
            val list = Gson().fromJson(json,Array<ConfigBean.Result.Bookmark>::class.java)
            return list.toMutableList()
        }
        fun saveServerListRequestTime(time: Long) {
            configOf(PrefStore)?.encode("server_list_request_time_last", time)
        }
        fun getServerListRequestTimeLast(): Long {
            // Returns 0 until saveServerListRequestTime has run once.
            return configOf(PrefStore)?.decodeLong("server_list_request_time_last") ?: 0
        }
        fun saveVersionUpdateTime() {
            // Stores the current wall-clock time in milliseconds rather than a value the caller
            // passes in.
            configOf(PrefStore)?.encode("show_version_update_last_time", System.currentTimeMillis())
        }
        fun getVersionUpdateTime(): Long {
            return configOf(PrefStore)?.decodeLong("show_version_update_last_time") ?: 0
        }

        @JvmStatic
        fun saveServerListInterval(time: Long) {
            configOf(PrefStore)?.encode("server_list_interval_time", time)
        }
        fun getServerListIntervalTime(): Long {
            // When nothing is saved the result is 24 * 60 = 1440.
            return configOf(PrefStore)?.decodeLong("server_list_interval_time",24 * 60) ?: (24 * 60)
        }

        @JvmStatic
        fun getFirebaseInstallId(): String {
            return configOf(PrefStore)?.decodeString("firebase_install_id") ?: ""
        }
        fun setFirebaseInstallId(firebaseInstallId: String) {
            configOf(PrefStore)?.encode("firebase_install_id", firebaseInstallId)
        }
        fun setDiscoverUrl(discoverUrl: String) {
            configOf(PrefStore)?.encode("discover_url", discoverUrl)
        }
        fun getDiscoverUrl(): String {
            return configOf(PrefStore)?.decodeString("discover_url") ?: ""
        }

        @JvmStatic
        fun setLoggerDir(name:String){
            configOf(PrefStore)?.encode("logger_dir_current", name)
        }
        @JvmStatic
        fun getLoggerDir(): String {
            return configOf(PrefStore)?.decodeString("logger_dir_current") ?: ""
        }
    }



    /**
     * Every key here lives in the SERVER store.
     */
    object ServerPrefs {
        fun setServerNetSelect(userSelect: Int) {
            serverOf(PrefStore)?.encode("server_net_select", userSelect)
        }
        fun getServerNetSelect(): Int {
            // Returns -1 when no selection was ever saved or the store is null.
            return serverOf(PrefStore)?.decodeInt("server_net_select", -1) ?: -1
        }
        fun getServerSessionId(): String {
            return serverOf(PrefStore)?.decodeString("server_session_id", "") ?: ""
        }
        /**
         * 保存服务器的session id
         */
        fun saveServerSessionId(){
            // Generates a new id on every call and replaces the previous one.
            serverOf(PrefStore)?.encode("server_session_id", AppEnv.AppEnvHelper.createSessionId())
        }
        fun saveSelectServer(json: String) {
            serverOf(PrefStore)?.encode("select_server",json)
        }
        fun getSelectServer(): String {
            return serverOf(PrefStore)?.decodeString("select_server")?:""
        }
        /**
         * 根据资源id找到服务
         */
        fun findServerByResourceId(resourceId: Int) : ServerConfigListBean.ServerConfigBean?{
            // Decodes the whole saved list on each call and returns the first entry whose
            // resourceID matches, or null if none does.
            val serverConfigList = loadServerList()
            for (bean in serverConfigList) {
                if (resourceId == bean.resourceID) {
                    return bean
                }
            }
            return null
        }
        fun findServerInListByResourceId(resourceId: Int, list: List<ServerConfigListBean.ServerConfigBean>): ServerConfigListBean.ServerConfigBean? {
            // Only an empty list falls back to the stored list. For example, a list holding ids 3
            // and 5 queried with 7 returns null without consulting the store.
            if (list.isEmpty()) {
                return findServerByResourceId(resourceId)
            }
            for (bean in list) {
                if (resourceId == bean.resourceID) {
                    return bean
                }
            }
            return null
        }
        fun saveServerList(list:List<ServerConfigListBean.ServerConfigBean>){
            // Unlike the lists in GeneralPrefs, both writing and reading here use Gson.
            serverOf(PrefStore)?.encode("server_net_list", Gson().toJson(list))
        }
        fun loadServerList(): MutableList<ServerConfigListBean.ServerConfigBean> {
            val json = serverOf(PrefStore)?.decodeString("server_net_list")
            // A missing key, a null store or a blank value all give an empty list.
            if(json.isNullOrBlank()){
                return mutableListOf()
            }
            val list = Gson().fromJson(json,Array<ServerConfigListBean.ServerConfigBean>::class.java)
            return list.toMutableList()
        }
    }

    /**
     * Every key here lives in the ID_USER store.
     */
    object UserPrefs{
        var isBottomShareMenuGuideFirst: Boolean
            get() = idUserOf(PrefStore)?.decodeBool("key_bottom_share_menu_guid_first",true)?:true
            set(first) {
                idUserOf(PrefStore)?.encode("key_bottom_share_menu_guid_first", first)
            }

        fun setSniffsDownloadGuideFirst(first: Boolean) {
            idUserOf(PrefStore)?.encode("sniffs_download_guid_first", first)
        }
        fun isSniffsDownloadGuideFirst(): Boolean {
            return idUserOf(PrefStore)?.decodeBool("sniffs_download_guid_first",true)?:true
        }
        fun setSVideoGuide(isGuide: Boolean) {
            idUserOf(PrefStore)?.encode("key_s_video_guide", isGuide)
        }
        fun isSVideoGuide(): Boolean {
            return idUserOf(PrefStore)?.decodeBool("key_s_video_guide", false)?:false
        }
        fun setSniffsShareFirst(share: Boolean) {
            idUserOf(PrefStore)?.encode("key_sniffs_share_first", share)
        }
        fun isSniffsShareFirst(): Boolean {
            return idUserOf(PrefStore)?.decodeBool("key_sniffs_share_first",true)?:true
        }

        fun setSniffsFloatPosition(x: Float, y: Float) {
            // The two coordinates are written as separate keys, one after the other.
            idUserOf(PrefStore)?.encode("sniffs_float_x", x)
            idUserOf(PrefStore)?.encode("sniffs_float_y", y)
        }

        val sniffsFloatPosition: PointF? get() {
            // decodeFloat without a default reads a missing key as 0f. The result is therefore
            // null only when the store itself is null, and a position that was never saved comes
            // back as (0, 0).
            val x = idUserOf(PrefStore)?.decodeFloat("sniffs_float_x")
            val y = idUserOf(PrefStore)?.decodeFloat("sniffs_float_y")
            return if(x != null && y != null){
                PointF(x,y)
            }else{
                null
            }
        }
        fun setSniffsCount(count: Int) {
            idUserOf(PrefStore)?.encode("key_sniffs_count", count)
        }
        fun getSniffsCount(): Int {
            return idUserOf(PrefStore)?.decodeInt("key_sniffs_count",0)?:0
        }
        fun setVideoDownloadWifiTips(yes: Boolean) {
            idUserOf(PrefStore)?.encode("video_download_wifi_tips", yes)
        }

        fun isVideoDownloadWifiTips(): Boolean {
            return idUserOf(PrefStore)?.decodeBool("video_download_wifi_tips",true)?:true
        }

        fun setVideoListSort(sort: Int) {
            idUserOf(PrefStore)?.encode("video_list_sort", sort)
        }
        fun getVideoListSort(): Int {
            // Returns 0 when no sort has been saved.
            return idUserOf(PrefStore)?.decodeInt("video_list_sort")?:0
        }
        fun setVpnAuto(auto: Boolean) {
            idUserOf(PrefStore)?.encode("key_vpn_auto", auto)
        }

        // the audit state is stored as its ordinal
        fun getAuditState(): InitMainHttp.AuditState {
            // Reordering or inserting constants in AuditState changes which state a stored number
            // maps to.
            val ordinal = InitMainHttp.AuditState.UNINIT.ordinal
            val state = idUserOf(PrefStore)?.decodeInt("AUDIT_STATE", ordinal)?: ordinal
            // Example: with nothing stored, UNINIT's ordinal is read and the same constant comes
            // back. A stored number outside the range of values() makes the array access throw.
            return InitMainHttp.AuditState.values()[state]
        }
        fun setAuditState(auditState: InitMainHttp.AuditState): Boolean? {
            // Returns null when the store is unavailable, and otherwise the result of MMKV's
            // encode.
            return idUserOf(PrefStore)?.encode("AUDIT_STATE", auditState.ordinal)
        }

        fun isVpnAuto(): Boolean {
            // A missing key reads as true, but a null store gives false.
            return idUserOf(PrefStore)?.decodeBool("key_vpn_auto", true)?:false
        }

        fun getVipToken(): String? {
            // Returns an empty string when the key is missing, and null only when the store is
            // null.
            return idUserOf(PrefStore)?.decodeString("VIP_TOKEN", "")
        }
        var isIncognito: Boolean
            get() = idUserOf(PrefStore)?.decodeBool("key_is_incognito", false)?:false
            set(incognito) {
                idUserOf(PrefStore)?.encode("key_is_incognito", incognito)
            }
        /**
         * 保存用户数据
         */
        fun saveUser(userBean: UserBean){
            // The user is written with fastjson and read back through JsonUtils in loadUser.
            idUserOf(PrefStore)?.encode("user", JSON.toJSONString(userBean))
        }
        //载入用户信息
        private fun loadUser(): UserBean {
            val json =  idUserOf(PrefStore)?.decodeString("user", "")
            val user = JsonUtils.parseJson(json, UserBean::class.java)
            // When parsing gives null, an empty UserBean is returned, so callers never receive
            // null.
            return user ?: UserBean()
        }
        //获取用户id
        fun getUserId(): Long {
            // Decodes the stored user again on each call. It returns 0 when nothing was saved or
            // the user has no result.
            return loadUser().result?.userID ?: 0
        }
        fun getTokenId(): String {
            // Returns an empty string under the same conditions in which getUserId returns 0.
            return loadUser().result?.tokenID ?: ""
        }
    }
}
