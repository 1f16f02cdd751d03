/*
 * Turns one StatRecord into a JSON report and delivers it. buildPayload combines device, user,
 * referrer and common fields with the record's data, then merges extra JSON from record.version
 * and stores record.module as "value". run either posts at once (immediate tasks), or on a mobile
 * network appends the report, marked "delay", to the buffer cache, posting it instead if the
 * append fails. A post that fails is marked "delay" and buffered. After each non-immediate task,
 * tryRetry zips the buffer cache at widening intervals tracked in static fields that every task
 * shares.
 */
package acr.browser.lightning.vpn.stat.module;

import acr.browser.lightning.BrowserApp;
import acr.browser.lightning.vpn.net.OkHttpFactory;
import acr.browser.lightning.vpn.util.NetUtil;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.vpn.report.VpnAnalytics;
import app.device.build.BuildVersionUtils;
import deviceid.DeviceIdManager;
import app.prefs.PrefStore;
import app.referrer.ReferrerManager;
import app.stat.StatEvents;
import app.util2.DeviceInfo2;
import app.util2.StringUtils;
import util.TimeZoneConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.installreferrer.api.ReferrerDetails;

import logging.Logger;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import common.ExtraInfo;
import acr.browser.lightning.vpn.net.RequestHeaders;

public class ReportTask implements Runnable {
  protected final long createTime = System.currentTimeMillis();
  private final static Logger log = Logger.getLogger(ReportTask.class);
  protected Context context;
  /**
   * Shared by every ReportTask: the time of the last buffer zip and how many zips have run, which
   * together set the next interval.
   */
  private static long lastUploadTime = 0;
  private static int retryCount = 0;

  private final StatRecord record;
  private boolean immediate = false;

  public ReportTask(Context context, StatRecord record) {
    this.context = context;
    this.record = record;
  }

  /**
   * 间隔逐次增加，压缩缓存
   */
  private void tryRetry() {
    // The interval is retryCount * 5000 ms. The first call needs only a positive gap, since both
    // values start at 0; after three zips retryCount is 3, so the next zip needs more than 15000
    // ms since the last.
    if (System.currentTimeMillis() - lastUploadTime > getRetryDelay(retryCount)) {
      retryCount++;
      lastUploadTime = System.currentTimeMillis();
      StatisticsCache.zipBufferCache(getModule());
    }
  }

  private long getTimestamp() {

    // The reported timestamp is the record's unique id.
    return record.getUniqueId();

  }

  /**
   * Referrer fields are added only when details exist; the two string fields are skipped when
   * empty, while the numeric and boolean ones are always written.
   */
  private void addReferrerInfo(JSONObject json) {
    final ReferrerDetails details = ReferrerManager.getReferrerDetails();
    if (details != null) {
      if (!TextUtils.isEmpty(details.getInstallReferrer())) {
        json.put("referrerUrl", details.getInstallReferrer());
      }
      json.put("referrerClickTime", details.getReferrerClickTimestampSeconds());
      json.put("appInstallTime", details.getInstallBeginTimestampSeconds());
      json.put("instantLaunched", details.getGooglePlayInstantParam() ? 1 : 0);
      if (!TextUtils.isEmpty(details.getInstallVersion())) {
        json.put("installVersion", details.getInstallVersion());
      }

      json.put("installBegin", details.getInstallBeginTimestampServerSeconds());
      json.put("clickTimeServerSeconds", details.getReferrerClickTimestampServerSeconds());
    }
  }

  private void addExtraInfo(JSONObject json){
    ExtraInfo.addCommonInfo(json);
  }

  /**
   * A failure while reporting the error is logged and swallowed, so nothing escapes from run.
   */
  private void reportException(Exception e) {
    try {
      StatEvents.statisticsUtilError(getEvtKey(), e.getMessage());
    } catch (Throwable throwable) {
      log.error(throwable);
    }
  }

  protected String getEvtKey() {
    return record.name;
  }

  /**
   * The module is record.extra, which also keys the buffer cache that failed or delayed reports
   * are appended to.
   */
  protected String getModule() {
    return record.extra;
  }

  /**
   * Posts a form with the whole JSON as "module" plus "report_time". On a non-success response the
   * report is buffered only for non-immediate tasks, so an immediate report that gets an error
   * status is dropped; after an exception, or when no body could be built, it is always buffered.
   */
  protected void sendImmediate(JSONObject message) {
    long startTime = System.currentTimeMillis();
    final Request.Builder builder = new Request.Builder();
    RequestHeaders.addHeaders(builder, null, context);

    Response response = null;

    // "target" is written into the message before serializing, so a buffered copy carries "delay"
    // because the field is overwritten on failure.
    message.put("target", "immediate");

    FormBody requestBody = null;
    try {
      // If building the body throws, requestBody stays null and the else branch buffers the
      // report.
      requestBody = new FormBody.Builder().add("module", message.toString()).add("report_time", String.valueOf(System.currentTimeMillis())).build();
    } catch (Exception e) {
    }

    if (requestBody != null) {
      try {
        response = OkHttpFactory.HttpClientHolder.execute2(builder.url(StatisticsReporter.reportUrl).post(requestBody).build());
        if (!response.isSuccessful()) {
          message.put("target", "delay"); // 通信失败的时候，把内容设置为delay
          if (!immediate)
            StatisticsCache.appendToBufferCache(getModule(), message.toString());
        }

      } catch (Exception e) {
        message.put("target", "delay"); // 异常的时候，把内容设置为delay
        StatisticsCache.appendToBufferCache(getModule(), message.toString());
      } finally {
        try {
          // Closing the body releases the connection; errors while closing are ignored.
          if (response != null && response.body() != null) {
            response.body().close();
          }
        } catch (Exception e) {
        }
      }
    } else {
      message.put("target", "delay"); // 没有requestBody的时候，把内容设置为delay
      StatisticsCache.appendToBufferCache(getModule(), message.toString());
    }
  }

  public void setImmediate(boolean immediate) {
    this.immediate = immediate;
  }

  /**
   * 构建上报内容
   */
  JSONObject buildPayload(){
    final String args = record.version;
    JSONObject module = null;

    try {
      module = new JSONObject();
      final PrefStore.UserPrefs userPrefs = PrefStore.UserPrefs.INSTANCE;
      module.put("userId", userPrefs.getUserId());
      module.put("mid", DeviceIdManager.getMid(BrowserApp.Companion.getAppContext()));
      module.put("module", record.extra);
      // record.delay, which StatisticsReporter fills with the current time, is sent as "gmt".
      module.put("gmt", record.delay);
      module.put("evtKey", record.name);
      module.put("network", record.netType);
      module.put("brand_model", DeviceInfo2.getBrandModel());
      module.put("pageName", record.mid);
      module.put("timestamp", getTimestamp());
      module.put("manufacturer", BuildVersionUtils.getManufacturer());
      module.put("romVersion", BuildVersionUtils.getBuildVersion());
      module.put("isForeground", record.wifi);
      module.put("X-CLIENT", "xfree");
      module.put("X-TIMEZONE", TimeZoneConfig.TIMEZONE);
      module.put("language", "en");
      module.put("androidId", DeviceInfo2.getAndroidId());
      module.put("os_language", Resources.getSystem().getConfiguration().locale);
      module.put("fb_instance_id", VpnAnalytics.INSTANCE.getAppInstanceId());
      module.put("country_iso", DeviceInfo2.getCountryIso());
      module.put("isIncognito", userPrefs.isIncognito());
      addExtraInfo(module);
      addReferrerInfo(module);


      // Entries from record.version are merged last among the fixed fields, so a key such as
      // "language" in them overrides the value set above.
      if(!StringUtils.isEmpty(args)){
        JSONObject extraModule = null;
        try{
          extraModule = JSON.parseObject(args);
          if (!extraModule.isEmpty()) {
            module.putAll(extraModule);
          }
        }catch (Exception e){
          log.error(e);
          reportException(e);
        }
      }
      // If record.module parses as a JSON object it is nested as an object; for example {"a":1}
      // becomes a child object, not a quoted string.
      Object value;
      try {
        value = JSON.parseObject(record.module);
      } catch (Exception e) {
        value = record.module; // a plain-text value is sent as it is
      }
      module.put("value", value);
    } catch (Exception e) {
      log.error(e);
      reportException(e);
    }
    return module;
  }

  private static long getRetryDelay(int retry) {
    return retry * 5000L;
  }

  @Override
  public void run() {
    JSONObject message = buildPayload();
    // Reached only when buildPayload failed before creating its object.
    if (message == null) {
      log.error("");
      return;
    }
    if (immediate) { // 重要埋点立即发送
      sendImmediate(message);
    } else {
      boolean appendSucceed = false;
      // Buffering happens only on a network that is neither Wi-Fi nor none. On Wi-Fi, or with no
      // network, the report is posted right away, and on no network a failed post falls back to
      // the buffer.
      if (NetUtil.getNetType() != NetUtil.NetType.NET_TYPE_WIFI && NetUtil.getNetType() != NetUtil.NetType.NET_TYPE_NO) {
        message.put("target", "delay"); // 写buffer之前，把内容设置为delay
        appendSucceed = StatisticsCache.appendToBufferCache(getModule(), message.toString());
      }
      if (!appendSucceed)
        sendImmediate(message);
      // Runs for every non-immediate task, whether its report was buffered or posted.
      tryRetry();
    }
  }
}
