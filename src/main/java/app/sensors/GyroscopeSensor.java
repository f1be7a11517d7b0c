/*
 * Exposes the gyroscope's latest three-axis rotation rates, copied straight from each event into
 * values with no filtering.
 */
package app.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import engine.core.DebugLogger;

public class GyroscopeSensor extends BaseSensor {
	
	public GyroscopeSensor(Context context)
	{
		super();
		
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		
		if (sensor == null) {
			DebugLogger.logger.log(" Sensor", "Gyroscope sensor has not been found!");
		}
		else {
			DebugLogger.logger.log(" Sensor", "Gyroscope sensor has been found!");
		}
		
		// Allocated even when no sensor exists, so getValues returns three zeros rather than null
		// on such devices.
		values = new float[3];
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only gyroscope events update the array; indices 0 to 2 follow the event's x, y and z
		// axes.
		if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {		
			values[0] = event.values[0];
			values[1] = event.values[1];
			values[2] = event.values[2];
		}
	}

	@Override
	public int getSensorType() {
		return Sensor.TYPE_GYROSCOPE;
	}
}
