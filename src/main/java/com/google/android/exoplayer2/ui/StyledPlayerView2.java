package com.google.android.exoplayer2.ui;

import acr.browser.lightning.AppIds;
import acr.browser.lightning.AppStrings;
import acr.browser.lightning.LayoutRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The library's StyledPlayerView with the app's extra controls on its overlay: a title, a
 * download button with progress, the "more" (video list) button exo_more, and the brightness /
 * volume drag indicator.
 */
public class StyledPlayerView2 extends StyledPlayerView {
    /** updateGestureActionScroll types, as PlayerPageAction.VideoTouchEventType. */
    private static final int GESTURE_LIGHT = 1;
    private static final int GESTURE_VOLUME = 2;

    private TextView titleView;
    private TextView downloadView;
    private ImageView moreView;
    private VideoVoiceLightView lightVolumeView;
    private VideoPlayBackExtListener extListener;
    private boolean horizontal;
    private boolean dragged;

    public StyledPlayerView2(Context context) {
        this(context, null);
    }

    public StyledPlayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup overlay = getOverlayFrameLayout();
        if (overlay == null) {
            overlay = new FrameLayout(context);
            addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        LayoutInflater.from(context).inflate(LayoutRes.exo_player_ext_overlay, overlay, true);
        titleView = overlay.findViewById(AppIds.exo_ext_title);
        downloadView = overlay.findViewById(AppIds.exo_ext_download);
        moreView = overlay.findViewById(AppIds.exo_more);
        lightVolumeView = overlay.findViewById(AppIds.exo_ext_light_volume);
        downloadView.setOnClickListener(v -> {
            if (extListener != null) extListener.downloadClick();
        });
        moreView.setOnClickListener(v -> {
            if (extListener != null) extListener.showVideoList();
        });
    }

    /** Whether a touch on the video opens the library's controls. */
    public void setIsUserFuncTouch(boolean enabled) {
        setUseController(enabled);
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    /**
     * show: the download button is shown; isDefault: it offers "Download", otherwise it shows the
     * progress in percent.
     */
    public void setDownMenu(boolean show, boolean isDefault, int progress) {
        downloadView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (isDefault) {
            downloadView.setText(AppStrings.text_download);
        } else {
            downloadView.setText(progress + "%");
        }
    }

    public void gestureDragged(boolean dragged) {
        this.dragged = dragged;
        if (dragged) hideController();
    }

    /** Type 1 drags the brightness, 2 the volume; any other type ends the drag. */
    public void updateGestureActionScroll(int type, float distanceY) {
        int height = getHeight();
        if (type == GESTURE_LIGHT) {
            lightVolumeView.initBrightnessControl(height);
            lightVolumeView.setBrightnessScroll(distanceY, height);
        } else if (type == GESTURE_VOLUME) {
            lightVolumeView.initVolumeControl(height);
            lightVolumeView.setVolumeScroll(distanceY, height);
        } else {
            lightVolumeView.hideVolumeLightView();
        }
    }

    public void setOrientationHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setVideoPlayBackExtListener(VideoPlayBackExtListener listener) {
        this.extListener = listener;
    }
}
