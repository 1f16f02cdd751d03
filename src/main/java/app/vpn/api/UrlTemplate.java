/*
 * Turns a URL template and a list of arguments into a request URL. In mode 3 the constructor looks
 * for "parameter=" and reads a brace-wrapped, comma-separated list of key names after it.
 * formatUrl then pairs those keys with the arguments in a JSON object placed after the prefix and
 * quote-encoded by UrlEncoder. Mode 1, and mode 3 with no keys, use String.format instead. Any
 * other mode returns the template unchanged. formatUrl runs under an internal lock.
 */
package app.vpn.api;

import android.text.TextUtils;

import app.util2.StringUtils;

import com.alibaba.fastjson.JSONObject;

import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UrlTemplate {
  private static final Logger log = Logger.getLogger(UrlTemplate.class);

  private int paramCount = 0;
  private long paramCacheTime = 0;
  private String template = "";
  // 1: String.format with url-encoded string arguments; 3: arguments sent as a JSON object after "parameter="
  private int mode = 0;
  private UrlJsonParams jsonParams = null;

  private final Object[] lock = new Object[]{};
  private boolean rawArgs;

  public UrlTemplate(String template, int mode) {
    this(template, mode, false);
  }

  private void parseParamKeys() {
    // 10 is the length of "parameter=", so the prefix keeps everything up to and including it.
    // Without that marker the prefix stays null, which makes formatUrl skip the JSON path.
    if (mode == 3) {
      jsonParams = new UrlJsonParams();
      int beginIndex = template.indexOf("parameter=");
      if (beginIndex != -1) {
        beginIndex += 10;
        jsonParams.prefix = template.substring(0, beginIndex);
        setParamKeys(template.substring(beginIndex));
      }
    }
  }

  /**
   * Pairs keys and arguments by position and stops at the shorter list. Keys [a, b] with arguments
   * [1] give {"a":1}.
   */
  private String buildJsonParams(List<Object> argList) {
    if (jsonParams == null) return "";
    List<String> keyList = jsonParams.keys;
    int keyCount = keyList.size();
    int valueCount = argList.size();
    int m = Math.min(keyCount, valueCount);
    JSONObject json = new JSONObject();
    for (int i = 0; i < m; ++i) {
      String key = keyList.get(i);
      Object value = argList.get(i);
      json.put(key, value);
    }
    return json.toJSONString();
  }

  private String encodeUrl(List<Object> argList) {
    if (mode != 3) {
      return template;
    }
    String json;
    try {
      json = buildJsonParams(argList);
    } catch (Exception e) {
      log.error(e);
      json = "{}";
    }
    String text = jsonParams.prefix + json;
    return UrlEncoder.encodeQueryExtend(text);
  }

  /**
   * "{sessionId}" gives the key sessionId, and "{ a , b }" gives a and b after trimming. Without a
   * closing brace the last character is cut off as if it were one. The list is cleared first, so
   * parsing again replaces the keys instead of adding to them.
   */
  private void setParamKeys(String paramKeyString) {
    if (paramKeyString.charAt(0) != '{') {
      return;
    }
    int endIndex = paramKeyString.indexOf('}');
    if (endIndex < 0) {
      endIndex = paramKeyString.length() - 1;
    }
    String paramKeyString2 = paramKeyString.substring(1, endIndex);
    log.debug("setKey paramKeyString = %s", paramKeyString2);
    String[] splits = paramKeyString2.split(",");

    if (jsonParams.keys == null) {
      jsonParams.keys = new ArrayList<>();
    }
    jsonParams.keys.clear();

    if (splits.length > 0) {
      for (String key : splits) {
        if (TextUtils.isEmpty(key)) continue;
        jsonParams.keys.add(key.trim());
      }
    }
  }

  public String getTemplate() {
    return template;
  }

  public String formatUrl(List<Object> argList) {
    synchronized (lock) {
      if (mode != 1 && mode != 3) {
        return template;
      }
      if (mode == 3) {
        // The JSON path runs only when a prefix and at least one key were parsed. Otherwise mode 3
        // falls through to the format path.
        if (jsonParams != null && jsonParams.prefix != null && jsonParams.keys.size() > 0) {
          return encodeUrl(argList);
        }
      }

      List tmp = new ArrayList();
      for (Object arg : argList) {
        // With rawArgs the arguments pass through untouched. Otherwise only String arguments are
        // urlEncoded, and numbers or null go to String.format as given. String.format ignores
        // arguments beyond the template's specifiers, so a template without specifiers comes back
        // unchanged.
        if (rawArgs) {
          tmp.add(arg);
        } else {
          if (arg != null && arg instanceof String) {
            String str = (String) arg;
            str = StringUtils.urlEncode(str);
            tmp.add(str);
          } else {
            tmp.add(arg);
          }
        }
      }
      return String.format(template, tmp.toArray());
    }
  }

  public String formatUrlArgs(Object... args) {
    return formatUrl(Arrays.asList(args));
  }

  public UrlTemplate(String template, int mode, boolean rawArgs) {
    this.template = template;
    this.mode = mode;
    this.rawArgs = rawArgs;
    // Must run after template and mode are set, because it reads both.
    parseParamKeys();
  }

  private static class UrlJsonParams {
    public String prefix;
    public List<String> keys = new ArrayList<>();
  }
}
