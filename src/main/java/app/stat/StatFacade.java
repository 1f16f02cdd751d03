/*
 * Static reporting entry points for player and sniffing events. They route to a StatModule that
 * starts as this class's own new AcceleratorStatModule and can be replaced through install, as in
 * StatEvents.
 */
package app.stat;

import app.component.ComponentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class StatFacade {
    private static volatile StatModule module = new AcceleratorStatModule();

    public static void install(ComponentManager container) {
        StatModule manager = container.getComponent(StatModule.class);
        if (manager != null) {
            module = manager;
        }
    }

    public static void reportPlayerError(int type, Map<String, String> extra) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            // Extra entries go in after "type", so an extra key named "type" replaces the numeric
            // code; for example, type 3 with extra {type: x} reports type "x". A null map throws
            // NullPointerException.
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            module.reportEvent("player_error", jsonObject);
        }
    }

    public static void reportPlay(String fromPage, String resolverUrl) {
        if (module != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fromPage", fromPage);
            jsonObject.put("url", resolverUrl);
            module.reportEvent("player_play", jsonObject);
        }
    }

    public static void reportSniffingInfo(String extra) {
        // A string that fails to parse is dropped silently, and a null parse result reports
        // nothing.
        try {
            if (module != null) {
                JSONObject jsonObject = JSON.parseObject(extra);
                if (jsonObject != null) {
                    module.reportEvent("sniffing_info", jsonObject);
                }
            }
        } catch (Exception e) {
            //Empty
        }
    }

    public static void reportSniffingError(String curtaburl, String extra) {
        if (module != null) {
            // Parse exceptions propagate to the caller here; curtaburl is added after parsing and
            // replaces any same-named key from extra.
            JSONObject jsonObject = JSON.parseObject(extra);
            if (jsonObject != null) {
                jsonObject.put("curtaburl", curtaburl);
                module.reportEvent("sniffing_error", jsonObject);
            }
        }
    }
}
