/*
 * Reports whether the PROXY_OVERRIDE feature flag is supported as a raw stat event, and waits for
 * the service manager to become ready first when one exists.
 */
package app.crash;

import com.alibaba.fastjson.JSONObject;

import app.component.ServiceManager;

import feature.FeatureFlags;

import app.stat.StatEvents;

class WebViewFeatureReporter {
	/**
	 * The flag is read when this runs, so a deferred report sees the value current at the moment
	 * the manager becomes ready.
	 */
	private static void reportProxyOverride () {
		boolean enabled = FeatureFlags.isSupported("PROXY_OVERRIDE");
		JSONObject object = new JSONObject();
		object.put("PROXY_OVERRIDE", enabled);

		StatEvents.reportRawEvent("webview_feature_support", object);
	}

	static void reportFeatures () {
		ServiceManager serviceManager = AppBootstrap.INSTANCE.getVpnManager();
		// Wait for the service manager if present, otherwise report immediately
		if (serviceManager != null) {
			serviceManager.whenReady(() -> reportProxyOverride());
		} else {
			reportProxyOverride();
		}
	}
}
