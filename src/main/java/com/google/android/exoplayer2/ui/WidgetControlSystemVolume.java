/*
 * Wraps AudioManager for one stream type. It caches the maximum and current volume at construction
 * and updates the cached level each time a set succeeds. The constructor throws for any stream
 * type outside the six listed in init, so callers must handle that exception.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.media.AudioManager;

public class WidgetControlSystemVolume {

    private android.content.Context m_context;

    private int m_iStreamType;

    private int m_iVolume;

    private int m_iMaxVolume;

    private AudioManager m_audioManager;

    public WidgetControlSystemVolume(Context context, int iStreamType)
            throws Exception {
        m_context = null;
        m_iStreamType = 0;
        m_iVolume = 0;
        m_iMaxVolume = 0;
        m_audioManager = null;
        m_context = context;
        m_iStreamType = iStreamType;
        init();
    }

    private void init() throws Exception {
        m_audioManager = (AudioManager) m_context
                .getSystemService(Context.AUDIO_SERVICE);

        // Only these stream types pass; any other type throws before the volume levels are read.
        switch (m_iStreamType) {
            case AudioManager.STREAM_VOICE_CALL:
            case AudioManager.STREAM_SYSTEM:
            case AudioManager.STREAM_RING:
            case AudioManager.STREAM_MUSIC:
            case AudioManager.STREAM_ALARM:
            case AudioManager.STREAM_NOTIFICATION:
                break;
            default:
                throw new Exception("AudioManager type --> ERROR!");
        }

        m_iMaxVolume = m_audioManager.getStreamMaxVolume(m_iStreamType);
        m_iVolume = m_audioManager.getStreamVolume(m_iStreamType);
    }

    public int getMaxVolume() {
        return m_iMaxVolume;
    }

    public float getRatio() {
        // Percentage of the maximum, e.g. 5 of 15 gives about 33.3.
        return m_iVolume * 100.0f / m_iMaxVolume;
    }

    public int getVolume() {
        return m_iVolume;
    }

    public void setVolume(int iVolume) {
        // Levels outside 0 to the maximum are ignored. Flags of 0 set the volume without showing
        // the system volume panel.
        if (iVolume >= 0 && iVolume <= m_iMaxVolume) {
            m_audioManager.setStreamVolume(m_iStreamType, iVolume, 0);
            m_iVolume = iVolume;
        }
    }
}
