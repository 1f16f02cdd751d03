/*
 * Extends ExoPlayer's EventLogger to time a playback session and gather metrics on player events.
 * startSession reports any unreported earlier session, clears the timings, picks a session id and
 * stamps the start time. Decoder callbacks record init times, and onRenderedFirstFrame computes
 * the first-frame timings and calls reportStats, which marks the session reported. Error,
 * dropped-frame and suppression callbacks build maps tagged with type codes, and onPlayerError
 * hands its type and parameters to StatFacade.reportPlayerError. setSource must be called first,
 * since every map reads the URL and page from the source.
 */
package app.player;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;

import app.stat.StatFacade;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class PlaybackMetricsLogger extends EventLogger {
    /**
     * Millisecond stamps and durations, where -1 means not yet set. resetState returns them to -1.
     */
    private long startTime = -1L;
    /**
     * "0" means no session has started, so startSession skips reporting the previous one.
     */
    private String sessionId = "0";
    private long audioDecoderInitTime = -1L;
    private long videoDecoderInitTime = -1L;
    private MetricsSource source;
    /**
     * Blocks repeat reports until resetState.
     */
    private boolean reported = false;
    private long firstFrameTime = -1;
    private long readyTotalTime = -1;
    private boolean disabled = false;
    private long prepareStartTime = -1L;

    public PlaybackMetricsLogger(MappingTrackSelector trackSelector) {
        super(trackSelector);
    }

    /**
     * Builds a fresh map on each call, holding the source's URL and page and the session id under
     * "uuid".
     */
    private Map<String, String> buildBaseParams() {
        Map<String, String> map = new HashMap<>();
        map.put("url", source.getUrl());
        map.put("fromPage", source.getFromPage());
        map.put("uuid", sessionId);
        return map;
    }

    private Map<String, Long> createLongMetrics() {
        return new HashMap<>();
    }

    private void resetState() {
        sessionId = "0";
        audioDecoderInitTime = -1;
        videoDecoderInitTime = -1;
        firstFrameTime = -1;
        startTime = -1;
        readyTotalTime = -1;
        reported = false;
    }

    public Map<String, String> loadParams(String context) {
        // As written this returns an empty map, so startSession falls back to a generated id.
        return new HashMap<>();
    }

    public void startSession(String context) {
        // A session that started but never reported is reported before its state is cleared.
        if (!reported && !sessionId.equals("0")) {
            reportStats();
        }
        resetState();
        Map<String, String> params = loadParams(context);
        sessionId = params.get("uuid");
        if (sessionId == null) {
            // A random UUID with its dashes removed, which leaves 32 hex characters.
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        startTime = System.currentTimeMillis();
        // Both timings in onRenderedFirstFrame are measured from this instant.
        prepareStartTime = startTime;
    }

    /**
     * Puts the decoder and first-frame timings under their report keys and marks the session
     * reported. A repeat call, or any call while disabled, returns at once.
     */
    public void reportStats() {
        if (reported || disabled) {
            return;
        }
        Map<String, String> params = buildBaseParams();
        Map<String, Long> longMetrics = createLongMetrics();
        longMetrics.put("adecoderinit", audioDecoderInitTime);
        longMetrics.put("vdecoderinit", videoDecoderInitTime);
        longMetrics.put("firstframe", firstFrameTime);
        longMetrics.put("mReadyTotalTime", readyTotalTime);
        reported = true;
    }

    public void setSource(MetricsSource source) {
        this.source = source;
    }

    @Override
    public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName,
                                        long initializedTimestampMs, long initializationDurationMs) {
        super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
        audioDecoderInitTime = initializationDurationMs;
    }

    @Override
    public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        buildBaseParams();
        Map<String, Long> metrics = createLongMetrics();
        // Type code 1003 tags dropped-frame events; load errors use 1001 and suppression changes
        // use 1004.
        metrics.put("type", 1003L);
        metrics.put("dropframes_counts", (long) droppedFrames);
        metrics.put("elapsed_time", elapsedMs);
        super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
    }

    @Override
    public void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo,
                          MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
        buildBaseParams();
        Map<String, Long> metrics = createLongMetrics();
        metrics.put("type", 1001L);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(AnalyticsListener.EventTime eventTime, int reason) {
        Map<String, String> params = buildBaseParams();
        Map<String, Long> metrics = createLongMetrics();
        metrics.put("type", 1004L);
        params.put("playbackSuppressionReason", reason + "");
        super.onPlaybackSuppressionReasonChanged(eventTime, reason);
    }

    @Override
    public void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException error) {
        super.onPlayerError(eventTime, error);
        Map<String, String> params = buildBaseParams();
        Map<String, Long> metrics = createLongMetrics();
        // Player errors use 1002, which becomes 1005 when the cause is an IllegalStateException.
        metrics.put("type", 1002L);
        Throwable cause = error.getCause();
        if (cause instanceof IllegalStateException) {
            metrics.put("type", 1005L);
        }
        StatFacade.reportPlayerError(metrics.get("type").intValue(), params);
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        super.onRenderedFirstFrame(eventTime, output, renderTimeMs);
        if (disabled) {
            return;
        }
        // For example, starting at 1000 ms with the first frame at 1450 ms gives both values about
        // 450 ms.
        firstFrameTime = System.currentTimeMillis() - prepareStartTime;
        readyTotalTime = System.currentTimeMillis() - startTime;
        reportStats();
    }

    @Override
    public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName,
                                        long initializedTimestampMs) {
        super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs);
        videoDecoderInitTime = initializedTimestampMs;
    }
}
