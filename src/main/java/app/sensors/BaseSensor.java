/*
 * Base for sensor wrappers: subclass constructors fill sensorManager, sensor and values, then
 * start registers this listener at the fastest rate and stop unregisters it, both doing nothing
 * when no sensor was found.
 */
package app.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import engine.core.DebugLogger;

abstract public class BaseSensor implements SensorEventListener {
	
	protected float[] values;
	protected SensorManager sensorManager;
	protected Sensor sensor;
	
	abstract public int getSensorType();
	
	/**
	 * Returns the live array that the subclass's onSensorChanged overwrites in place, not a copy.
	 */
	public float[] getValues() {
		return values;
	}
	
	public void start() {
		if (sensor != null)
		{
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
			DebugLogger.logger.log("Distorted Image", "START SENSOR");
		}
	}
	
	public void stop() {
		if (sensor != null)
		{
			sensorManager.unregisterListener(this);
			DebugLogger.logger.log("Distorted Image", "STOP SENSOR");
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
