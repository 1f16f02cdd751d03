/*
 * Buffers statistics lines in per-module .stat files under the wb/ subfolder of the cache folder,
 * deflates them into uniquely named .zip files and uploads those as multipart POSTs to
 * StatisticsReporter.reportUrl, deleting each zip once the server answers successfully. init must
 * run first: it creates the cache folder, starts the flush thread and sets enabled, without which
 * appendToCache writes nothing. Each append goes through a file lock and then calls
 * zipBufferCache, which zips a buffer at most once per 30 seconds and uploads every zip in wb/.
 * evictOldFiles trims the oldest zips in the cache folder by total size and free space.
 */
package acr.browser.lightning.vpn.stat.module;

import acr.browser.lightning.BrowserApp;
import acr.browser.lightning.vpn.util.NetUtil;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.util2.Pair2;
import app.util2.DeviceInfo2;
import util.FileUtils;
import util.StoragePaths;
import app.crash.AppBootstrap;
import deviceid.DeviceIdManager;
import deviceid.FileLockUtil;
import acr.browser.lightning.vpn.net.RequestHeaders;
import acr.browser.lightning.vpn.net.OkHttpFactory;

public class StatisticsCache {

    private static final logging.Logger log = logging.Logger.getLogger(StatisticsCache.class);

    // 缓存大小，单位：字节
    private static final long maxCacheSize  = 1000L * 1024 * 1024;
    /**
     * Free external space required, 50 MiB: appendToCache writes nothing at or below it, and
     * evictOldFiles keeps deleting zips while free space stays under it.
     */
    private static final long sPendingCacheSize = 50 * 1024 * 1024;

    /**
     * Set only by init; while false, appendToCache and flushOnWifi do nothing.
     */
    static boolean enabled = false;
    private static final String sCacheFolder = StoragePaths.getCacheFolder();
    /**
     * Buffer directory: all .stat files and the zips made by zipBufferCache and zipNamedCache live
     * here, while compressToZip, eviction, counting and size totals work on sCacheFolder itself.
     */
    private static final String sBufferDir = sCacheFolder + "wb/";
    /**
     * Millisecond time of the last buffer zip, or of a new buffer file's creation; one value is
     * shared by all modules, and zipBufferCache zips only after more than 30 seconds have passed
     * since it.
     */
    private static long lastBufferZipTime = 0;
    /**
     * Started by init; flushOnWifi calls its onNetTypeChanged.
     */
    private static final CacheUploadThread flushThread = new CacheUploadThread();

    private static boolean isZipFile(File file) {
        return file.exists() && file.isFile() && file.getName().endsWith(".zip");
    }

    /**
     * Removes both the module's .stat file and a zip named prefix + module + ".zip" in the buffer
     * directory; a missing file is skipped.
     */
    public static void deleteCache(String module, String prefix) {
        File file = new File(buildCachePath(module, prefix));
        File newFile = new File(sBufferDir + prefix + module + ".zip");

        if (file.exists()) {
            file.delete();
        }
        if (newFile.exists()) {
            newFile.delete();
        }
    }

    /**
     * Falls back to an empty mid when the device has none, which drops the mid segment from the
     * zip name built in compressToZip.
     */
    static Pair2<String, Boolean> compressCacheFile(File file, String module) {
        String mMid = DeviceInfo2.getMid(BrowserApp.Companion.getApp());
        if (mMid == null) {
            mMid = "";
        }
        return compressToZip(file, module, mMid);
    }

    /**
     * Swaps a fixed placeholder mid inside a line for the device's mid from DeviceIdManager,
     * logging the line and the output path when it does.
     */
    private static String replaceDefaultMid(String str, File file) {
        if (str.contains("00000000000000000000000000000000")) {
            log.error("replaceDefaultMid str: " + str + " path: " + file.getAbsolutePath());
            str = str.replace("00000000000000000000000000000000", DeviceIdManager.getMid(BrowserApp.Companion.getApp()));
        }
        return str;
    }

    /**
     * Reads each lastModified once before sorting, so the comparator sees fixed values even if
     * files change mid-sort; Arrays.sort can throw on a comparator that gives inconsistent
     * answers. The result is oldest first.
     */
    private static void sortByModified(File[] files) {
        // 预计算lastModified并缓存
        final Map<File, Long> modifiedMap = new HashMap<>();
        for (File file : files) {
            modifiedMap.put(file, file.lastModified());
        }

        Arrays.sort(files, (file1, file2) -> {
            Long modified1 = modifiedMap.get(file1);
            Long modified2 = modifiedMap.get(file2);

            if (modified1 == null && modified2 == null) return 0;
            if (modified1 == null) return -1;
            if (modified2 == null) return 1;

            return modified1.compareTo(modified2);
        });
    }

    public static boolean appendToBufferCache(String module, String string) {
        return appendToCache(module, string, "cache_buffer_");
    }

    /**
     * Returns true only when the line was written: false when disabled, when external storage is
     * not mounted or has 50 MiB or less free, or when the lock is not taken. After the write
     * attempt zipBufferCache runs for the module whatever the prefix, which may zip and upload.
     */
    public static boolean appendToCache(String module, String string, String prefix) {
        boolean result = false;
        if (enabled) {
            boolean isSdcardExist = false;
            try {
                // A failing storage-state query is logged and treated as not mounted.
                isSdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            } catch (Exception ex) {
                log.error(ex);
            }

            if (isSdcardExist) {
                if (Environment.getExternalStorageDirectory().getUsableSpace() > sPendingCacheSize) {
                    File dir = new File(sBufferDir);
                    // 检查是否存在，如果不存在，则先创建
                    if (dir.exists() && dir.isFile()) {
                        dir.delete(); // 先把文件删除
                    }
                    if (!dir.exists()) {
                        dir.mkdirs(); // 再把目录创建
                    }

                    // Path is wb/ + prefix + module + "_" + mid + ".stat", so each module and
                    // prefix pair maps to one file.
                    String cacheFile = buildCachePath(module, prefix);
                    File file = new File(cacheFile);
                    if (!file.exists()) {
                        // Starting the 30-second clock when a buffer file is created means that
                        // buffer is zipped no sooner than 30 seconds later.
                        if (prefix.startsWith("cache_buffer_")) {
                            lastBufferZipTime = System.currentTimeMillis();
                        }
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            log.error(e);
                        }
                    }
                    // 写文件，这里是按行追加写入的
                    FileLockUtil.FileLock2 lock = FileLockUtil.forFile(file);
                    try {
                        // If tryLock fails, the line is dropped rather than waited for and result
                        // stays false.
                        if (lock.tryLock()) {
                            log.info("StatisticsCache write, " + string);
                            result = FileUtils.write(cacheFile, string + "\n", true);
                        }
                    } finally {
                        lock.unlock();
                    }
                    zipBufferCache(module);
                }
            }
        }
        return result;
    }

    /**
     * Sends the file as multipart field "file" typed application/zip plus report_time in
     * milliseconds, with headers built from the version parsed out of the name. Only a successful
     * HTTP status deletes the file; failures and exceptions leave it in place for a later upload.
     */
    private static void uploadFile(File file) {
        if (!file.exists()) {
            return;
        }
        Response response = null;
        try {
            Request.Builder requestBuilder = new Request.Builder();
            MultipartBody.Builder multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/zip"), file));

            multipartBody.addFormDataPart( "report_time", String.valueOf(System.currentTimeMillis()));

            String cver = parseFileVersion(file);
            log.info("uploadFile cver: " + cver);
            RequestHeaders.addHeaders(requestBuilder, cver, BrowserApp.Companion.getApp());

            requestBuilder.url(StatisticsReporter.reportUrl).post(multipartBody.build());

            response = OkHttpFactory.HttpClientHolder.execute2(requestBuilder.build());
            if (response != null && response.isSuccessful()) {
                file.delete();
                log.infoFormat("upload File succes, file delete %s", file.getAbsolutePath());
            } else if (response != null) {
                log.infoFormat("upload File fail: %d", response.code());
            }

        } catch (Exception e) {
            log.exception(e, "uploadFile");
        } finally {
            // Closing the body releases OkHttp's connection even when the upload failed.
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                log.exception(e, "uploadFile");
            }
        }
    }

    /**
     * Null input does nothing; empty files are deleted without a request and the rest are uploaded
     * one at a time in array order, which is oldest first when the array comes from
     * listZipFilesIn.
     */
    public static void uploadFiles(File[] files) {
        if (files == null) {
            return;
        }
        log.debug(Arrays.toString(files));
        for (File file : files) {
            if (file.exists()) {
                if (file.length() == 0L) {
                    file.delete();
                } else {
                    uploadFile(file);
                }
            }
        }
    }

    /**
     * Copies input line by line into a deflate-compressed output in zlib format, not a zip
     * archive, passing each line through replaceDefaultMid and ending it with the platform line
     * separator. Returns true only when reading, writing and the explicit closes all succeed; any
     * exception is logged and gives false.
     */
    private static boolean deflateFile(File input, File output) {
        boolean result = false;
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            FileInputStream fis = new FileInputStream(input);
            reader = new BufferedReader(new InputStreamReader(fis));
            FileOutputStream fos = new FileOutputStream(output);
            writer = new BufferedWriter(new OutputStreamWriter(new DeflaterOutputStream(fos)));

            String line;
            while((line = reader.readLine()) != null) {
                line = replaceDefaultMid(line, output);
                writer.write(line);
                writer.append(System.getProperty("line.separator"));
            }

            // Closing the writer here finishes the deflate stream, so a failure there counts
            // against result; the second close in finally has no effect on an already closed
            // writer.
            reader.close();
            writer.close();

            result = true;
        } catch (Exception ex) {
            log.error(new StringBuilder("compress content fail :").append(ex.getMessage()));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    log.error(e);
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    log.error(e);
                }
            }
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    private static Pair2<String, Boolean> compressToZip(File input, String module, String mid) {
        String filetime = String.valueOf(System.currentTimeMillis());
        // 获取时间戳
        int n = 0;
        String sourcePath = sCacheFolder + filetime + "_" + module;
        if (!TextUtils.isEmpty(mid)) {
            sourcePath = sCacheFolder + filetime + "_" + module + "_" + mid;
        }
        File output = new File(sourcePath + ".zip");
        while(output.exists()) {
            String newFileTime = String.format(Locale.US, "%s_%d", filetime, n++);
            sourcePath = sCacheFolder + newFileTime + "_" + module;
            if (!TextUtils.isEmpty(mid)) {
                sourcePath = sCacheFolder + newFileTime + "_" + module + "_" + mid;
            }
            output = new File(sourcePath + ".zip");
        }

        boolean result = deflateFile(input, output);
        if (result) {
            input.delete(); // 压缩成功后，原文件删除
        }

        evictOldFiles();

        return new Pair2<>(output.getName(), result);
    }

    /**
     * Works on the cache folder's zips oldest first and does nothing when the folder is missing.
     * The first pass deletes from the front until the total is at most maxCacheSize, 1000 MiB; the
     * second continues with the files left while free external space is under 50 MiB. Each pass
     * stops at the first delete that fails.
     */
    public static void evictOldFiles() {
        File[] zipFiles = listZipFiles();
        if (zipFiles == null) {
            return;
        }

        List<File> oldFiles = new ArrayList<>(Arrays.asList(zipFiles));
        log.info("oldFiles:" + oldFiles);
        log.info("totalSize:" + totalCacheSize());

        // 第一轮优先按总缓存是否过大收敛，删除失败即停止
        while(totalCacheSize() > maxCacheSize && oldFiles.size() > 0) {
            File oldFile = oldFiles.remove(0);
            if (!deleteFileSafely(oldFile)) {
                break;
            }
        }

        long tempUsableSize = Environment.getExternalStorageDirectory().getUsableSpace();
        log.info("usableSpace:" + tempUsableSize + "sUsableSize:" + sPendingCacheSize);
        // Copy of what the first pass left, so the second pass starts at the oldest surviving zip.
        List<File> pendingUploadFiles = new ArrayList<>(oldFiles);
        // 第二轮在存储空间不足时继续删除，删除失败即停止
        while(Environment.getExternalStorageDirectory().getUsableSpace() < sPendingCacheSize && pendingUploadFiles.size() > 0) {
            File oldFile = pendingUploadFiles.remove(0);
            if (!deleteFileSafely(oldFile)) {
                break;
            }
        }

    }

    /**
     * Counts .stat and .zip files directly in the cache folder; listFiles does not recurse, so
     * files inside wb/ are not counted. Returns 0 when the folder is missing or cannot be listed.
     */
    public static int countCacheFiles() {
        File cacheDir = new File(sCacheFolder);

        // 检查目录是否存在
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return 0;
        }

        File[] files = cacheDir.listFiles(file ->
                isCacheFile(file));

        if (files == null) {
            return 0;
        }

        return files.length;
    }

    private static boolean isCacheFile(File file) {
        return file.exists() && file.isFile()
                && (file.getName().endsWith(".stat") || file.getName().endsWith(".zip"));
    }

    /**
     * Same filter as countCacheFiles, sorted oldest first; returns null instead of an empty array
     * when the folder is missing or cannot be listed.
     */
    public static File[] listCacheFiles() {
        File cacheDir = new File(sCacheFolder);

        // 检查目录是否存在
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return null;
        }

        File[] files = cacheDir.listFiles(file ->
                isCacheEntry(file));

        if (files == null) {
            return null;
        }

        // 按修改时间升序排序
        Arrays.sort(files, (f1, f2) -> compareByLastModified(f1, f2));
        return files;
    }

    private static boolean isCacheEntry(File file) {
        return file.exists() && file.isFile()
                && (file.getName().endsWith(".stat") || file.getName().endsWith(".zip"));
    }

    /**
     * Returns only the sign of the time difference: -1, 0 or 1.
     */
    private static int compareByLastModified(File f1, File f2) {
        long modified1 = f1.lastModified();
        long modified2 = f2.lastModified();

        long diff = modified1 - modified2;
        return diff >= 0 ? (diff == 0 ? 0 : 1) : -1;
    }

    public static File[] listZipFiles() {
        return listZipFilesIn(sCacheFolder);
    }

    /**
     * Null when the directory is missing or cannot be listed; otherwise its .zip files, oldest
     * first.
     */
    public static File[] listZipFilesIn(String directoryPath) {
        File cacheDir = new File(directoryPath);

        // 检查目录是否存在
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return null;
        }

        File[] files = cacheDir.listFiles((file) ->
                isZipEntry(file));

        if (files == null) {
            return null;
        }

        sortByModified(files);
        return files;
    }

    private static boolean isZipEntry(File file) {
        return file.exists() && file.isFile() && file.getName().endsWith(".zip");
    }

    /**
     * Sums only .zip sizes directly in the cache folder; .stat files and the wb/ subfolder are
     * left out, so the eviction limit covers only those compressed files.
     */
    public static long totalCacheSize() {
        File cacheFile = new File(sCacheFolder);
        long totalSize = 0L;

        if (cacheFile.exists() && cacheFile.isDirectory()) {
            File[] files = cacheFile.listFiles(file ->
                    isZipFile(file));

            if (files == null) {
                return 0L;
            }

            for (File file : files) {
                if (file.exists() && file.isFile()) {
                    long fileLen = file.length();
                    totalSize += fileLen;
                }
            }
        }
        return totalSize;
    }

    /**
     * Wakes the flush thread only after init, on a wifi network type, and when at least one .stat
     * or .zip sits directly in the cache folder.
     */
    public static void flushOnWifi(NetUtil.NetType netType) {
        if (enabled && netType == NetUtil.NetType.NET_TYPE_WIFI) {
            if (countCacheFiles() > 0) {
                flushThread.onNetTypeChanged();
            }
        }
    }

    /**
     * Runs only in the main process and only when the module's cache_buffer_ file exists. The zip
     * name adds a fresh unique id and the last name segment, so each call targets a new file. With
     * the 30-second gate, a buffer created at 0 s and appended at 20 s stays unzipped; an append
     * at 31 s zips it and resets the clock. Every zip in wb/ is then uploaded even if nothing was
     * zipped on this call.
     */
    public static void zipBufferCache(String module) {
        if (!AppBootstrap.isMainProcess()) {
            return;
        }

        File bufferFile = new File(buildCachePath(module, "cache_buffer_"));
        if (!bufferFile.exists()) {
            return;
        }

        log.info("checkBufferCache, module: " + module);

        String cver = parseVersionFromName(bufferFile.getName());
        log.info("checkBufferCache cver: " + cver);

        long uniqueId = StatRecord.nextUniqueId();
        File newBufferFile = new File(sBufferDir + "cache_buffer_" + module + String.format(Locale.US, "_%d", uniqueId) + "_" + cver + ".zip");
        log.info("checkBufferCache zipFilePath: " + newBufferFile.getAbsolutePath());
        FileLockUtil.FileLock2 lock = new FileLockUtil.FileLock2(bufferFile);
        try {
            if (lock.tryLock()) {
                long now = System.currentTimeMillis();
                if (bufferFile.exists()) {
                    if (newBufferFile.exists()) { // 先删除上次压缩的，再压缩
                        newBufferFile.delete();
                    }
                    if (now - lastBufferZipTime > 1000 * 30) { // 压缩间隔 30s
                        // The source is deleted only after a successful deflate, so a failed
                        // attempt keeps its lines for the next one.
                        if (deflateFile(bufferFile, newBufferFile)) {
                            bufferFile.delete();
                            lastBufferZipTime = now;
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }

        uploadFiles(StatisticsCache.listZipFilesIn(sBufferDir));
    }

    /**
     * Like zipBufferCache but without the main-process check or the 30-second gate: it zips the
     * prefix's file whenever it exists and the lock is taken, then uploads all zips in wb/. A
     * missing file returns early without uploading.
     */
    public static void zipNamedCache(String module, String prefix) {
        File file = new File(buildCachePath(module, prefix));
        if (!file.exists()) {
            return;
        }

        log.info("checkBufferCache, module: " + module + " fileName: " + prefix);

        long uniqueId = StatRecord.nextUniqueId();
        String cver = parseVersionFromName(file.getName());
        log.info("checkBufferCache cver: " + cver);
        File newBufferFile = new File(sBufferDir + prefix + module + String.format(Locale.US, "_%d", uniqueId) + "_" + cver + ".zip");
        log.info("checkBufferCache: " + newBufferFile.getAbsolutePath());
        FileLockUtil.FileLock2 lock = new FileLockUtil.FileLock2(file);
        try {
            if (lock.tryLock() && file.exists()) {
                if (newBufferFile.exists()) { // 先删除上次压缩的，再压缩
                    newBufferFile.delete();
                }
                if (deflateFile(file, newBufferFile)) {
                    file.delete();
                }
            }
        } finally {
            lock.unlock();
        }
        uploadFiles(StatisticsCache.listZipFilesIn(sBufferDir));
    }

    /**
     * Returns false for null, missing or undeletable files and for a thrown exception; eviction
     * loops stop on that false.
     */
    private static boolean deleteFileSafely(File file) {
        if (file != null && file.exists()) {
            try {
                return file.delete();
            } catch (Exception ex) {
                log.error(new StringBuilder("file delete error:").append(ex.getMessage()));
            }
        }
        return false;
    }

    /**
     * Example: prefix cache_buffer_, module net and mid m1 give wb/cache_buffer_net_m1.stat; a
     * null mid becomes the text "null" through Java string concatenation.
     */
    private static String buildCachePath(String module, String prefix) {
        String mMid = DeviceInfo2.getMid(BrowserApp.Companion.getApp().getApplicationContext());
        return sBufferDir + prefix + module + "_" + mMid + ".stat";
    }

    /**
     * Buffer zips send an empty version; other existing files use the last name segment.
     */
    private static String parseFileVersion(File file) {
        if (file != null && file.exists() && file.isFile()) {
            if (file.getName().startsWith("cache_buffer_")) {
                return "";
            }
            return parseVersionFromName(file.getName());
        }
        return "";
    }

    /**
     * Takes the last "_" segment and cuts it at its last dot when that dot is not its first
     * character: cache_buffer_net_m1.stat gives m1, and cache_buffer_net_7_v2.zip gives v2.
     */
    private static String parseVersionFromName(String fileName) {
        try {

            // 取文件名按 "_" 分割后的最后一段，去掉扩展名
            String[] params = fileName.split("_");
            String cver = "";
            if (params.length >= 1) {
                cver = params[params.length - 1];
            } else {
                return "";
            }
            if (cver.length() > 0) {
                if (cver.lastIndexOf(".") > 0) {
                    cver = cver.substring(0, cver.lastIndexOf("."));
                }
            }
            return cver;
        } catch (Exception e) {
            log.error(e);
            return "";
        }
    }

    /**
     * A later call returns at once instead of starting the thread again. The folder is created
     * first, replacing a plain file of the same name, and enabled is set last, so appends made
     * before init are dropped.
     */
    public static void init() {
        if (enabled) {
            return;
        }
        log.info("sCacheFolder: " + sCacheFolder);
        File dir = new File(sCacheFolder);
        // 检查是否存在，如果不存在，则先创建
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete(); // 先把文件删除
        }
        if (!dir.exists()) {
            dir.mkdirs(); // 再把目录创建
        }
        flushThread.start();
        enabled = true;
    }
}
