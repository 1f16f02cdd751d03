/*
 * Classifies a touch gesture on the player as seek, brightness or volume. init records the
 * starting point and resets the type, and calcActionType then compares a later point against it,
 * so init must run first for each gesture. The window size, read once in the constructor, decides
 * which half of the screen a vertical drag falls in.
 */
package com.google.android.exoplayer2.ui;

import android.app.Activity;
import android.util.DisplayMetrics;

public class PlayerPageAction {

    private int m_iActionType = -1;
    private int m_iWinWidth = 0, m_iWinHeight = 0;
    private float m_fX = 0, m_fY = 0;

    public PlayerPageAction(Activity act) {
        DisplayMetrics dm = getWindowMetrics(act);
        m_iWinWidth = dm.widthPixels;
        m_iWinHeight = dm.heightPixels;
    }

    public static DisplayMetrics getWindowMetrics(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public void calcActionType(float x, float y) {
        // This is float division, so a purely horizontal move gives infinity and selects seeking.
        // No movement at all gives NaN, which fails the comparison and falls through to the side
        // checks.
        double tanValue = Math.abs(x - m_fX) / Math.abs(y - m_fY);

        // 操作分组常数值
        double OP_DIV_CONST = 0.7853981633974483;

        // A ratio at or above the tangent threshold counts as a mainly horizontal drag, which
        // seeks.
        if (tanValue >= Math.tan(OP_DIV_CONST)) {
            m_iActionType = VideoTouchEventType.PLAY_SEEKBAR;
        } else if (x < (m_iWinWidth / 2)) {
            m_iActionType = VideoTouchEventType.LIGHT;
        } else {
            m_iActionType = VideoTouchEventType.VOLUME;
        }
    }

    public int getActionType() {
        return m_iActionType;
    }

    public int getWinHeight() {
        return m_iWinHeight;
    }

    public int getWinWidth() {
        return m_iWinWidth;
    }

    public float getX() {
        return m_fX;
    }

    public float getY() {
        return m_fY;
    }

    public void init(float x, float y) {
        m_iActionType = VideoTouchEventType.DEFAULT;
        m_fX = x;
        m_fY = y;
    }

    public static final class VideoTouchEventType {
        public static final int DEFAULT = -1;
        public static final int VOLUME = 2;
        public static final int LIGHT = 1;
        public static final int PLAY_SEEKBAR = 0;
    }
}
