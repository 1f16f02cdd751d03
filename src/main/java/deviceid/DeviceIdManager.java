/*
 * Produces and caches a 32-character device id ("mid") for the process. getMid checks an in-memory
 * cache first. On a miss, resolveMid tries these sources in order: XfreeHttpClient's pcId in a
 * non-main process, then a codec-encoded file under IdRes.configPath(), then the all-zero string
 * for other non-main processes, and finally generateMid. generateMid hashes a random UUID with the
 * model, serial and MAC and passes the hash through ToolKit.makeMid. A valid, freshly generated id
 * is written back to that file by the main process under a FileLockUtil lock, while the MAC lookup
 * keeps its own cache and retry count.
 */
package deviceid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import acr.browser.lightning.vpn.net.XfreeHttpClient;
import app.crash.AppBootstrap;
import util.IdRes;
import util.StringCodec;
import util.StringHelper;

import com.dalbemex.ToolKit;

import logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class DeviceIdManager {
    /**
     * Monitor for getMid's second check, so only one thread at a time runs resolveMid and the save
     * that follows it.
     */
    private static final Object[] lockArgs = new Object[0];
    private static final Object lock = new Object();
    private static Logger log = Logger.forClass(DeviceIdManager.class);
    /**
     * Shared budget for getMacAddress2. While it is above zero, a missing MAC or the hidden-MAC
     * value is returned without being kept as final, so a later call reads Wi-Fi again. Each such
     * call uses up one.
     */
    private static int macRetries = 3;
    private static int midRetries = 3;
    /**
     * Set only when a resolved id passes isValidMid; once set, getMid returns it without touching
     * the file or the network.
     */
    private static String cachedMid;
    /**
     * MAC with colons removed, kept by getMacAddress2; null means no value has been settled yet.
     */
    private static String cachedMac;
    private static String pendingMid = null;
    private static File sdMidFile = null;
    private static File romMidFile = null;

    /**
     * Resolved id plus a tag for its source. The tag stays empty when the id came from
     * XfreeHttpClient, and saveOrReport persists only when it is "from_generate".
     */
    private static class MidResult {
        private String mid;
        private String from = "";
    }

    /**
     * Reads the whole file, joining lines with their line breaks dropped by readLine, and decodes
     * the text with StringCodec. Any failure is logged and reported and yields null, so callers
     * must handle null as well as empty.
     */
    private static String readFile(File config) {
        BufferedReader reader = null;
        FileReader fileReader = null;
        String bufferContent = null;
        try {
            fileReader = new FileReader(config);
            reader = new BufferedReader(fileReader);
            StringBuilder b = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                b.append(line);
            }
            bufferContent = StringCodec.getInstance().decode(b.toString());
            log.info("_getFromFile success");
        } catch (Exception e3) {
            log.exceptionIn(e3, "_getFromFile");
            log.report("_getFromFileError", e3.getMessage() + "\n" + config.getAbsolutePath());
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    log.exceptionIn(e, "_getFromFile");
                    log.report("_getFromFileErrorReaderClose", e.getMessage() + "\n" + config.getAbsolutePath());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    log.exceptionIn(e2, "_getFromFile");
                    log.report("_getFromFileErrorBufferReaderClolse", e2.getMessage() + "\n" + config.getAbsolutePath());
                }
            }
        }
        return bufferContent;
    }

    /**
     * Same read and decode as readFile, but open, read and decode errors reach the caller; only
     * close failures are logged. saveToSdcardIfNeeded uses this to tell a file it cannot read
     * apart from one that holds an empty id.
     */
    private static String readFileOrThrow(File config) throws IOException {
        BufferedReader reader = null;
        FileReader fileReader = null;
        String bufferContent = null;
        try {
            fileReader = new FileReader(config);
            reader = new BufferedReader(fileReader);
            StringBuilder b = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                b.append(line);
            }
            bufferContent = StringCodec.getInstance().decode(b.toString());
            log.info("_getFromFileAndThrowException success");
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    log.exceptionIn(e, "_getFromFile");
                    log.report("_getFromFileErrorReaderClose", e.getMessage() + "\n" + config.getAbsolutePath());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    log.exceptionIn(e2, "_getFromFile");
                    log.report("_getFromFileErrorBufferReaderClolse", e2.getMessage() + "\n" + config.getAbsolutePath());
                }
            }
        }
        return bufferContent;
    }

    /**
     * A valid pcId wins only in a non-main process, and an invalid one falls through to the file.
     * Generation happens only in the main process. A non-main process with no file gets the
     * all-zero string, which getMid refuses to cache, so it resolves again on its next call.
     */
    private static MidResult resolveMid(Context ctx) {
        MidResult ret = new MidResult();
        if (!AppBootstrap.isMainProcess()) {
            String pcId = XfreeHttpClient.getInstance().getPcId();
            if (isValidMid(pcId)) {
                ret.mid = pcId;
                return ret;
            }
        }
        // A non-empty id from the file is accepted here without a length check; getMid applies
        // isValidMid afterwards.
        String romMid = getMidFromRom();
        if (!StringHelper.isEmpty(romMid)) {
            ret.mid = romMid;
            ret.from = "from_rom";
            return ret;
        }
        AppBootstrap.getInstance();
        if (!AppBootstrap.isMainProcess()) {
            ret.mid = "00000000000000000000000000000000";
            ret.from = "from_sub_process";
            return ret;
        }
        ret.mid = generateMid(ctx);
        ret.from = "from_generate";
        return ret;
    }

    /**
     * Creates the file if it is missing, then writes the codec-encoded id only while holding
     * FileLockUtil's lock. If the lock cannot be taken, the write is skipped and reported, not
     * retried. Opening the FileWriter truncates the file, so that happens only after the lock
     * succeeds.
     */
    private static void saveMidToFile(String mid, File midFile) {
        FileLockUtil.FileLock2 fileLock = null;
        FileWriter writer = null;
        try {
            if (!midFile.exists() && !midFile.createNewFile()) {
                log.info("_saveToFile createNewFile false");
                log.report("_saveToFile", "file create false, " + midFile.getAbsolutePath());
                return;
            }
            fileLock = FileLockUtil.forPath(midFile.getAbsolutePath());
            if (fileLock.tryLock()) {
                writer = new FileWriter(midFile);
                writer.write(StringCodec.getInstance().encode(mid));
                log.report("_saveToFile", "writer success, " + midFile.getAbsolutePath());
            } else {
                log.warn("_saveToFile file(%s) locked", midFile.getName());
                log.report("_saveToFile", "file locked " + midFile.getAbsolutePath());
            }
        } catch (Exception e3) {
            log.exceptionIn(e3, "_saveToFile");
            log.report("_saveToFile", "file: " + midFile.getAbsolutePath() + " e: " + e3.getMessage());
        } finally {
            // The writer is closed before the lock is released, so the data is flushed while the
            // file is still locked.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    log.exceptionIn(e, "_saveToFile");
                    log.report("_saveToFile", "writer close error " + midFile.getAbsolutePath() + " e: " + e.getMessage());
                }
            }
            if (fileLock != null) {
                fileLock.unlock();
            }
        }
    }

    /**
     * Reports every resolved id, but hands only generated ids to saveToSdcardIfNeeded; ids read
     * from the file or from XfreeHttpClient are never written back.
     */
    private static void saveOrReport(Context ctx, MidResult result) {
        String newMid = result.mid;
        log.report("doValidSaveOrReport newMid=%s, midFrom=%s", newMid, result.from);
        if (!"from_generate".equals(result.from)) {
            return;
        }
        saveToSdcardIfNeeded(ctx, newMid);
        Logger logVar = log;
        Object[] objArr = new Object[1];
        AppBootstrap.getInstance();
        objArr[0] = "nMid: " + newMid + " isMainProcess: " + AppBootstrap.isMainProcess();
        logVar.report("saveToFile", objArr);
    }

    /**
     * The four parts are joined with no separator: a 32-hex-digit UUID, the model without '+', the
     * serial and the MAC. MD5 turns that into 32 lowercase hex digits before makeMid. Because the
     * UUID is random, separate generations differ, so the saved file is what keeps the id stable
     * across runs. Any exception yields the all-zero string, which getMid rejects, so nothing is
     * saved.
     */
    private static String generateMid(Context ctx) {
        String mid;
        try {
            String uuid = generateUuid();
            String model = getModel().replace("+", "");
            String serialNumber = getSerialNumber();
            String mac = getMacAddress2(ctx);
            String plainMid = Md5Hash.stringMd5(uuid + model + serialNumber + mac);
            mid = ToolKit.getInstance(ctx).makeMid(plainMid);
            log.debug("mid=%s, model=%s, serialNumber=%s, mac=%s, mid=%s", uuid, model, serialNumber, mac, mid);
        } catch (Exception e) {
            log.exception(e);
            mid = "00000000000000000000000000000000";
        }
        return mid;
    }

    private static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Example: with macRetries at 3 and no Wi-Fi permission, three calls each return 00FF00FF00FF
     * and count the budget down to 0, and the fourth call caches that value for good. A real MAC
     * "aa:bb:cc:dd:ee:ff" is cached as "aabbccddeeff".
     */
    @SuppressLint({"HardwareIds"})
    public static String getMacAddress2(Context context) {
        String macAddress = null;
        if (cachedMac != null) {
            return cachedMac;
        }
        try {
            boolean hasPermission = PermissionUtil.hasPermission(context, "android.permission.ACCESS_WIFI_STATE");
            if (hasPermission) {
                WifiManager wifiMgr = (WifiManager) context.getSystemService("wifi");
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            log.exception(e);
        }
        // The permission check and any exception both leave macAddress null and land here.
        if (macAddress == null) {
            if (macRetries > 0) {
                macRetries--;
                return "00FF00FF00FF";
            }
            cachedMac = "00FF00FF00FF";
        } else {
            cachedMac = macAddress.replace(":", "");
        }
        // placeholder address reported when the real MAC is hidden
        if (macRetries > 0 && "020000000000".equals(cachedMac)) {
            // The hidden value is returned but the cache is cleared, so later calls query Wi-Fi
            // again until the budget is spent, after which the value stays cached.
            macRetries--;
            cachedMac = null;
            return "020000000000";
        }
        return cachedMac;
    }

    /**
     * The check outside the lock is a fast path. The check inside it stops a thread that waited on
     * the lock from resolving again after another thread has cached an id. An invalid result is
     * still returned to the caller without being cached, so callers can receive the all-zero
     * string.
     */
    public static String getMid(Context context) {
        MidResult result;
        if (cachedMid != null) {
            return cachedMid;
        }
        synchronized (lockArgs) {
            if (cachedMid != null) {
                return cachedMid;
            }
            result = resolveMid(context);
            String tempMid = result.mid;
            String finalMid = tempMid;
            if (isValidMid(tempMid)) {
                cachedMid = tempMid;
                saveOrReport(context, result);
            } else {
                log.report("notSaveToFile", "invalid Mid: " + tempMid + " isMainProcess: " + AppBootstrap.isMainProcess());
            }
            return finalMid;
        }
    }

    /**
     * Reads the same file that saveToSdcardIfNeeded writes, and returns null when the file is
     * absent, fails to read or decodes to empty.
     */
    private static String getMidFromRom() {
        romMidFile = new File(IdRes.configPath(), "accelerator_mid.dat");
        if (romMidFile.exists()) {
            String romMid = readFile(romMidFile);
            if (StringHelper.isEmpty(romMid)) {
                log.info("getMidFromFileSystem romMid is empty");
                return null;
            }
            return romMid;
        }
        log.info("getMidFromFileSystem romMidFile is not exists");
        return null;
    }

    /**
     * getModel and getOsVersion fall back to 00000000 when Build.SERIAL is null, not when their
     * own Build field is null.
     */
    public static String getModel() {
        return Build.SERIAL != null ? Build.MODEL : "00000000";
    }

    public static String getOsVersion() {
        return Build.SERIAL != null ? Build.VERSION.RELEASE : "00000000";
    }

    public static String getSerialNumber() {
        return Build.SERIAL != null ? Build.SERIAL : "00000000";
    }

    /**
     * Valid means exactly 32 characters and not the all-zero string; the characters themselves are
     * not checked. Example: null, a 31-character id and the all-zero string are all rejected.
     */
    public static boolean isValidMid(String mid) {
        return (StringHelper.isEmpty(mid) || "00000000000000000000000000000000".equals(mid) || mid.length() != 32) ? false : true;
    }

    /**
     * Writes only in the main process, and only when the file is missing or decodes to empty. An
     * existing non-empty id is kept even when it differs from newMid, and a file that fails to
     * read or decode is left untouched.
     */
    private static void saveToSdcardIfNeeded(Context context, String newMid) {
        String configPath;
        if (StringHelper.isEmpty(newMid)) {
            log.info("save2SdcardIfNeeded newMid is empty");
            log.report("save2SdcardIfNeeded", "newMid is empty");
            return;
        }
        AppBootstrap.getInstance();
        if (!AppBootstrap.isMainProcess()) {
            log.info("save2SdcardIfNeeded isMainProcess false");
            Logger log2 = log;
            Object[] objArr = new Object[1];
            StringBuilder sb = new StringBuilder();
            sb.append("not mainProcess: ");
            AppBootstrap.getInstance();
            sb.append(!AppBootstrap.isMainProcess());
            objArr[0] = sb.toString();
            log2.report("save2SdcardIfNeeded", objArr);
            return;
        }
        configPath = IdRes.configPath();
        if (StringHelper.isEmpty(configPath)) {
            log.info("save2SdcardIfNeeded configPath is empty");
            log.report("save2SdcardIfNeeded", "configPath is null");
            return;
        }
        File configDir = new File(configPath);
        boolean exists = configDir.exists();
        if (!exists) {
            // The mkdir result is not checked; if the directory is still missing, saveMidToFile
            // reports the failed file creation.
            configDir.mkdir();
        }
        File config = new File(configPath, "accelerator_mid.dat");
        if (!config.exists()) {
            log.info("save2SdcardIfNeeded sdConfigFile is not exists");
            saveMidToFile(newMid, config);
        } else {
            String midFromSdcard = null;
            try {
                midFromSdcard = readFileOrThrow(config);
            } catch (Exception e2) {
                log.exceptionIn(e2, "save2SdcardIfNeeded _getFromFileAndThrowException");
                log.report("_getFromFileAndThrowException", e2.getMessage() + "\n" + config.getAbsolutePath());
                return;
            }
            if (StringHelper.isEmpty(midFromSdcard)) {
                try {
                    // An empty file is deleted before rewriting. saveMidToFile recreates the file
                    // if needed, so the write goes ahead whether or not the delete succeeded.
                    boolean deleteResult = config.delete();
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = Boolean.valueOf(deleteResult);
                    log.report("save2SdcardIfNeeded midFromSDCard is empty, sdConfigFile deleteResult=%s", objArr2);
                    Logger log3 = log;
                    Object[] objArr3 = new Object[1];
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("midFromSDCard is empty, deleteResult:");
                    sb2.append(deleteResult);
                    objArr3[0] = sb2.toString();
                    log3.report("save2SdcardIfNeeded", objArr3);
                } catch (Exception e3) {
                    log.exception(e3);
                    log.report("save2SdcardIfNeeded", "midFromSDCard is empty, delete error");
                }
                saveMidToFile(newMid, config);
                return;
            }
            // A differing stored id is only logged. The file keeps its id, while this process
            // keeps newMid in cachedMid.
            if (!StringHelper.isEqual(newMid, midFromSdcard)) {
                log.info("save2SdcardIfNeeded newMid not equals to midFromSDCard");
            }
        }
    }
}
