package app.sensors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import device.DeviceTestRunner;

import engine.core.DebugLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

@RunWith(DeviceTestRunner.class)
public class GravitySensorTest {

	Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);

	@After
	public void tearDown() {
		DebugLogger.display = null;
	}

	GravitySensor sensor() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		return new GravitySensor(context);
	}

	/** Sends a reading and returns the roll and pitch changes. */
	float[] send(GravitySensor gravity, float x, float y, float z) {
		gravity.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] { x, y, z }).build());
		return gravity.getValues().clone();
	}

	@Test
	public void dropsJumpsAndRollAlongY() {
		DebugLogger.display = ShadowDisplay.getDefaultDisplay();
		GravitySensor gravity = sensor();
		// filtered (1, 0.2, -7.8): roll 172.7, pitch 1.46
		assertEquals(172.7f, send(gravity, 1, 0, -10)[0], 0.1f);
		// roll -172.7: a change of -345 is dropped
		assertEquals(0, send(gravity, -1.5f, 0, -10)[0], 0);
		// filtered (-1, 80.2, -1), gravity almost along Y: roll changes to -135 but is dropped, pitch is not
		float[] values = send(gravity, -1.5f, 100, -1.5f);
		assertEquals(0, values[0], 0);
		assertEquals(87.5f, values[1], 0.1f);
	}

	@Test
	public void swapsRollAndPitchInLandscape() {
		DebugLogger.display = ShadowDisplay.getDefaultDisplay();
		shadowOf(DebugLogger.display).setWidth(1920);
		shadowOf(DebugLogger.display).setHeight(1080);
		float[] values = send(sensor(), 1, 0, -10);
		assertEquals(1.46f, values[0], 0.01f);
		assertEquals(172.7f, values[1], 0.1f);
	}
}
