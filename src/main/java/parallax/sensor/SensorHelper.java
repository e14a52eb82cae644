/*
 * Wraps SensorManager so that a listener gets orientation angles between start() and stop(). Each
 * event is turned into a 3x3 rotation matrix and then into three angles. Both are held in arrays
 * reused across events, and the same orientation array is passed to the listener each time, so a
 * listener that keeps the values must copy them. The started flag prevents a second registration
 * and makes stop() harmless when nothing is registered.
 */
package parallax.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device orientation from the rotation-vector sensor as [azimuth, pitch, roll] in
 * radians, about rateHz times a second while started. Without that sensor it reports nothing.
 */
public class SensorHelper implements SensorEventListener {

    public interface OrientationListener {
        void onOrientationUpdate(float[] orientation);
    }

    public final SensorManager sensorManager;
    public final Sensor rotationSensor;
    public final OrientationListener listener;
    public final int samplingPeriodUs;
    public final float[] rotationMatrix = new float[9];
    public final float[] orientation = new float[3];
    public boolean started;

    public SensorHelper(Context context, OrientationListener listener, int rateHz) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.rotationSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        this.listener = listener;
        // 60 Hz gives one sample every 16666 microseconds.
        this.samplingPeriodUs = 1000000 / rateHz;
    }

    public void start() {
        if (!started && rotationSensor != null) {
            // registerListener returns false when registration fails, so started stays false and a
            // later start() tries again.
            started = sensorManager.registerListener(this, rotationSensor, samplingPeriodUs);
        }
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The nine-element array makes this fill a 3x3 matrix, which is the form getOrientation
        // reads.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        listener.onOrientationUpdate(orientation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
