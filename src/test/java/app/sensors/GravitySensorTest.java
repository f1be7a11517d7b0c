/*
 * Feeds raw gravity readings to GravitySensor and checks the roll and pitch changes it reports.
 * This covers the jumps and near-Y readings it drops, and the swap of the two axes when
 * DebugLogger.display is wider than tall.
 */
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
		// The display is static, so it is cleared to keep one test's landscape size from reaching
		// the next.
		DebugLogger.display = null;
	}

	GravitySensor sensor() {
		Context context = RuntimeEnvironment.getApplication();
		// The shadow sensor manager must list the sensor before GravitySensor is constructed.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		return new GravitySensor(context);
	}

	/** Sends a reading and returns the roll and pitch changes. */
	float[] send(GravitySensor gravity, float x, float y, float z) {
		gravity.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] { x, y, z }).build());
		// A copy is returned, so the array the test holds is its own.
		return gravity.getValues().clone();
	}

	@Test
	public void dropsJumpsAndRollAlongY() {
		DebugLogger.display = ShadowDisplay.getDefaultDisplay();
		GravitySensor gravity = sensor();
		// filtered (0.8, 0, -8): roll 174.3, pitch 0
		assertEquals(174.3f, send(gravity, 1, 0, -10)[0], 0.1f);
		// filtered with 0.2 of the last normalised reading, (-1.18, 0, -8.2): roll -171.8, a change of -346 is dropped
		assertEquals(0, send(gravity, -1.5f, 0, -10)[0], 0);
		// filtered (-1.23, 80, -1.4), gravity almost along Y: roll changes by 33 but is dropped, pitch is not
		float[] values = send(gravity, -1.5f, 100, -1.5f);
		assertEquals(0, values[0], 0);
		assertEquals(88.67f, values[1], 0.01f);
	}

	@Test
	public void swapsRollAndPitchInLandscape() {
		DebugLogger.display = ShadowDisplay.getDefaultDisplay();
		// 1920 by 1080 is landscape: the reading that gave roll 174.3 in portrait now gives roll 0
		// and 174.3 as pitch.
		shadowOf(DebugLogger.display).setWidth(1920);
		shadowOf(DebugLogger.display).setHeight(1080);
		float[] values = send(sensor(), 1, 0, -10);
		assertEquals(0, values[0], 0.01f);
		assertEquals(174.3f, values[1], 0.1f);
	}
}
