/*
 * Dumps JaCoCo execution data to files, records each dump in CoverageDatabase, and uploads pending
 * dumps as zip archives to the URL chosen by setUploadUrl or checkEnvironment. All state is static
 * and is set by init, which must run before any generate or upload call because it fixes the
 * context, build config, ec and zip folders and database. generateAndUploadSync writes a new dump,
 * stores its row, and then uploads every branch_commit group in the database, so dumps from
 * earlier failed attempts go out again. A group's files and rows are removed only on a status 200
 * answer, while the zip is deleted every time.
 */
package acr.browser.lightning.jacoco;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import deviceid.DeviceIdManager;

import logging.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Keep
final class JacocoHelper {
    private static final Logger LOGGER = Logger.getLogger(JacocoHelper.class);

    public static final String TEST_UPLOAD_URL = "http://203.0.113.7/api/upload";
    public static final String RELEASE_UPLOAD_URL = "http://203.0.113.4/api/upload";
    public static final String DEV_UPLOAD_URL = "http://203.0.113.8/api/upload";


    private static Context sContext;
    private static CoverageConfig sUploadBean;
    private static CoverageDatabase sDataBaseHelper;

    private static String sEcFilePath;
    private static String sZipFilePath;

    private static String sUploadUrl = RELEASE_UPLOAD_URL;

    /**
     * Set by any failed upload and cleared by the next successful one. It is volatile so that a
     * value written on one background thread is seen by later uploads on another.
     */
    private static volatile boolean sUploadFail = false;

    private JacocoHelper() {
    }

    /**
     * Points uploads at another server (runs and tests use a local one).
     */
    public static void setUploadUrl(String url) {
        sUploadUrl = url;
    }

    /**
     * Flag 0 selects the release URL, 1 the test URL and 2 the dev URL, and any other value falls
     * back to release. The call overwrites whatever setUploadUrl stored.
     */
    public static void checkEnvironment(int flag) {
        switch (flag) {
            case 0:
                sUploadUrl = RELEASE_UPLOAD_URL;
                break;
            case 1:
                sUploadUrl = TEST_UPLOAD_URL;
                break;
            case 2:
                sUploadUrl = DEV_UPLOAD_URL;
                break;
            default:
                sUploadUrl = RELEASE_UPLOAD_URL;
                break;
        }
    }

    /**
     * Runs generateAndUploadSync on the io scheduler so it passes the main-thread check, then
     * delivers the result on the main thread, where it is ignored. Only errors and completion are
     * logged.
     */
    public static void generateAndUpload(String deviceId) {
        Observable.just("")
                .map(s -> generateAndUploadSync(deviceId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                }, throwable -> {
                    LOGGER.exception(throwable, "generateAndUpload error");
                }, () -> {
                    LOGGER.info("onCompleted");
                });
    }

    /**
     * Compares the current thread id with the main looper's thread and throws
     * RunInMainThreadException on a match, since the dump and the HTTP calls block. Returns false
     * only when the database holds no rows, and true otherwise, whatever each upload's outcome.
     */
    public static boolean generateAndUploadSync(String deviceId) {
        long threadId = Thread.currentThread().getId();
        long uiThreadId = Looper.getMainLooper().getThread().getId();
        if (uiThreadId == threadId) {
            throw new RunInMainThreadException("method can not run in main thread");
        }
        // A null file, from a failed create or write, stores no row, yet older pending rows are
        // still uploaded below.
        File f = generateCoverageFile();
        //保存信息到数据库
        saveUploadInfo(f, deviceId);

        Map<String, List<CoverageConfig>> allRecords = sDataBaseHelper.queryAllGroupedByBuild();
        if (allRecords == null || allRecords.isEmpty()) {
            return false;
        }

        for (Map.Entry<String, List<CoverageConfig>> objectEntry : allRecords.entrySet()) {
            realStartUpload(objectEntry);
        }
        return true;
    }


    private static File generateCoverageFile() {
        // The name joins branch, current millis and the device mid, so branch main, millis 123 and
        // mid m1 give main_123m1_coverage.ec. An existing file of that name is deleted first.
        String fileName = sUploadBean.getBranch() + "_" + System.currentTimeMillis() + DeviceIdManager.getMid(sContext) + "_coverage.ec";
        File f = new File(sEcFilePath, fileName);
        if (f.exists()) {
            safeDeleteFile(f);
        }
        if (!f.exists()) {
            try {
                boolean r = f.createNewFile();
                if (!r) {
                    LOGGER.warn("create new file un success");
                    return null;
                }
            } catch (IOException e) {
                LOGGER.error("create new file fail", e.getMessage());
                return null;
            }
        }

        // Writes into the new empty file. The agent is reached by reflection, so a build without
        // JaCoCo throws ClassNotFoundException, which deletes the file and returns null. Passing
        // true to getExecutionData also resets the agent's data, so the next dump holds only what
        // ran since this one. A null agent leaves the file empty but still returns it.
        try (OutputStream out = new FileOutputStream(f.getPath(), true)) {
            Class<?> jacocoLib = Class.forName("org.jacoco.agent.rt.RT");
            Object object = jacocoLib.getMethod("getAgent").invoke(null);
            if (object != null) {
                Method method = object.getClass().getMethod("getExecutionData", boolean.class);
                byte[] data = (byte[]) method.invoke(object, Boolean.TRUE);
                out.write(data);
            }
            return f;
        } catch (Exception e) {
            safeDeleteFile(f);
            LOGGER.exception(e, "write file error");
        }
        return null;
    }


    private static File generateCoverageZipFile(List<String> filePaths) {
        // createZip appends .zip to the base path it receives, so f is first pointed at that same
        // name. A base of main_123m1_ec becomes main_123m1_ec.zip, which is the file deleted
        // beforehand and then returned for upload.
        String fileName = sUploadBean.getBranch() + "_" + System.currentTimeMillis() + DeviceIdManager.getMid(sContext) + "_ec";
        File f = new File(sZipFilePath, fileName);
        String basePath = f.getAbsolutePath();
        String zipName = basePath + ".zip";
        f = new File(zipName);
        if (f.exists()) {
            safeDeleteFile(f);
        }
        ZipArchiver.createZip(basePath, filePaths, false);
        return f;

    }

    private static List<String> getCoverageFileList() {
        List<String> list = new ArrayList<>();
        File[] files = listCoverageFileDir();
        if (files == null || files.length <= 0) {
            return list;
        }

        for (File f : files) {
            if (f.length() != 0) {
                list.add(f.getAbsolutePath());
            }
        }
        return list;
    }


    /**
     * Creates ec and zip folders under the app's external files folder jacoco and opens jacoco.db
     * there. getExternalFilesDir returns null when external storage is unavailable, and
     * getAbsolutePath then throws.
     */
    public static void init(Context context, CoverageConfig bean) {
        sContext = context;
        sUploadBean = bean;
        File parent = sContext.getExternalFilesDir("jacoco");
        String rootPath = parent.getAbsolutePath();

        File file = new File(rootPath, "ec");

        if (!file.exists()) {
            file.mkdirs();
        }

        sEcFilePath = file.getAbsolutePath();
        file = new File(rootPath, "zip");

        if (!file.exists()) {
            file.mkdirs();
        }
        sZipFilePath = file.getAbsolutePath();
        String databasePath = rootPath + File.separator + "jacoco.db";
        sDataBaseHelper = new CoverageDatabase(context, databasePath);

    }

    private static File[] listCoverageFileDir() {

        File file = new File(sEcFilePath);
        return file.listFiles();
    }

    /**
     * Every record in a group shares branch and commit, so the first one supplies the form fields.
     * Each record's appId holds the path of its ec file.
     */
    private static void realStartUpload(Map.Entry<String, List<CoverageConfig>> entry) {
        List<CoverageConfig> list = entry.getValue();
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> filePaths = new ArrayList<>(list.size());
        for (CoverageConfig b : list) {
            filePaths.add(b.getAppId());
        }
        CoverageConfig uploadInfo = list.get(0);

        if ("0000".equals(uploadInfo.getServerUrl())) {
            //debug环境产生的覆盖率文件直接舍弃，忽略上传；
            LOGGER.info("ec file is generated by debug package");
            safeDeleteCoverageFileDir(filePaths);
            sDataBaseHelper.deleteRecord(uploadInfo);
            return;
        }

        File zipFile = generateCoverageZipFile(filePaths);
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // Form fields come from the swapped columns: deviceId is sent as uploadDesc, token as
        // uploadUserId, accountId as buildType, commit as buildNumber and serverUrl as
        // lastCommitId. A null or empty version becomes an empty appName.
        RequestBody formBody = builder.addFormDataPart("upload-file", zipFile.getName(), RequestBody.create(MediaType.parse("application/zip"), zipFile))
                .addFormDataPart("uploadDesc", uploadInfo.getDeviceId())
                .addFormDataPart("uploadUserId", uploadInfo.getToken())
                .addFormDataPart("buildType", uploadInfo.getAccountId())
                .addFormDataPart("branch", uploadInfo.getBranch())
                .addFormDataPart("buildNumber", uploadInfo.getCommit())
                .addFormDataPart("lastCommitId", uploadInfo.getServerUrl())
                .addFormDataPart("appName", TextUtils.isEmpty(uploadInfo.getVersion()) ? "" : uploadInfo.getVersion())
                .build();


        Request request = new Request

                .Builder()
                .url(sUploadUrl)
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        try {
            // This call blocks the calling thread. An empty body, a status field other than 200,
            // or any exception, a JSON parse failure included, marks the upload failed and keeps
            // the files and rows for the next attempt.
            Response response = call.execute();
            String body = response.body().string();
            LOGGER.debug(body);
            if (TextUtils.isEmpty(body)) {
                //这里做网络请求异常的逻辑
                reportUploadFail();
            } else {
                JSONObject object = JSON.parseObject(body);
                int statusCode = object.getIntValue("status");
                if (statusCode == 200) {
                    if (sUploadFail) {
                        //上一次失败的上报
                        reportRetryUpload(zipFile.getAbsolutePath());
                    }
                    //自动删除已完全上传成功的文件
                    safeDeleteCoverageFileDir(filePaths);
                    sDataBaseHelper.deleteRecord(uploadInfo);
                } else {
                    //这里做上传失败的一些逻辑
                    reportUploadFail();
                }

            }
        } catch (Exception e) {
            LOGGER.error("http call error", e.getMessage());
            //这里做上传失败的一些逻辑
            reportUploadFail();
        } finally {
            //封包成功后删除
            safeDeleteFile(zipFile);
        }

    }

    /**
     * Clears the shared failure flag after a success that followed a failure.
     */
    private static void reportRetryUpload(String filePath) {
        sUploadFail = false;
    }

    private static void reportUploadFail() {
        sUploadFail = true;
    }


    private static void safeDeleteCoverageFileDir(Collection<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }


        for (String path : paths) {
            File f = new File(path);
            safeDeleteFile(f);
        }
    }

    /**
     * java.nio.file.Files exists on Android only from API 26, so older versions fall back to
     * File.delete. Both paths log a failure instead of throwing, and a file that does not exist is
     * skipped.
     */
    private static void safeDeleteFile(File file) {
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Files.delete(file.toPath());
                } catch (IOException e) {
                    LOGGER.exception(e, "delete file fail Android O");
                }
            } else {
                boolean success = file.delete();
                if (!success) {
                    LOGGER.warn("delete file fail Android old");
                }
            }
        }
    }


    /**
     * Copies the build fields of the config given to init into a new record. Its appId is the ec
     * file's absolute path and its deviceId holds the caller's description.
     */
    private static void saveUploadInfo(File file, String desc) {
        if (file == null) {
            return;
        }
        CoverageConfig bean = new CoverageConfig();
        bean.setAppId(file.getAbsolutePath());
        bean.setDeviceId(desc);
        bean.setToken(sUploadBean.getToken());
        bean.setAccountId(sUploadBean.getAccountId());
        bean.setBranch(sUploadBean.getBranch());
        bean.setCommit(sUploadBean.getCommit());
        bean.setServerUrl(sUploadBean.getServerUrl());
        bean.setVersion(sUploadBean.getVersion());
        sDataBaseHelper.insertRecord(bean);
    }


}
