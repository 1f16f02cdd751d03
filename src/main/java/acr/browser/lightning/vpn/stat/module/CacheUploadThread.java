/*
 * Runs a background loop that, while the reporter's recorded network type is Wi-Fi, handles one
 * cached statistics file per pass: a ".stat" file is compressed under its module name, and any
 * other file triggers an upload of every zip in the cache. With no cache files or no Wi-Fi, the
 * loop blocks on lock until onNetTypeChanged notifies it. The netChanged flag remembers a change
 * that arrived while the loop was busy, so the next wait is skipped. Each chosen file is guarded
 * by a per-path file lock, and a file whose lock is held elsewhere is skipped for that pass.
 */
package acr.browser.lightning.vpn.stat.module;

import acr.browser.lightning.vpn.util.NetUtil;

import java.io.File;

import deviceid.FileLockUtil;
import app.util2.StringUtils;

import logging.Logger;

import config.BuildFlags;

public class CacheUploadThread extends Thread {
  private final Logger log = Logger.getLogger(CacheUploadThread.class);
  private boolean running = true;
  private final Object lock = new Object();
  /**
   * Set under lock by onNetTypeChanged and cleared after each wait, so a notify that fires while
   * no thread is waiting is not lost.
   */
  private boolean netChanged = false;

  private void uploadCacheFile() {
    log.debug("uploadACache");
    File[] uploadFiles = StatisticsCache.listCacheFiles();
    if (uploadFiles == null || uploadFiles.length == 0) {
      return;
    }
    // Only the first listed file is handled per pass; later files are picked up on later passes,
    // each preceded by a 3 second sleep.
    File oneFile = uploadFiles[0];
    log.debug("uploadACache choose a file: %s", oneFile.getName());
    FileLockUtil.FileLock2 uploadLock = FileLockUtil.forPath(oneFile.getAbsolutePath());
    if (!uploadLock.tryLock()) {
      return;
    }

    //1.如果是stat缓存文件，做zip处理
    String fileName = oneFile.getName();
    if (fileName.endsWith(".stat")) {
      log.debug("uploadACache file is a stat to compress");
      StringBuilder builder = new StringBuilder();

      // 获取module
      for (int i = fileName.indexOf("_") + 1; i < fileName.length(); i++){
        if (fileName.charAt(i) == '_' || fileName.charAt(i) == '.'){
          break;
        }
        builder.append(fileName.charAt(i));
      }
      // With an empty module name the file is neither compressed nor removed, so it stays in the
      // cache.
      if (!StringUtils.isEmpty(builder.toString())) {
        log.info("uploadACache module : %s", builder.toString());
        StatisticsCache.compressCacheFile(oneFile,builder.toString());
      }

    } else {
      //2.其他缓存文件，上传zip文件
      log.info("upload file: %s", oneFile.getName());
      // Every zip in the cache is sent, not only oneFile; success is logged when oneFile no longer
      // exists afterwards.
      StatisticsCache.uploadFiles(StatisticsCache.listZipFiles());
      if (BuildFlags.ENABLED) {
        if (!oneFile.exists()) {
          log.info("upload %s success", oneFile.getName());
        } else {
          log.error("upload %s failure", oneFile.getName());
        }
      }
    }

    uploadLock.unlock();
  }

  /**
   * 网络发生变化时
   */
  public void onNetTypeChanged() {
    log.debug("netTypeChange");
    // notify wakes the loop if it is already waiting. A change that arrives during a pass
    // is recorded so the next wait is skipped.
    if (running) {
      synchronized (lock) {
        netChanged = true;
        lock.notify();
      }
    }
  }

  @Override
  public void run() {
    while (true) {
      boolean needWait = false;
      if (StatisticsReporter.getNetType() == NetUtil.NetType.NET_TYPE_WIFI) {
        try {
          Thread.sleep(3 * 1000);
        } catch (InterruptedException e) {
          log.error(e);
        }
        if (StatisticsCache.countCacheFiles() > 0) { // 有缓存则上传
          uploadCacheFile();
        } else {
          log.debug("No cache file so to wait");
          needWait = true;
        }
      } else {
        log.debug("Not wifi net so to wait");
        needWait = true;
      }


      // The loop only blocks when there was nothing to do; after an upload it goes straight to the
      // next pass.
      if (needWait) {
        synchronized (lock) {
          try {
            // Waiting is skipped if a network change was recorded since the last wait. The flag is
            // cleared either way, and an interrupt is only logged, so the loop keeps running.
            if (!netChanged) {
              lock.wait();
            }
          } catch (InterruptedException e) {
            log.error(e);
          }
          netChanged = false;
        }
      }

      if (!running) {
        return;
      }
    }
  }
}
