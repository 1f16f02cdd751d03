/*
 * Keeps H5 bundle directories and xt resource archives on disk under the app's files directory,
 * taking them from bundled assets, from the last saved config and from a remote config fetch. init
 * prepares assets on the calling thread, then starts background coroutines that reload the saved
 * config and fetch a fresh one. Those coroutines write the volatile fields that getReadyH5Dir and
 * getXtList read in a fixed priority order. Every archive goes through processZip, which checks a
 * zip's MD5, calls a callback to produce the zip when it is missing or mismatched, and extracts it
 * into a directory named after the MD5. isWithinDir checks keep names from the config inside the
 * resource root.
 */
package app.config

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.config.ConfigBean
import acr.browser.lightning.config.XtConfig
import acr.browser.lightning.vpn.net.XfreeHttpClient
import app.crash.AppBootstrap
import app.vpn.api.VpnRepository
import service.ServiceRegistry
import net.lingala.zip4j.ZipFile as ZipArchive
import deviceid.Md5Hash
import logging.Logger
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.apache.commons.io.FileUtils

class ResourceManager {

    private val logger = Logger.getLogger(javaClass)

    /**
     * Each name is used twice: "<name>zip" holds downloaded or copied zips and "<name>/<md5>"
     * holds their extracted contents.
     */
    private val h5DirName = "h5"
    private val xtDirName = "xt"
    /**
     * The bundled asset is accepted only if its hash equals localH5Md5; otherwise isZipReady fails
     * and getBundledH5Dir returns null.
     */
    private val localH5FileName = "bookmark.zip"
    private val localH5Md5 = "49e90545c760ae700ee382110a90a55e"

    /**
     * Set at the start of startRequest and cleared when its coroutine finishes or when the
     * exception handler runs.
     */
    @Volatile
    private var requesting = false

    /**
     * H5 directories from the remote fetch, the bundled asset and the saved config; getReadyH5Dir
     * prefers remote, then saved, then bundled.
     */
    @Volatile
    private var currentRemoteH5Dir: File? = null
    @Volatile
    private var currentLocalH5Dir: File? = null
    @Volatile
    private var currentLocalCacheH5Dir: File? = null

    /**
     * xt lists from the saved config, the latest remote fetch and the bundled default config, read
     * by getXtList in the order new, cached, bundled.
     */
    @Volatile
    private var currentCachedXtList: List<XtConfig>? = null
    @Volatile
    private var currentNewXtList: List<XtConfig>? = null
    @Volatile
    private var currentXtList: List<XtConfig>? = null

    /**
     * Before the remote fetch and the cached load complete, this returns the bundled list from
     * prepareLocalAssets, or null if that failed.
     */
    fun getXtList(): List<XtConfig>? {
        return if (currentNewXtList != null) {
            currentNewXtList
        } else if (currentCachedXtList != null) {
            currentCachedXtList
        } else {
            currentXtList
        }
    }

    /**
     * Lookups that succeed are stored in the fields, so later calls return without touching disk;
     * while no saved-config directory is stored, each call re-reads the saved config.
     */
    fun getReadyH5Dir(): File? {
        val currentReadyH5Dir: File?
        if (currentRemoteH5Dir != null) {    // 最新的h5
            currentReadyH5Dir = currentRemoteH5Dir
            logger.info("getReadyH5Dir remote $currentReadyH5Dir")
            return currentReadyH5Dir
        } else if (currentLocalCacheH5Dir != null) {
            currentReadyH5Dir = currentLocalCacheH5Dir
            logger.info("getReadyH5Dir local cache $currentReadyH5Dir")
            return currentReadyH5Dir
        }

        // Retried here because startRequest may have saved a newer config and already downloaded
        // its zip into h5zip since prepareLocalCache ran.
        val localCacheH5Dir = getLocalCacheH5()
        if (localCacheH5Dir != null) {
            currentLocalCacheH5Dir = localCacheH5Dir
            logger.info("getReadyH5Dir local cache 2 ${currentLocalCacheH5Dir}")
            return localCacheH5Dir
        }

        if (currentLocalH5Dir != null) {
            currentReadyH5Dir = currentLocalH5Dir
            logger.info("getReadyH5Dir local $currentLocalCacheH5Dir")
            return currentReadyH5Dir
        }

        // Last resort: copies bookmark.zip from assets if needed and extracts it into
        // h5/<localH5Md5>.
        val localH5Dir = getBundledH5Dir()
        if (localH5Dir != null) {
            currentLocalH5Dir = localH5Dir
        }
        logger.info("getReadyH5Dir local 2 $currentLocalH5Dir")
        return localH5Dir
    }

    /**
     * Only looks for an already extracted file; it never downloads or extracts, and returns null
     * until the background work has produced xt/<md5>/<fileName>.
     */
    fun getReadyXtFile(xtConfig: XtConfig): File? {
        if (currentNewXtList == null) {
            // 还没有拿到远程的xt列表，重新请求
            startRequest()
        }

        val fileName = xtConfig.fileName ?: return null

        val md5 = xtConfig.md5 ?: return null

        val xtDir = getResourceSubDir(xtDirName)
        // Rejects an md5 such as "../x" that would resolve outside the xt directory before
        // getResourceSubDir creates it.
        if (!isWithinDir(xtDir, File(xtDir, md5))) {
            logger.info("getReadyXtFile invalid md5 $md5")
            return null
        }
        val targetDir = getResourceSubDir("$xtDirName/$md5")
        val file = File(targetDir, fileName)
        // fileName comes from the config and may contain separators, so it is checked against its
        // own md5 directory.
        if (!isWithinDir(targetDir, file)) {
            logger.info("getReadyXtFile invalid fileName $fileName")
            return null
        }
        return if (file.exists()) {
            file
        } else {
            null
        }
    }

    /**
     * Order matters: assets are handled synchronously so a bundled xt list exists immediately,
     * while the cache and remote steps continue on Dispatchers.IO.
     */
    fun init() {
        prepareLocalAssets()
        prepareLocalCache()
        startRequest()
    }

    /**
     * 处理本地asset目录下的文件
     */
    private fun prepareLocalAssets() {
        // 准备xt
        var appConfig: ConfigBean? = null
        try {
            logger.info("prepareLocalAssets start")
            appConfig = ConfigManager.loadDefaultConfig()
            logger.info("prepareLocalAssets configBean = ${appConfig != null}")
        } catch (e: Exception) {
            logger.error(e, "prepareLocalAssets error")
        }
        if (appConfig != null) {
            val xtList = appConfig.xtNewList
            if (xtList != null) {
                currentXtList = xtList
                for (xt in xtList) {
                    val xtMd5 = xt.md5
                    if (xtMd5 == null) {
                        logger.info("prepareLocalAssets xt md5 empty")
                        return
                    }
                    // The copy callback runs only when xtzip/<md5>.zip is absent or its hash
                    // differs, so later launches reuse the copy; extraction still runs on each
                    // call.
                    val xtDir = processZip(this.xtDirName, xtMd5) { targetFile ->
                        val inputStream = BrowserApp.getAppContext().assets.open("${xtMd5}.zip")
                        FileUtils.copyInputStreamToFile(inputStream, targetFile)
                    }
                    logger.info("prepareLocalAssets xtDir = ${xtDir}")
                }
            }
        }
    }

    /**
     * 异步下载上次请求的远程资源文件
     */
    private fun prepareLocalCache() {
        // Done synchronously so getReadyH5Dir can return the saved H5 directory right after init.
        currentLocalCacheH5Dir = getLocalCacheH5()
        logger.info("getLocalCache currentLocalCacheH5Dir = ${currentLocalCacheH5Dir?.exists()}")

        // Re-creates any xt zip named in the saved config that is missing or corrupt; each item
        // has its own try so one failed download does not stop the rest.
        GlobalScope.launch(Dispatchers.IO) {
            logger.info("prepareLocalCache start")

            val config = ConfigManager.loadConfig()
            logger.info("prepareLocalCache bean is ${config != null}")
            if (config != null) {
                val xtList = config.xtNewList
                if (xtList != null) {
                    logger.info("prepareLocalCache xt ${xtList.size}")
                    currentCachedXtList = xtList // 这里要不要跟remote的合并一下？？？
                    for (xtConfig in xtList) {
                        try {
                            val dir = processDownloadZip(xtDirName, xtConfig.md5, xtConfig.zipUrl)
                            logger.info("prepareLocalCache xtDir end ${dir}")
                        } catch (e: Exception) {
                            logger.error(e, "prepareLocalCache error")
                        }
                    }
                }
            }

            logger.info("prepareLocalCache end")
        }
    }

    /**
     * 从网络配置请求配置，同时更新资源
     */
    private fun startRequest() {
        // A second caller while a fetch is running just returns; getReadyXtFile relies on this to
        // call startRequest repeatedly.
        if (requesting) {
            logger.info("startRequest ing")
            return
        } else {
            logger.info("startRequest doing")
            requesting = true
        }

        // Without this, an exception escaping the coroutine would leave requesting true and block
        // every later fetch.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            requesting = false
            logger.info("startRequest exception")
        }

        GlobalScope.launch(Dispatchers.IO + exceptionHandler) {
            val configBean: ConfigBean? = try {
                fetchConfigBean()
            } catch (e: Exception) {
                logger.error(e, "startRequest error")
                null
            }

            // h5更新了，就更新，否则不更新
            val h5Config = configBean?.h5
            if (h5Config != null) {
                try {
                    // Receives null when the config lacks md5 or zipUrl, or when the download or
                    // extraction fails.
                    currentRemoteH5Dir = processDownloadZip(h5DirName, h5Config.md5, h5Config.zipUrl)
                    logger.info("prepareRemoteH5 currentRemoteH5Dir = $currentRemoteH5Dir")
                } catch (e: Exception) {
                    logger.error(e, "process h5 error")
                }
            }

            // 更新的xt的话，就是用本次更新的，否则继续使用本地的
            val newXtList = configBean?.xtNewList
            if (newXtList != null) {
                logger.info("startRequest get xt ${newXtList.size}")
                // Published before its zips are downloaded, so getXtList can return entries for
                // which getReadyXtFile still returns null.
                currentNewXtList = newXtList
                for (xtConfig in newXtList) {
                    try {
                        val xtDir = processDownloadZip(xtDirName, xtConfig.md5, xtConfig.zipUrl)
                        logger.info("startRequest prepareRemoteXt xtDir = $xtDir")
                    } catch (e: Exception) {
                        logger.error(e, "startRequest process xt error")
                    }
                }
            }

            requesting = false

            // Saved last, so on the next start loadConfig yields this config and getLocalCacheH5
            // finds the h5 zip this run downloaded.
            if (configBean != null) {
                ConfigManager.saveConfig(configBean)
            }
            logger.info("startRequest end")
        }
    }

    /**
     * Turns the repository's subscription into one suspending result: null when the registry or
     * VpnRepository is unavailable or the request errors, otherwise response.result.
     */
    private suspend fun fetchConfigBean(): ConfigBean? = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<ConfigBean?> { continuation ->
            val component = AppBootstrap.getInstance().getVpnInfo()
                ?.getComponent(ServiceRegistry::class.java)
            val repository = component?.getService(VpnRepository::class.java)
            if (repository == null) {
                logger.warn("realRequest error 1")
                continuation.resume(null)
                return@suspendCancellableCoroutine
            }

            logger.info("realRequest start")
            val disposable = repository.fetchResourceList()
                .subscribe(
                    { response ->
                        logger.info("realRequest end")
                        val configBean = response.result
                        continuation.resume(configBean)
                    },
                    { error ->
                        logger.error(error, "realRequest error 2")
                        continuation.resume(null)
                    }
                )

            // Cancelling the waiting coroutine disposes the subscription so the callbacks stop.
            continuation.invokeOnCancellation {
                disposable.dispose()
            }
        }
    }

    /**
     * Validates inputs, then lets processZip decide whether the download callback is needed at
     * all.
     */
    private fun processDownloadZip(dirName: String, md5: String?, zipUrl: String?): File? {
        // 处理zip包的逻辑，先下载zip到{dirName}zip目录下，然后解压到{dirName}/md5下
        // 如果zip包已经存在且md5一致，则直接解压
        if (md5.isNullOrEmpty()) {
            logger.info("processDownloadZip h5 md5 is empty")
            return null
        }

        if (zipUrl.isNullOrEmpty()) {
            logger.info("processDownloadZip h5 zipUrl is empty")
            return null
        }

        return processZip(dirName, md5) {
            downloadZipFile(zipUrl, it)
        }
    }

    /**
     * Runs a blocking OkHttp call on the calling thread, so callers stay on Dispatchers.IO;
     * exceptions from execute propagate to processZip, which catches them.
     */
    private fun downloadZipFile(zipUrl: String, targetZip: File) {
        logger.info("realDownloadZip $zipUrl, targetZip -> $targetZip")
        val request = Request.Builder().url(zipUrl).build()
        XfreeHttpClient.getInstance().getOrCreateClient(false).newCall(request).execute().let { result ->
            run {
                logger.info("realDownloadZip $zipUrl, code -> ${result.code}")
                // A failed status or missing body leaves the target untouched, and processZip's
                // second isZipReady check then reports the zip as not ready.
                if (result.isSuccessful) {
                    val body = result.body
                    if (body != null) {
                        val inputStream = body.byteStream()
                        if (inputStream != null) {
                            FileUtils.copyInputStreamToFile(inputStream, targetZip)
                            logger.info("realDownloadZip $zipUrl, end -> $targetZip")
                        }
                    }
                }
            }
        }
    }

    /**
     * @param dirName 最外层目录
     * @param md5 子目录名，同时也是zip文件名
     * @param callback zip文件不存在或md5不一致时调用，负责生成zip文件
     */
    private fun processZip(dirName: String, md5: String, callback: (File) -> Unit): File? {
        // Subdirectory and zip name both come from the md5; for example dirName "xt" and md5 "abc"
        // give resource/config/xtzip/abc.zip extracted into resource/config/xt/abc.
        return processZip(dirName, md5, md5, "${md5}.zip", false, callback)
    }

    /**
     * @param dirName 最外层的目录名
     * @param md5 当前的md5
     * @param zipName zip文件名
     * @param callback zip文件不存在或md5不一致时调用，负责生成zip文件
     */
    private fun processZip(dirName: String, subName: String, md5: String, zipName: String, deleteDirFirst: Boolean, callback: (File) -> Unit): File? {
        if (md5.isEmpty()) {
            logger.info("processZip md5 is empty")
            return null
        }

        var saveDir: File? = null
        try {
            // No slash before "zip": this is a sibling directory such as "h5zip", not a child of
            // dirName.
            val zipDir: File = getResourceSubDir("${dirName}zip")

            val zipFileName: String = zipName
            val zipFile = File(zipDir, zipFileName)
            // zipName can come from the config and may contain "..", so it must stay inside the
            // zip directory.
            if (!isWithinDir(zipDir, zipFile)) {
                throw IllegalArgumentException("invalid zip name $zipFileName")
            }
            val baseDir = getResourceSubDir(dirName)
            if (!isWithinDir(baseDir, File(baseDir, subName))) {
                throw IllegalArgumentException("invalid sub dir $subName")
            }

            var isZipDone = isZipReady(zipFile, md5)
            logger.info("processZip zip 1 ready $isZipDone $zipFile")

            // zip是否准备好了
            if (!isZipDone) {
                // The callback may write a partial or wrong file; the recheck below is what
                // decides whether it is used.
                callback(zipFile)

                // zip文件生成之后，再检查一下
                isZipDone = isZipReady(zipFile, md5)
                logger.info("processZip zip 2 ready $isZipDone $zipFile")
            }

            if (isZipDone) {
                // zip文件夹准备好，准备解压zip文件到相应目录下面，便于后面的使用
                val targetDir = getResourceSubDir("${dirName}/${subName}")
                // Clears earlier contents of the md5 directory so files from a previous extraction
                // do not mix with the new one.
                if (deleteDirFirst) { // 删除目录下之前的文件，重新生成
                    FileUtils.deleteDirectory(targetDir)
                }
                val unzipResult = unzipFile(zipFile, targetDir)
                if (unzipResult) {
                    saveDir = targetDir
                }
            } else {
                logger.info("processZip zip not ready 2 $zipFile}")
            }
        } catch (e: Exception) {
            logger.error(e, "processZip error")
        }

        logger.info("processZip result = $saveDir , ${dirName}/${subName}/${zipName}, ${md5}")

        return saveDir
    }

    /**
     * Plain string equality with Md5Hash.fileMd5, so the expected md5 must match its exact format,
     * including case.
     */
    private fun isZipReady(zipFile: File, md5: String): Boolean {
        return if (zipFile.exists()) {
            logger.info("isZipReady zip exists $zipFile")
            val currentMd5 = Md5Hash.fileMd5(zipFile)
            logger.info("isZipReady zip exists currentMd5=$currentMd5, md5=$md5")
            val isZipReady = md5 == currentMd5
            logger.info("processZip zip 2 exists isZipReady=$isZipReady, ${zipFile}")
            isZipReady
        } else {
            false
        }
    }

    /**
     * zip4j extracts every entry into targetDir; any exception is logged and reported as false.
     */
    private fun unzipFile(zipFile: File, targetDir: File): Boolean {
        try {
            ZipArchive(zipFile).extractAll(targetDir.absolutePath)
            logger.info("unzip success $zipFile, $targetDir")
            return true
        } catch (e: Exception) {
            logger.error(e, "unzip error $zipFile, $targetDir")
            return false
        }
    }

    /**
     * @param setupFile zip文件不存在或md5不一致时调用，负责生成zip文件
     */
    private fun getH5Dir(md5: String?, name: String, setupFile: (File) -> Unit): File? {
        if (md5.isNullOrEmpty()) {
            logger.info("getH5Dir h5 md5 is empty")
            return null
        }

        var h5Dir: File? = null
        try {
            h5Dir = processZip(h5DirName, md5, md5, name, true, setupFile)
            if (h5Dir != null) {
                logger.info("getH5Dir h5Dir save = $h5Dir")
                return h5Dir
            }
        } catch (e: Exception) {
            logger.error(e, "getH5Dir error")
        }

        logger.info("getH5Dir h5Dir null")
        return h5Dir
    }

    private fun getLocalCacheH5(): File? {
        val configBean: ConfigBean? = try {
            ConfigManager.loadConfig()
        } catch (e: Exception) {
            logger.error(e, "startRequest error")
            null
        }

        // The empty callback means this never fetches anything: it succeeds only if
        // h5zip/<md5>.zip already exists with the saved hash; a missing config gives a null md5,
        // which getH5Dir rejects before the zip name is used.
        return getH5Dir(configBean?.h5?.md5, "${configBean?.h5?.md5}.zip") {

        }
    }

    private fun getBundledH5Dir(): File? {
        // Unlike getLocalCacheH5, this callback can create the zip by copying the asset.
        return getH5Dir(localH5Md5, localH5FileName) {
            val inputStream = BrowserApp.getAppContext().assets.open(localH5FileName)
            FileUtils.copyInputStreamToFile(inputStream, it)
        }
    }

    /**
     * 获取当前资源目录下的子目录
     */
    private fun getResourceSubDir(dirName: String): File {
        val resourceConfigDir = getResourceConfigDir()
        val subDir = File(resourceConfigDir, dirName)
        if (!isWithinDir(resourceConfigDir, subDir)) {
            throw IllegalArgumentException("invalid resource dir $dirName")
        }
        if (!subDir.exists()) {
            subDir.mkdirs()
        }
        return subDir
    }

    /**
     * Canonical paths resolve ".." and symlinks; requiring the trailing separator excludes the
     * base itself and siblings sharing a prefix, so with base /f/resource/config the path
     * /f/resource/config/../x becomes /f/resource/x and fails.
     */
    private fun isWithinDir(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        return file.canonicalPath.startsWith(basePath + File.separator)
    }

    /**
     * 获取当前资源配置目录
     */
    private fun getResourceConfigDir(): File {
        // The root for all resource directories is filesDir/resource/config, created on first use.
        val application = BrowserApp.getAppContext()
        val filesDir = application.filesDir
        val resourceFile = File(filesDir, "resource/config")
        if (!resourceFile.exists()) {
            resourceFile.mkdirs()
        }
        return resourceFile
    }
}
