/*
 * Drives one ExoPlayer and its StyledPlayerView2 behind PlayerControl and relays player and view
 * events to a PlayerCallbacks. init must run first: it stores the context, builds the view,
 * creates the player with its load control, track selector and metrics logger, and registers the
 * listener. open needs the TrackConfig from setDataSource, because it builds each media source
 * from it before preparing the player. A main-looper Handler runs a 100 ms progress loop while the
 * player plays in fullscreen with controls visible. release stops and frees the player, detaches
 * the view and marks the controller destroyed until the next init.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView2;
import com.google.android.exoplayer2.ui.VideoPlayBackExtListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import app.media.MediaSourceFactory;
import app.media.TrackConfig;

/*
 *  控制播放器所有的功能
 */
public class PlayerController implements PlayerControl, MetricsSource {
    /**
     * Buffer sizes in milliseconds for createLoadControl: with minimum and maximum both 50000 the
     * player buffers up to 50 s, and playback may begin once 200 ms is buffered.
     */
    private int minBufferMs = 50000;
    private int maxBufferMs = 50000;
    private int bufferForPlaybackMs = 200;
    private ExoPlayer player;
    private TrackConfig tracker;
    private PlayerHost pageInfo = null;
    private PlayerCallbacks callback = null;
    private MediaSource mediaSource = null;
    private boolean destroyed = false;
    private boolean active = false;
    private RelativeLayout controlsContainer = null;
    private boolean controlsVisible = true;
    private int lastState = ExoPlayer.STATE_IDLE;
    private int lastMode = ExoPlayer.STATE_IDLE;
    private boolean looping = false;
    /**
     * False from each open until the first STATE_READY, so the listener reports the duration once
     * per opened source.
     */
    private boolean prepared = false;
    /**
     * Volatile so getUrl and getCurrentUrl read from another thread see the URL written by the
     * latest open.
     */
    private volatile String currentUrl = "";
    private volatile String videoTitle = "";

    /**
     * While false, createRenderersFactory chooses EXTENSION_RENDERER_MODE_OFF whatever
     * preferExtensionDecoders says.
     */
    private boolean useExtensions = false;
    private Context context = null;
    private PlaybackMetricsLogger analyticsListener = null;
    private boolean activated;
    private StyledPlayerView2 playerView = null;
    private DefaultTrackSelector trackSelector;
    private DefaultLoadControl loadControl;
    /**
     * Kept from the latest open, where a positive value becomes the initial seek in milliseconds.
     */
    private int startPosition;
    /**
     * Bound to the main looper, so every case runs on the UI thread whichever thread posts the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // periodic progress update while playing
                case 1:
                    if (player != null && null != callback) {
                        // Each stop condition removes pending progress messages and does not
                        // reschedule; the loop resumes only when a new message 1 arrives, as case
                        // 3 sends.
                        if (!controlsVisible) {
                            handler.removeMessages(1);
                            break;
                        }
                        if (!callback.isFullscreen()) {
                            handler.removeMessages(1);
                            break;
                        }

                        //如果没有播放状态下，暂停查询位置信息
                        if (!player.isPlaying()) {
                            handler.removeMessages(1);
                            break;
                        }

                        callback.onProgress(getPosition());
                        // The buffered position in ms, truncated to int, is passed through
                        // onBufferedPosition.
                        callback.onBufferedPosition(((int) player.getContentBufferedPosition()));
                        // Reschedules itself every 100 ms, about ten progress reports a second
                        // while all conditions hold.
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                    break;

                case 2:
                    if (player != null && null != callback) {
                        callback.onComplete();
                    }
                    break;

                case 3:
                    if (player != null && null != callback) {
                        callback.onDuration(player.getDuration());
                        // Marks controls visible before starting the loop, because case 1 stops at
                        // once when they are hidden.
                        setControlsVisible(true);
                        handler.sendEmptyMessage(1);
                    }
                    break;

                case 4:
                    if (player != null && null != callback) {
                        // Forwards the info code carried in arg1 unchanged.
                        callback.onInfo(msg.arg1);
                    }
                    break;

                // posted after a seek discontinuity
                case 6:
                    if (player != null && null != callback) {
                        callback.onSeek();
                    }
                    break;

                case 8:
                    // Unlike the other cases there is no null check here, so this needs a live
                    // player.
                    player.setPlayWhenReady(false);
                    break;

            }
        }
    };

    private Logger logger = new Logger(this.toString());
    /**
     * A single listener instance, registered on the player by addPlayerListener.
     */
    private final PlayerListener playerListener = new PlayerListener();

    @Override
    public String getFromPage() {
        // Returns an empty string rather than null while no host is bound.
        return pageInfo == null ? "" : pageInfo.getPageId();
    }

    /**
     * Copies the host's page id and source URL into the tracker as fromPage and videoID, skipping
     * either when null; open calls it just before building the media source.
     */
    private void reportPageInfo() {
        if (pageInfo != null) {
            if (pageInfo.getPageId() != null)
                tracker.setParam("fromPage", pageInfo.getPageId());
            if (pageInfo.getSourceUrl() != null)
                tracker.setParam("videoID", pageInfo.getSourceUrl());
        }
    }

    private RenderersFactory createRenderersFactory(Context context, boolean preferExtensionDecoders) {
        // Extensions off gives OFF; extensions on gives PREFER when preferExtensionDecoders is
        // true and ON otherwise.
        @DefaultRenderersFactory.ExtensionRendererMode
        int extensionRendererMode = useExtensions
                ? (preferExtensionDecoders
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context).setExtensionRendererMode(extensionRendererMode);
    }

    private DefaultLoadControl createLoadControl() {
        // Assigns the field and returns the same instance, so the field holds the load control the
        // player uses; the fourth value is the 5000 ms needed to resume after a rebuffer.
        return loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        minBufferMs,
                        maxBufferMs,
                        bufferForPlaybackMs,
                        5000)
                .build();
    }

    private void createPlayer() {
        // Builds the player only once; while it exists, a later call just logs. release clears the
        // field, so init after release builds a new one.
        if (player == null) {
            // The track selector is built first because both the player and the metrics logger
            // take it.
            trackSelector = new DefaultTrackSelector(getContext());
            player = new SimpleExoPlayer.Builder(getContext(), createRenderersFactory(getContext(), true))
                    .setMediaSourceFactory(new MediaSourceFactory().create(getContext()))
                    .setLoadControl(createLoadControl())
                    .setTrackSelector(trackSelector)
                    .build();

            analyticsListener = new PlaybackMetricsLogger(trackSelector);
            // The logger gets this controller as its MetricsSource, for example for getFromPage.
            analyticsListener.setSource(this);
            player.addAnalyticsListener(analyticsListener);
            logger.logInfo("createPlayer");
        } else {
            logger.logInfo("createdPlayer");
        }
    }

    private Context getContext() {
        return context;
    }

    private void initExoPlayer() {
        logger.logInfo("initExoPlayer");
        // Each view action goes to the current callback and is dropped when none is set; onBack is
        // reported as onPause, onNext and onPrev return false, and toggleClick returns false
        // without a callback.
        playerView.setVideoPlayBackExtListener(new VideoPlayBackExtListener() {
            @Override
            public void showVideoList() {
                if (callback != null)
                    callback.showVideoList();
            }

            @Override
            public void hideVideoList() {
                if (callback != null)
                    callback.hideVideoList();
            }

            @Override
            public void onBack() {
                if (callback != null)
                    callback.onPause();
            }

            @Override
            public boolean onNext() {
                return false;
            }

            @Override
            public boolean onPrev() {
                return false;
            }

            @Override
            public Boolean toggleClick() {
                if (callback != null)
                    return callback.toggleClick();
                return false;
            }

            @Override
            public void fullscreenClick() {
                if (callback != null)
                    callback.fullscreenClick();
            }

            @Override
            public void downloadClick() {
                if (callback != null)
                    callback.downloadClick();
            }
        });
        // The player must exist before addPlayerListener, which calls addListener on it.
        createPlayer();
        addPlayerListener();
    }

    private void addPlayerListener() {
        player.addListener(playerListener);
    }

    private void setControlsVisible(boolean visible) {
        this.controlsVisible = visible;
    }

    private void updateBuffering() {
        // Any non-ready state with playWhenReady set counts: STATE_BUFFERING while playing gives
        // true, the same while paused gives false, and STATE_ENDED or STATE_IDLE with
        // playWhenReady also gives true.
        boolean showBufferingSpinner =
                player != null
                        && player.getPlaybackState() != Player.STATE_READY
                        && player.getPlayWhenReady();
        logger.logInfo("lyy updateBuffering showBufferingSpinner=" + showBufferingSpinner);
        if (callback != null) {
            callback.onBufferIng(showBufferingSpinner);
        }
    }

    public int getPosition() {
        // Position in milliseconds, cast from long to int; 0 when there is no player.
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    public void removeControls() {
        if (controlsContainer != null) {
            // Clears the container and forgets it, so attachView later starts from an empty one.
            controlsContainer.removeAllViews();
            controlsContainer = null;
        }
    }

    @Override
    public void release() {
        logger.logInfo("destroy");

        if (player != null) {
            // Stops before releasing the player, then clears the field so later calls see no
            // player.
            stop();
            player.release();
            player = null;
        }
        removeControls();

        mediaSource = null;
        // Makes onPlayerStateChanged return after its first callback relay, until init clears the
        // flag.
        destroyed = true;
        lastState = 0;
        lastMode = Player.REPEAT_MODE_OFF;
    }

    @Override
    public void init(Context context) {
        logger.logInfo("onCreate");
        // The context must be stored first, since getContext returns this field when building the
        // view, player and factories.
        this.context = context;
        playerView = new StyledPlayerView2(this.context);
        initExoPlayer();
        // Cleared after the player is built so state changes are handled again after a release.
        destroyed = false;
        active = false;
    }

    @Override
    public void setDownMenu(boolean show, boolean isDefault, int progress) {
        logger.logInfo(">>>>> " + toString() +
                " show:" + show +
                " default:" + isDefault +
                " progress:" + progress);
        playerView.setDownMenu(show, isDefault, progress);
    }

    @Override
    public String getUrl() {
        return currentUrl;
    }

    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    @Override
    public boolean isActivated() {
        return activated;
    }

    @Override
    public void pause() {
        // Keeps the player prepared and only clears playWhenReady; setPaused(false) resumes.
        if (null != player) player.setPlayWhenReady(false);
    }

    @Override
    public void setPaused(boolean paused) {
        if (null != player) {
            logger.logInfo("pausing player");
            // Inverts the flag: paused true clears playWhenReady, paused false sets it.
            player.setPlayWhenReady(!paused);
            logger.logInfo("paused player");
        }
    }

    @Override
    public void setDataSource(final TrackConfig tracker) {
        // Stored for open, which builds each media source from it, and for reportPageInfo.
        this.tracker = tracker;
    }

    @Override
    public void bindView(PlayerHost pageInfo) {
        // A null host is ignored, so the previous one stays bound.
        if (pageInfo != null) {
            this.pageInfo = pageInfo;
        }
    }

    @Override
    public void setCallback(PlayerCallbacks callback) {
        // The outgoing callback gets onStop first; with a null argument it still gets onStop but
        // remains the current callback.
        if (this.callback != null) {
            this.callback.onStop();
        }
        if (null != callback) {
            this.callback = callback;
        }
    }

    @Override
    public void setLooping(boolean looping) {
        // Takes effect at the next open, which sets the repeat mode from it.
        this.looping = looping;
    }

    @Override
    public void open(String uri, String title, int startPosition) {
        logger.logInfo("start play " + uri);
        // An empty URI returns before anything changes; a null URI throws NullPointerException on
        // this call.
        if (uri.isEmpty()) {
            logger.logDebug("src is null!!!");
            return;
        }

        playerView.setPlayer(player);
        // Reset so the next STATE_READY reports the new source's duration.
        prepared = false;
        this.startPosition = startPosition;
        if (null != player) {
            // Stops the previous source before the new one is prepared.
            player.stop();
            currentUrl = uri;
            videoTitle = title;
            // Set before prepare so playback starts as soon as the new source is ready.
            player.setPlayWhenReady(true);
            reportPageInfo();
            mediaSource = tracker.createMediaSource(Uri.parse(uri));

            // The metrics session starts even when no media source could be built.
            analyticsListener.startSession(uri);

            if (mediaSource != null) {
                // Looping maps to REPEAT_MODE_ALL, otherwise REPEAT_MODE_OFF.
                player.setRepeatMode(looping ? ExoPlayer.REPEAT_MODE_ALL : ExoPlayer.REPEAT_MODE_OFF);
                player.prepare(mediaSource);
                // Only a positive start is sought: 0 or a negative value plays from the beginning,
                // while 1500 starts at 1.5 s.
                if (startPosition > 0) {
                    player.seekTo(startPosition);
                }
            } else {
                logger.logDebug("videoSource is null");
            }
            // The title is shown even when no media source was built.
            playerView.setVideoTitle(videoTitle);
        } else {
            logger.logDebug("player == null !!!");
        }
    }

    @Override
    public void attachView() {
        if (pageInfo != null) {
            // The host's view is cast to RelativeLayout, so any other view type throws
            // ClassCastException here.
            RelativeLayout view = (RelativeLayout) pageInfo.getView();
            if (view != null) {
                // Empties the old container, then the new one, so the player view is never a child
                // of two parents; when both are the same view it is cleared twice.
                if (controlsContainer != null) {
                    controlsContainer.removeAllViews();
                }
                controlsContainer = view;
                view.removeAllViews();
                controlsContainer.setGravity(Gravity.CENTER);
                // The player view fills the container, centred by the gravity set just above.
                controlsContainer.addView(playerView, ViewLayoutParams.createDefaultLayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }


    @Override
    public void stop() {
        if (null != player) {
            player.stop();
            logger.logInfo("stop play");
        }
    }

    @Override
    public void setGestureDragged(boolean dragged) {
        playerView.gestureDragged(dragged);
    }

    @Override
    public void updateGestureActionScroll(int gestureAction, float distanceY) {
        playerView.updateGestureActionScroll(gestureAction, distanceY);
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) player.setVolume(volume);
    }

    @Override
    public void setOrientationHorizontal(boolean horizontal) {
        playerView.setOrientationHorizontal(horizontal);
    }

    /**
     * Translates library callbacks into PlayerCallbacks calls on the controller's current
     * callback.
     */
    private final class PlayerListener implements Player.Listener, VideoRendererEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            logger.logInfo("onPlayerStateChanged playbackState = " + playbackState + " id:" + Thread.currentThread().getId());
            if (null != callback) {
                // Runs before the destroyed check, so the callback still sees state changes after
                // release.
                callback.onSeekStateChanged(playbackState, playWhenReady);
            }
            if (destroyed) return;
            // Only the first STATE_READY after an open reports the duration; later ready states
            // skip it because prepared is then true.
            if (playbackState == Player.STATE_READY && callback != null && !prepared) {
                callback.onDuration(player.getDuration());
                prepared = true;
                logger.logInfo("onPrepared");
            }
            if (playbackState == Player.STATE_ENDED && callback != null) {
                // Reports completion on every STATE_ENDED, not just the first.
                callback.onComplete();
            }
            updateBuffering();
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            updateBuffering();
            // The library has no buffer-percent callback: the buffered percentage goes out with
            // each state change.
            if (player != null) onBufferPercent((long) player.getBufferedPercentage());
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updateBuffering();
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition,
                                            Player.PositionInfo newPosition, int reason) {
            if (Player.DISCONTINUITY_REASON_SEEK == reason) {
                // Only seeks post message 6; removing a pending one first collapses quick repeated
                // seeks into a single onSeek on the main thread.
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
            }
            logger.logInfo("onPositionDiscontinuity  = " + reason);
        }

        @Override
        public void onRenderedFirstFrame() {
            logger.logInfo("onRenderedFirstFrame");
            if (callback != null) {
                callback.onRenderedFirstFrame();
            }
        }

        public void onBufferPercent(Long percent) {
            if (callback != null) {
                callback.onBufferPercent(percent);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
        }
    }
}
