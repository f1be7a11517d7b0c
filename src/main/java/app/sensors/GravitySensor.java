/*
 * Turns gravity readings into per-event changes of roll and pitch in degrees. onSensorChanged
 * smooths each axis, then computeAngles normalises the vector, derives absolute angles, subtracts
 * the previous ones kept in lastAngles and publishes the two deltas in values.
 */
package app.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import engine.core.DebugLogger;

public class GravitySensor extends BaseSensor {
	
	static float LOW_PASS_ALPHA = 0.8f;
	float gravityX;
	float gravityY;
	float gravityZ;
	float rollDelta;
	float pitchDelta;
	float roll;
	float pitch;
	protected float[] lastAngles;
	
	
	public GravitySensor(Context context)
	{
		super();
		
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		values = new float[2];
		lastAngles = new float[2];
		
		if (sensor == null) {
			DebugLogger.logger.log("Sensor", "GRAVITY Sensor has not been found!");
		}
		else {
			DebugLogger.logger.log("Sensor", "GRAVITY Sensor has been found!");
		}
	}
	
	private void computeAngles() {
		double mod = Math.sqrt(gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ);
		
		if (mod != 0) {
			gravityX /= mod;
			gravityY /= mod;
			gravityZ /= mod;
		}
				
		if (gravityZ != 0.0f)
			roll = (float) (180.0 * Math.atan2(gravityX, gravityZ) / Math.PI);
		
		pitch = (float) Math.sqrt(gravityX * gravityX + gravityZ * gravityZ);
		if (pitch != 0.0f) pitch = (float) (180.0 * Math.atan2(gravityY, pitch) / Math.PI);
		
		rollDelta = roll - lastAngles[0];
		pitchDelta = pitch - lastAngles[1];
		
		// With gravity almost wholly on Y, atan2(gravityX, gravityZ) works on two near-zero
		// values, so the roll change is dropped; jumps past ±180 come from atan2 wrapping, e.g.
		// roll going from 179 to -179 gives -358, which is zeroed instead of applied.
		if (gravityY > 0.99) rollDelta = 0.0f;
		if (rollDelta > 180.0f) rollDelta = 0.0f;
		if (rollDelta < -180.0f) rollDelta = 0.0f;
		if (pitchDelta > 180.0f) pitchDelta = 0.0f;
		if (pitchDelta < -180.0f) pitchDelta = 0.0f;
		
		// Reads DebugLogger.display on every event, so it must be set before the sensor is
		// started.
		if (DebugLogger.display.getWidth() > DebugLogger.display.getHeight()) {
			// Flip axis for landscape mode
			float temp = pitchDelta; pitchDelta = rollDelta; rollDelta = temp;
		}
		
		// The stored angles are the absolute ones from before the landscape swap, so the next
		// delta is still measured on the device's own axes.
		lastAngles[0] = roll;
		lastAngles[1] = pitch;
		
		values[0] = rollDelta;
		values[1] = pitchDelta;
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {		
	        // Low-pass filter: each axis keeps 0.2 of its previous (normalised) value.
	        gravityX = event.values[0] * LOW_PASS_ALPHA + (1.0f - LOW_PASS_ALPHA) * gravityX;
	        gravityY = event.values[1] * LOW_PASS_ALPHA + (1.0f - LOW_PASS_ALPHA) * gravityY;
	        gravityZ = event.values[2] * LOW_PASS_ALPHA + (1.0f - LOW_PASS_ALPHA) * gravityZ;
	        computeAngles();
		}
	}

	@Override
	public int getSensorType() {
		return Sensor.TYPE_GRAVITY;
	}
}
