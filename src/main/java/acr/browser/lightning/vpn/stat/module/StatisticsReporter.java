/*
 * Entry point that callers use to record statistics events. reportValue and reportJson build a
 * StatRecord from the key and value, with productId as extra, the current activity name as mid and
 * the current time as delay, and queue a ReportTask on a dedicated TaskQueueThread. reportDelayed
 * and uploadCache queue a DelayStatisticsRunnable instead. Events are dropped when the queue is
 * overloaded or, outside the main process, when the device mid fails validation. netType and
 * activityName are static and shared across instances: setNetType also passes the type to the
 * cache, and CacheUploadThread reads it through getNetType.
 */
package acr.browser.lightning.vpn.stat.module;

import acr.browser.lightning.vpn.util.NetUtil;

import android.app.Application;
import android.content.Context;

import app.crash.AppBootstrap;
import deviceid.DeviceIdManager;
import app.util2.Clock;
import app.util2.StringUtils;

import com.alibaba.fastjson.JSONObject;

import logging.Logger;

import java.util.concurrent.CountDownLatch;

public class StatisticsReporter {
  private final static Logger log = Logger.getLogger(StatisticsReporter.class);
  private final static Logger traceLog = Logger.getLogger(StatisticsReporter.class);

  /**
   * Where reports and cache zips are posted (a setting, so runs and tests can point it elsewhere).
   */
  public static volatile String reportUrl = "https://stats.example/livestatistics";

  private static NetUtil.NetType netType = NetUtil.NetType.NET_TYPE_UNKNOWN;
  private static String activityName = "none";
  private final Context context;
  private final TaskQueueThread workThread;
  private final String productId;

  public StatisticsReporter(String productId, Context context) {
    this.productId = productId;
    // Only an application context is kept, so a passed Activity is not held by the long-lived
    // worker thread.
    if (context instanceof Application){
      this.context = context;
    }else {
      this.context = context.getApplicationContext();
    }
    // hashCode in the name tells instances' threads apart; the thread starts here, so tasks can be
    // queued straight after construction.
    workThread = new TaskQueueThread("StatisticsWorkThread@" + hashCode());
    workThread.start();
  }

  /**
   * 获取当前上报使用的网络类型。
   */
  public static NetUtil.NetType getNetType() {
    return netType;
  }

  private boolean isMidInvalid () {
    // Checked only outside the main process: an empty mid, one whose length is not 32, or one
    // equal to the fixed constant causes the report to be ignored.
    if (!AppBootstrap.isMainProcess()) {
      String mid = DeviceIdManager.getMid(context);
      if (StringUtils.isEmpty(mid) || mid.length() != 32 || "00000000000000000000000000000000".equals(mid)) {
        log.warn("invalid mid(%s), ignore this report.", mid);
        return true;
      }
    }
    return false;
  }

  /**
   * 新增上报任务 value=json
   *
   * @param immediate    true表示立即发送
   */
  private void sendReport(String key, String value, long delaySeconds, boolean immediate) {

    if (isMidInvalid()) {
      return;
    }

    // An overloaded queue drops the event instead of blocking the caller.
    if (workThread.isOverloaded()) {
      log.warn("Report wait task size out of %d, so throw away!", workThread.getQueueSize());
      return;
    }
    final StatRecord entity = StatRecordBuilder.create().setName(key).setExtra(productId).setModule(value).setDelay(delaySeconds).setMid(activityName).build();
    final ReportTask task = new ReportTask(context, entity);
    task.setImmediate(immediate);
    log.debug("Report >>>>> id=%d, key: %s, value = %s", entity.getUniqueId(), key, value);
    workThread.enqueue(task);
  }

  private static String serviceClassName;

  public static void setServiceClassName(String serviceClassName) {
    StatisticsReporter.serviceClassName = serviceClassName;
  }

  public static void setActivityName(String activityName) {
    log.debug("setActivityName: " + activityName);
    StatisticsReporter.activityName = activityName;
  }

  /**
   * Runs from the idle listener set in flush and releases the caller waiting on the latch.
   */
  private void handleCrashReport(CountDownLatch countDownLatch) {
    log.debug("handleReportOnCrash " + this);
    countDownLatch.countDown();
  }

  public static void setNetType(NetUtil.NetType netType) {
    StatisticsReporter.netType = netType;
    // Each network change is also passed to the cache.
    StatisticsCache.flushOnWifi(netType);
  }

  /**
   * 延迟上报 k - 事件ID
   * value - json的str
   *
   */
  public void reportDelayed(String k, String value) {
    if (workThread == null) {
      return;
    }
    final String key = k;
    if (key == null) {
      log.error("invalid k!!!");
      return;
    }
    if (value == null) {
      log.error("invalid v!!!");
      return;
    }
    final long delaySeconds = Clock.currentTime();

    if (workThread.isOverloaded()) {
      log.warn("Report wait task size out of %d, so throw away!", workThread.getQueueSize());
      return;
    }

    final StatRecord entity = StatRecordBuilder.create().setExtra(productId).setName(k).setModule(value).setDelay(delaySeconds).setMid(activityName).build();
    final DelayStatisticsRunnable runnable = new DelayStatisticsRunnable(context, entity);
    workThread.enqueue(runnable);
  }

  public void flush(final CountDownLatch countDownLatch) {
    // With tasks pending, the latch is released once the worker reports idle, and cancelBackoff is
    // called on the worker; with an empty queue it is released at once.
    if (workThread.getQueueSize() > 0) {
      workThread.setIdleListener(() -> handleCrashReport(countDownLatch));
      workThread.cancelBackoff();
    } else {
      log.debug("no queue " + this);
      countDownLatch.countDown();
    }
  }

  /**
   * 延时上报
   */
  public void reportJson(String key, JSONObject value) {
    final String json;
    if (value != null) {
      json = value.toJSONString();
    } else {
      // A null object is sent as an empty string, so reportValue's null check does not drop it.
      json = "";
    }
    reportValue(key, json);
  }

  /**
   * 延时上报
   */
  public void reportValue(String key, String value) {
    if (key == null) {
      log.warn("invalid k!!!");
      return;
    }
    if (value == null) {
      log.warn("invalid v!!!");
      return;
    }
    // These reports are never immediate, so ReportTask may buffer them on mobile networks.
    sendReport(key, value, Clock.currentTime(), false);
  }

  /**
   * 将缓存上传任务加入队列
   */
  public void uploadCache() {
    if (workThread == null) {
      return;
    }
    final StatRecordBuilder builder = StatRecordBuilder.create().setExtra(productId);
    final StatRecord statRecord = builder.build();
    // An Upload action whose record carries only productId as extra.
    DelayStatisticsRunnable task = new DelayStatisticsRunnable(DelayStatisticsRunnable.ActionType.Upload, statRecord);
    workThread.enqueue(task);
  }
}
