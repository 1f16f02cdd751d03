/*
 * Shows an overlay with an icon and a progress bar while a vertical drag changes either the window
 * brightness or the music-stream volume. A gesture first calls initBrightnessControl or
 * initVolumeControl, which record the starting level, the pixels per level step and the starting
 * percentage once. Each later scroll call adds its distance to a running total, turns that total
 * into a new level and passes it to the matching controller. hideVolumeLightView ends the gesture
 * and clears both init flags, so the next gesture reads fresh levels. Brightness and volume share
 * the baseline fields, which hold whatever the most recent init stored.
 */
package com.google.android.exoplayer2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.Player;

public class VideoVoiceLightView extends RelativeLayout {

    private Player player;
    private RelativeLayout mLightVolumeRl;
    private ProgressBar mLightVolumePb;
    private ImageView mLightVolumeIv;
    /**
     * Level read at the start of the gesture; scroll results are offsets from it.
     */
    private float mFSystemRec = 0.0f;
    /**
     * Pixels of drag per one level step, e.g. a height of 1000 and a maximum volume of 15 give
     * about 66.7.
     */
    private float mFSegment = 0f;
    private float mFVolumeRatio = 0; // 当前音量的 百分比
    private float mFBrightnessRatio = 0; // 当前亮度的 百分比
    /**
     * Scroll distance summed since the last init, not the distance of one event.
     */
    private float mFDistance = 0f;
    private boolean mBrightnessInit = false;
    private boolean mVolumeInit = false;
    private WidgetControlSystemVolume mSystemVolume;
    private WidgetControlSystemBrightness mSystemBrightness;

    public VideoVoiceLightView(Context context) {
        super(context);
        init(context, null);
    }

    public VideoVoiceLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VideoVoiceLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.bvideo_light_volum_progress, this);
        mLightVolumeIv = (ImageView) findViewById(R.id.iv_mv_system);
        mLightVolumePb = (ProgressBar) findViewById(R.id.pb_loading);
        mLightVolumeRl = (RelativeLayout) findViewById(R.id.rl_light_volume);
        initSystemVolumeLight();
    }

    private void initSystemVolumeLight() {
        try {
            Context ctx = this.getContext();
            // Walks the wrapper chain to reach the hosting Activity. If none is found, the cast
            // throws, the catch swallows it and both controllers stay unassigned.
            while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper) {
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
            Activity activity = (Activity) ctx;
            // The volume constructor throws for unsupported stream types, and STREAM_MUSIC is one
            // it accepts.
            mSystemVolume = new WidgetControlSystemVolume(activity,
                    AudioManager.STREAM_MUSIC);
            mSystemBrightness = new WidgetControlSystemBrightness(activity);
        } catch (Exception e) {
        }
    }

    private void setVolumeLightVisible(boolean isVolume) {
        // The icon changes only when the overlay goes from hidden to shown, so it keeps its first
        // type until hideVolumeLightView runs.
        if (mLightVolumeRl.getVisibility() != View.VISIBLE) {
            mLightVolumeIv
                    .setImageResource(isVolume ? R.drawable.ui_shortvideo_lastpage_icon_volume_nor
                            : R.drawable.ui_shortvideo_lastpage_icon_brightness_nor);
            mLightVolumeRl.setVisibility(View.VISIBLE);
        }
    }

    public void hideVolumeLightView() {
        if (mLightVolumeRl.getVisibility() == View.VISIBLE) {
            mLightVolumeRl.setVisibility(View.INVISIBLE);
            // Resetting the flags here forces the next gesture to take a new baseline from the
            // controllers.
            mLightVolumePb.setProgress(0);
            mBrightnessInit = false;
            mVolumeInit = false;
        }
    }

    public void initBrightnessControl(int videoHeight) {
        // Repeated calls during one gesture keep the first baseline, so the accumulated distance
        // stays consistent.
        if (!mBrightnessInit) {
            mFDistance = 0f;
            // 获得当前亮度
            mFSystemRec = mSystemBrightness.getBrightness();
            mFSegment = videoHeight / (float) mSystemBrightness.getMaxBrightness();
            mFBrightnessRatio = mSystemBrightness.getRatio();
            setVolumeLightVisible(false);
            mBrightnessInit = true;
        }
    }

    public void initVolumeControl(int videoHeight) {
        if (!mVolumeInit) {
            mFDistance = 0f;
            // 获得当前调节比，与系统等价的
            mFSystemRec = mSystemVolume.getVolume();
            mFSegment = videoHeight / (float) mSystemVolume.getMaxVolume();
            mFVolumeRatio = mSystemVolume.getRatio();
            setVolumeLightVisible(true);
            mVolumeInit = true;
        }
    }

    public void setBrightnessScroll(float distanceY, int videoHeight) {
        setVolumeLightVisible(false); // 亮度同步
        mFDistance += distanceY;
        // For example, starting level 5, a segment of 66.7 and a total distance of 200 give 8.
        float preResult = mFSystemRec + (mFDistance / mFSegment);
        int progress;

        int maxBrightness = mSystemBrightness.getMaxBrightness();
        float minBrightness = mSystemBrightness.getMinBrightness();
        // Clamps to the controller's floor of 2, because setBrightness ignores values outside its
        // range.
        if (preResult < minBrightness) {
            preResult = minBrightness;
            progress = 0;
        } else if (preResult > maxBrightness) {
            preResult = maxBrightness;
            progress = 100;
        } else {
            // Starting percentage plus the drag as a percentage of the height, e.g. 33.3 +
            // 200*100/1000 gives 53.
            progress = (int) (mFBrightnessRatio + (mFDistance * 100 / videoHeight));
        }

        // Casting to int truncates, so 8.9 becomes 8.
        mSystemBrightness.setBrightness((int) preResult);
        mLightVolumePb.setProgress(progress);
    }

    public void setVolumeScroll(float distanceY, int videoHeight) {
        setVolumeLightVisible(true);
        mFDistance += distanceY;
        float preResult = mFSystemRec + (mFDistance / mFSegment);
        int progress;

        int maxVolume = mSystemVolume.getMaxVolume();
        // The volume floor is 0, which matches the lower bound in setVolume.
        if (preResult < 0) {
            preResult = 0;
            progress = 0;
        } else if (preResult > maxVolume) {
            preResult = maxVolume;
            progress = 100;
        } else {
            progress = (int) (mFVolumeRatio + (mFDistance * 100 / videoHeight));
        }

        mSystemVolume.setVolume((int) preResult);
        mLightVolumePb.setProgress(progress);
    }
}
