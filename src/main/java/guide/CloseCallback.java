package guide;

/**
 * Called when a guide bubble is closed by a tap.
 */
public interface CloseCallback {
    void onClose();
}
