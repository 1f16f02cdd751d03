/*
 * Turns raw device angles from an OrientationEventListener into four rotation buckets (0, 90, 180,
 * 270) and reports each change of bucket to an OrientationCallback. The constructor builds the
 * listener and enables it at once, so callers need only disable and, to resume, enable. The
 * orientation field holds the last reported bucket and starts at 0, so nothing is reported until
 * the device is held in another bucket.
 */
package acr.browser.lightning.player;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import logging.Logger;

public class OrientationController implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private OrientationEventListener orientationListener;
    private Logger logger = Logger.forClass(getClass());

    private int orientation = 0;

    public OrientationController(final Activity activity, final OrientationCallback callback) {
        Context context = activity.getApplicationContext();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (null != sensorManager) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int o) {
                // Readings are ignored once the activity is finishing, so no callback reaches a
                // screen that is closing.
                if (activity == null || activity.isFinishing())
                    return;
                final int lastOrientation = orientation;
                if (o == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }

                // Angles from 10 to 350 move to a side bucket only inside 20-degree windows
                // (171–189 gives 180, 81–99 gives 90, 261–279 gives 270). Angles between the
                // windows, such as 120, change nothing, so a device held between positions keeps
                // its last bucket. Angles below 10 or above 350 give 0.
                if ((o <= 350) && (o >= 10)) {
                    if ((o > 170) && (o < 190)) {
                        // Requested orientations 0 and 1 are the ActivityInfo landscape and
                        // portrait constants. The equality test after this check returns when the
                        // bucket is unchanged, so the callback fires only on a change. For
                        // example, with orientation 0, a reading of 175 sets and reports 180, and
                        // a later reading of 185 returns early.
                        if ((activity.getRequestedOrientation() != 0) || (lastOrientation != 180)) {
                            if (orientation == 180)
                                return;
                            orientation = 180;
                            if (callback != null)
                                callback.onRotationChanged(orientation);
                        }
                    } else if ((o > 80) && (o < 100)) {
                        if ((activity.getRequestedOrientation() != 1) || (lastOrientation != 90)) {
                            if (orientation == 90)
                                return;
                            orientation = 90;
                            if (callback != null)
                                callback.onRotationChanged(orientation);
                        }
                    } else if ((o > 260) && (o < 280)) {
                        if ((activity.getRequestedOrientation() != 1) || (lastOrientation != 270)) {
                            if (orientation == 270)
                                return;
                            orientation = 270;
                            if (callback != null)
                                callback.onRotationChanged(orientation);
                        }
                    }
                } else {
                    // The same early return on an unchanged bucket applies to the upright bucket.
                    if ((activity.getRequestedOrientation() != 0) || (lastOrientation != 0)) {
                        if (orientation == 0)
                            return;
                        orientation = 0;
                        if (callback != null)
                            callback.onRotationChanged(orientation);
                    }
                }
            }
        };
        enable();
    }

    public interface OrientationCallback{
        void onRotationChanged(int o);
    }

    /**
     * The sensor is registered only when an accelerometer was found. A failure there is logged and
     * does not stop the angle listener from being enabled, and the result is always true.
     */
    public boolean enable() {
        if (accelerometer != null) {
            try {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            } catch (Exception ex) {
                logger.error(ex);
            }
        }
        orientationListener.enable();
        return true;
    }

    public void disable() {
        try {
            // The angle listener is disabled first, so it stops even if unregistering from the
            // sensor manager throws.
            orientationListener.disable();
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
            logger.error(e);
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }
}
