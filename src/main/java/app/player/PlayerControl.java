/*
 * Declares what a video player component offers its host. It covers init and release, opening and
 * stopping a URI, pausing, looping and volume, binding a PlayerHost view, orientation and gesture
 * input. It also covers a callback through which the player reports control clicks and playback
 * events such as progress, buffering, errors and the first rendered frame.
 */
package app.player;

import android.content.Context;

import app.media.TrackConfig;

public interface PlayerControl {
    void init(Context context);

    void release();

    void setDataSource(TrackConfig dataSource);

    void open(String uri, String title, int startPosition);

    void stop();

    void bindView(PlayerHost host);

    void setDownMenu(boolean show, boolean isDefault, int progress);

    void setOrientationHorizontal(boolean horizontal);

    void pause();

    void attachView();

    boolean isActivated();

    void setLooping(boolean looping);

    void setGestureDragged(boolean dragged);

    void setVolume(float volume);

    void setActivated(boolean activated);

    void setCallback(PlayerCallbacks callback);

    void setPaused(boolean paused);

    void updateGestureActionScroll(int type, float distanceY);

    String getCurrentUrl();

    /**
     * Receives control clicks and playback state. onInfo and onSeek have empty defaults, so
     * implementers may leave them out.
     */
    interface PlayerCallbacks {
        void downloadClick(); //点击下载按钮

        boolean isFullscreen();

        void fullscreenClick(); //点击全屏图标

        boolean toggleClick();

        void hideVideoList(); //隐藏当前视频列表

        void showVideoList();

        void onStart();

        void onComplete();

        void onError(int errorType);

        void onPause();

        void onStop();

        void onBufferedPosition(int position);

        void onProgress(long progress);

        void onDuration(long duration);

        void onSeekStateChanged(int position,boolean isSeekabel);

        void onRenderedFirstFrame();

        void onBufferIng(boolean isBufferIng);

        void onBufferPercent(Long progress);

        default void onInfo(int info) {}

        default void onSeek() {}
    }

}
