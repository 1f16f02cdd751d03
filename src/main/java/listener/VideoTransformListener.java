package listener;

/**
 * Progress and end of VideoProcessManager.transformM3U8ToMp4.
 */
public interface VideoTransformListener {
    void onTransformFinished();

    void onTransformProgress(float progress);

    void onTransformFailed(int resultCode);
}
