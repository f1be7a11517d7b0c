/*
 * Tracks the proximity sensor's latest reading without using BaseSensor: start registers at the
 * normal delay, each event stores its first value in distance, and stop unregisters. Without a
 * sensor both are no-ops and distance stays 0.
 */
package app.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import engine.core.DebugLogger;

public class ProximitySensor implements SensorEventListener {

	// An instance of the SensorManager class is needed to access the proximity
	// sensors.
	protected SensorManager sensorManager;
	protected Sensor sensor;
	protected float distance;
	
	public ProximitySensor(Context context) {
		super();

		// Get the SensorManger
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		if (sensor == null) {
			DebugLogger.logger.log(" Sensor", "Proximity sensor has not been found!");
		} else {
			DebugLogger.logger.log(" Sensor", "Proximity sensor has been found!");
		}
	}
	
	/**
	 * Falls back to 1 when there is no sensor or the query throws, giving callers a nonzero range.
	 */
	public float getMaximumRange() {
		if (sensor == null) return 1;
		
		float maxValue = 1;
		
		try {maxValue = sensor.getMaximumRange();} catch (Exception e) {};
		return maxValue;
	}

	public float getDistance() {
		return distance;
	}

	public void start() {
		if (sensor != null) {
			// Looks the sensor up again instead of using the field; both come from
			// getDefaultSensor for the same type.
			sensorManager.registerListener(this,
	                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
	                SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		if (sensor != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// values[0] is the distance in centimetres; some sensors only report near or their
			// maximum range.
			distance = event.values[0];
		}
	}

}
