/*
 * Reads the system brightness level and mode once at construction. It then changes the current
 * window's brightness on a 2–255 scale and caches the last level it applied. Only saveBrightness
 * writes that level back to system settings. The auto-mode methods write the system brightness
 * mode directly.
 */
package com.google.android.exoplayer2.ui;

import android.app.Activity;
import android.content.ContentResolver;

public class WidgetControlSystemBrightness {

    private Activity m_activity;

    private boolean m_bAutoBrightness;

    private int m_iBrightness;

    private int m_iMaxBrightness;

    private int m_iMinBrightness;

    public WidgetControlSystemBrightness(Activity activity) {
        m_activity = null;
        m_bAutoBrightness = false;
        m_iBrightness = 0;
        // Bounds used by setBrightness and by the scroll clamping in the overlay view.
        m_iMinBrightness = 2;
        m_iMaxBrightness = 255;
        m_activity = activity;
        init();
    }

    public int getBrightness() {
        return m_iBrightness;
    }

    public int getMaxBrightness() {
        return m_iMaxBrightness;
    }

    public int getMinBrightness() {
        return m_iMinBrightness;
    }

    public float getRatio() {
        // Percentage of the maximum, e.g. 128 gives about 50.2.
        return m_iBrightness * 100.0f / m_iMaxBrightness;
    }

    /**
     * If reading the settings fails, the defaults stay in place: brightness 0 and auto mode off.
     */
    void init() {
        try {
            ContentResolver contentResolver = m_activity.getContentResolver();
            // A mode value of 1 is automatic brightness in Settings.System.
            m_bAutoBrightness = android.provider.Settings.System.getInt(
                    contentResolver, "screen_brightness_mode") == 1;
            m_iBrightness = android.provider.Settings.System.getInt(
                    contentResolver, "screen_brightness");
        } catch (Exception e) {
        }
    }

    public boolean isAutoBrightness() {
        return m_bAutoBrightness;
    }

    public void saveBrightness() {
        android.net.Uri uri = android.provider.Settings.System
                .getUriFor("screen_brightness");
        ContentResolver contentResolver = m_activity.getContentResolver();
        android.provider.Settings.System.putInt(contentResolver,
                "screen_brightness", m_iBrightness);
        // Notifies observers registered on the brightness setting's URI about the new value.
        contentResolver.notifyChange(uri, null);
    }

    public void setBrightness(int iBrightness) {
        // Values out of range are ignored, and the cached level stays as it was.
        if (m_iMinBrightness <= iBrightness && iBrightness <= m_iMaxBrightness) {
            android.view.WindowManager.LayoutParams layoutParams = m_activity.getWindow().getAttributes();
            // Maps the 0–255 level onto the window's 0–1 float, e.g. 128 becomes about 0.502.
            layoutParams.screenBrightness = Float.valueOf(iBrightness) * (1.0f / 255.0f);
            m_activity.getWindow().setAttributes(layoutParams);
            m_iBrightness = iBrightness;
        }
    }

    public void startAutoBrightness() {
        android.provider.Settings.System.putInt(
                m_activity.getContentResolver(), "screen_brightness_mode", 1);
    }

    public void stopAutoBrightness() {
        android.provider.Settings.System.putInt(
                m_activity.getContentResolver(), "screen_brightness_mode", 0);
    }
}
