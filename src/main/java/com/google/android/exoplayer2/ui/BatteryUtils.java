/*
 * Reports battery level, scale and charging status to a single listener through one static
 * BatteryChangedReceiver, registered on the application context for ACTION_BATTERY_CHANGED.
 * Registering stores the listener on that receiver and then registers the receiver. Each broadcast
 * is turned into a new Status and handed to the listener. Unregistering clears the listener,
 * unregisters the receiver and drops it, so the next register call builds a fresh one. Because the
 * receiver is shared, only the most recently set listener gets callbacks.
 */
package com.google.android.exoplayer2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 *     desc   : 获取电池电量工具类
 * </pre>
 */
public final class BatteryUtils {

    /**
     * Shared by all callers; it is null until the first register call and again after unregister.
     */
    private static BatteryChangedReceiver mBatteryChangeReceiver;

    /**
     * 注册电池变化监听
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void registerBatteryStatusChangedListener(Context context,
                                                            OnBatteryStatusChangedListener listener) {
        if (mBatteryChangeReceiver == null) {
            mBatteryChangeReceiver = new BatteryChangedReceiver();
        }
        // Replaces any earlier listener, so a second register call redirects updates rather than
        // adding another listener.
        mBatteryChangeReceiver.setListener(listener);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The application context is used both to register and to unregister, so the same context
        // owns the receiver whatever context the caller passes.
        Context applicationContext = context.getApplicationContext();
        // Battery-changed is a sticky broadcast, so the receiver is normally called straight away
        // with the current values, as well as on later changes.
        applicationContext.registerReceiver(mBatteryChangeReceiver, filter);
    }

    /**
     * 反注册电池变化监听器
     *
     * @param context 上下文
     */
    public static void unregisterBatteryStatusChangedListener(Context context) {
        if (mBatteryChangeReceiver != null) {
            mBatteryChangeReceiver.removeListener();
            Context applicationContext = context.getApplicationContext();
            applicationContext.unregisterReceiver(mBatteryChangeReceiver);
        }
        // Cleared even when nothing was registered, so a repeated unregister call does nothing
        // further.
        mBatteryChangeReceiver = null;
    }

    /**
     * 电池变化监听接口
     */
    public interface OnBatteryStatusChangedListener {

        /**
         * 电池电量或状态改变回调
         *
         * @param status 状态信息
         */
        void onBatteryStatusChanged(Status status);
    }

    /**
     * <pre>
     *     desc   : 电池电量和状态信息实体类
     * </pre>
     */
    public static final class Status {

        /**
         * 电量等级
         */
        private int level;
        /**
         * 最大电量
         */
        private int scale;
        /**
         * 状态
         */
        private int status;

        /**
         * Package-private, so instances come from the receiver, which passes the raw broadcast
         * extras unchanged; level and scale may therefore be -1 when those extras are absent.
         */
        Status(int level, int scale, int status) {
            this.level = level;
            this.scale = scale;
            this.status = status;
        }

        /**
         * 获取电池电量等级
         *
         * @return 电池电量
         */
        public int getLevel() {
            return level;
        }

        /**
         * 获取总电量
         *
         * @return 总电量
         */
        public int getScale() {
            return scale;
        }

        /**
         * 获取电池状态
         *
         * @return 电池状态
         */
        public int getStatus() {
            return status;
        }

        /**
         * 设置电池电量
         *
         * @param level 电量值
         */
        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * 设置电池状态
         *
         * @param status 电池状态
         */
        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // Shows the raw level, not a percentage; for example, status 2 and level 80 give
            // "charging: 80%".
            return batteryStatus2String(status) + ": " + level + "%";
        }

        /**
         * Compares against the BatteryStatus constants, which share their values with
         * BatteryManager's status codes, so the raw status extra can be passed directly. Anything
         * unmatched, including UNKNOWN, yields "unknown".
         */
        public static String batteryStatus2String(@BatteryStatus int status) {
            if (status == BatteryStatus.DISCHARGING) {
                return "discharging";
            } else if (status == BatteryStatus.CHARGING) {
                return "charging";
            } else if (status == BatteryStatus.NOT_CHARGING) {
                return "not_charging";
            } else if (status == BatteryStatus.FULL) {
                return "full";
            }
            return "unknown";
        }
    }

    /**
     * 电池状态接口
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BatteryStatus {

        /**
         * 未知状态
         */
        int UNKNOWN = 0x0001;
        /**
         * 充电状态
         */
        int CHARGING = 0x0002;
        /**
         * 放电状态
         */
        int DISCHARGING = 0x0003;
        /**
         * 未充电
         */
        int NOT_CHARGING = 0x0004;
        /**
         * 充足电
         */
        int FULL = 0x0005;
    }

    /**
     * 电池变化监听接收器
     */
    public static final class BatteryChangedReceiver extends BroadcastReceiver {

        private OnBatteryStatusChangedListener mListener;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Missing level or scale extras come back as -1, and a missing status falls back
                // to the unknown code.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Broadcasts that arrive after removeListener are still read but are dropped here.
                if (mListener != null) {
                    mListener.onBatteryStatusChanged(new Status(level, scale, status));
                }
            }
        }

        /**
         * 删除监听
         */
        public void removeListener() {
            mListener = null;
        }

        /**
         * 设置监听器
         *
         * @param listener 监听
         */
        public void setListener(OnBatteryStatusChangedListener listener) {
            mListener = listener;
        }
    }
}
