package app.vpn

import app.vpn.AppEnv.AppEnvHelper

import acr.browser.lightning.vpn.service.dto.AppInfoBean
import acr.browser.lightning.vpn.service.dto.ServerConfig

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * ServerConfig 저장/조회 Repository
 *
 * 사용법:
 *   val guid = ServerRepository.saveServerConfig("", serverConfig)
 *   val config = ServerRepository.getServerConfig(guid)
 */
object ServerRepository {

    /**
     * Every store opens in multi-process mode with the same crypt key, so all processes
     * share the data. Each store opens on first use.
     */
    private val mainStorage by lazy {
        MMKV.mmkvWithID(
            "MAIN",
            MMKV.MULTI_PROCESS_MODE,
            AppEnvHelper.getCryptKey()
        )
    }

    private val serverConfigStorage by lazy {
        MMKV.mmkvWithID(
            "SERVER_CONFIG",
            MMKV.MULTI_PROCESS_MODE,
            AppEnvHelper.getCryptKey()
        )
    }

    private val serverAffStorage by lazy {
        MMKV.mmkvWithID(
            "SERVER_AFF",
            MMKV.MULTI_PROCESS_MODE,
            AppEnvHelper.getCryptKey()
        )
    }

    private val subStorage by lazy {
        MMKV.mmkvWithID("SUB", MMKV.MULTI_PROCESS_MODE, AppEnvHelper.getCryptKey())
    }


    private val settingStorage by lazy {
        MMKV.mmkvWithID(
            "SETTING",
            MMKV.MULTI_PROCESS_MODE,
            AppEnvHelper.getCryptKey()
        )
    }

    /**
     * A missing key or a null storage reads as false.
     */
    private fun isGlobalServerSelect(): Boolean =
        settingStorage?.decodeBool("server_select_global", false) ?: false


    private val idUserStorage by lazy {
        MMKV.mmkvWithID("ID_USER", MMKV.MULTI_PROCESS_MODE, AppEnvHelper.getCryptKey())
    }

    /**
     * 서버 설정 조회
     *
     * @param guid 서버 GUID
     * @return ServerConfig 또는 null
     */
    fun getServerConfig(guid: String): ServerConfig? {
        if (guid.isBlank()) return null
        val json = serverConfigStorage?.decodeString(guid)
        // A guid with no stored config, or with blank JSON, gives null.
        if (json.isNullOrBlank()) return null
        return Gson().fromJson(json, ServerConfig::class.java)
    }

    /**
     * 서버 목록 GUID 리스트 조회
     */
    fun getServerGuids(): MutableList<String> {
        val json = mainStorage?.decodeString("ANG_CONFIGS")
        return if (json.isNullOrBlank()) {
            mutableListOf()
        } else {
            // The guids are stored as a JSON array of strings. The returned list is a fresh copy,
            // so changes are not saved until it is encoded again.
            Gson().fromJson(json, Array<String>::class.java).toMutableList()
        }
    }

    /**
     * 서버 설정 저장
     *
     * @param guid 기존 GUID (빈 값이면 신규 생성)
     * @param config 저장할 ServerConfig
     * @return 저장된 GUID
     */
    fun saveServerConfig(guid: String, config: ServerConfig): String {
        // A blank guid creates a new entry. The generated guid is returned so the caller can look
        // the entry up later.
        val saveGuid = guid.ifBlank { AppEnvHelper.newGuid() }

        val jsonConfig = Gson().toJson(config)
        // The config is stored before its guid is added to the list.
        serverConfigStorage?.encode(saveGuid, jsonConfig)

        val serverList = getServerGuids()
        // An existing guid is not added again, and the list keeps insertion order.
        if (!serverList.contains(saveGuid)) {
            serverList.add(saveGuid)
            mainStorage?.encode("ANG_CONFIGS", Gson().toJson(serverList))
        }
        // Saving always selects this server, even when it updates an existing one.
        mainStorage?.encode("SELECTED_SERVER", saveGuid)
        return saveGuid
    }


    /**
     * Per-App Proxy 적용 대상 앱 목록 조회
     */
    fun perAppProxyApps(): List<AppInfoBean> {
        val json = perAppProxyJson()
        // A blank or missing setting gives an empty list.
        return if (json.isBlank()) mutableListOf()
        else Gson().fromJson(json, Array<AppInfoBean>::class.java).toMutableList()
    }

    /**
     * Per-App Proxy 설정 JSON 원본
     */
    fun perAppProxyJson(): String {
        return settingStorage?.decodeString("pref_per_app_proxy_list") ?: ""
    }

    /**
     * Per-App 모드 활성 여부
     */
    fun isPerAppProxyEnabled(): Boolean {
        // 전체 VPN(server_select_global=true)이면 항상 false
        if (isGlobalServerSelect()) return false
        val list = perAppProxyApps()
        return list.isNotEmpty()
    }

    /**
     * 국가 ISO 코드 저장
     *
     * @param countryIso 국가 ISO 코드
     */
    fun setCountryIso(countryIso: String) {
        settingStorage?.encode("country_iso", countryIso)
    }


}
