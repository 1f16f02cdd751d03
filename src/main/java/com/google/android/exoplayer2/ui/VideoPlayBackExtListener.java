package com.google.android.exoplayer2.ui;

/**
 * The player view's extra controls (video list, back, previous/next, play toggle, fullscreen,
 * download) reported to its owner.
 */
public interface VideoPlayBackExtListener {
    void showVideoList();

    void hideVideoList();

    void onBack();

    boolean onNext();

    boolean onPrev();

    Boolean toggleClick();

    void fullscreenClick();

    void downloadClick();
}
