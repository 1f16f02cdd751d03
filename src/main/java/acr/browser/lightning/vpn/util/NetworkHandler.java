/*
 * Tracks whether the device has no network, Wi-Fi or mobile data by listening for connectivity
 * broadcasts. init must run first. It stores the context, registers the receiver, seeds the state
 * without notifying anyone, and passes the detailed net type to StatisticsReporter. Each broadcast
 * re-detects the state. Only on a real change does it send a stat event, refresh user info in the
 * main process when a network exists, and update the reporter. stop unregisters the receiver.
 */
package acr.browser.lightning.vpn.util;

import acr.browser.lightning.vpn.InitMainHttp;
import acr.browser.lightning.vpn.util.NetUtil;
import acr.browser.lightning.vpn.stat.module.StatisticsReporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.crash.AppBootstrap;

import logging.Logger;

import app.stat.StatEvents;

/**
 * 网络监控
 */
public class NetworkHandler {
    private Logger logger = Logger.getLogger(NetworkHandler.class);

    public enum NetState {
        eNone,          // 无网络
        eWifi,          // WiFi
        eNoWifi        // 移动网络
    }

    /**
     * Marked volatile so that reads see the latest value written by init or the receiver. It holds
     * eWifi only until init detects the real state.
     */
    private volatile NetState netState = NetState.eWifi; // 网络状态
    private Context context = null;  // 上下文环境

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logger.info("Network state from broadcast: "+ action);
            updateNetState();
        }
    };

    // 通过网络类型判断
    private NetState detectNetState() {
        // Any type other than mobile or Wi-Fi, including -1 for no connection and ethernet, maps
        // to eNone.
        NetState ret = NetState.eNone;
        int netType = NetUtil.getActiveNetworkType();
        switch (netType) {
            case ConnectivityManager.TYPE_MOBILE:
                ret = NetState.eNoWifi;
                break;
            case ConnectivityManager.TYPE_WIFI:
                ret = NetState.eWifi;
                break;
        }
        return ret;
    }

    private void updateNetState() {
        NetState oldNetState = netState;
        NetState newNetState = detectNetState();
        // Repeated broadcasts that do not change the coarse state are ignored here, so nothing
        // downstream runs twice.
        if (oldNetState == newNetState) {
            return;
        }

        notifyNetState(newNetState);
        logger.info("onNetChanged oldNetState="+oldNetState+"; newNetState="+newNetState);
        netState = newNetState;

        // User info is refreshed only in the main process, and only when moving to Wi-Fi or
        // mobile, not when the network is lost.
        if (AppBootstrap.isMainProcess() && netState != NetState.eNone) {
            logger.info("onNetChanged userIDAndToken");
            InitMainHttp.INSTANCE.requestUserInfos(false);
        }

        // The reporter gets NetUtil's finer classification (2G/3G/4G and so on), not the coarse
        // NetState.
        StatisticsReporter.setNetType(NetUtil.getNetType());
    }

    private void registerNetReceiver() {
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, mFilter);
    }

    private void notifyNetState(NetState newNetState) {
        if (newNetState == NetState.eWifi || newNetState == NetState.eNoWifi ) {
            StatEvents.netStateAvailable(true, newNetState.name());
        } else {
            StatEvents.netStateAvailable(false, null);
        }
    }

    public void init(Context context) {
        this.context = context;
        registerNetReceiver();
        // Seeding the state without notifying means the first broadcast is compared against the
        // real state, not the eWifi default.
        netState = detectNetState();

        StatisticsReporter.setNetType(NetUtil.getNetType());
    }

    public void stop() {
        // unregisterReceiver throws if the receiver is not registered, so stop should be called
        // once after each init.
        if (context != null && networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
        }
    }
}
